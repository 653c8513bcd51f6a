/*
 * Query type for ClientUser, exposing cltId, usrId and usrExpln as string paths beside the fields
 * taken from QBaseEntity. The three constructors differ only in where the type and metadata come
 * from.
 */
package velmetec.oauth2.persist.jpa.core.domain.entity;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.DateTimePath;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.StringPath;

/**
 * QClientUser is a Querydsl query type for ClientUser
 */
@SuppressWarnings("serial")
public class QClientUser extends EntityPathBase<ClientUser> {

    private static final long serialVersionUID = -1028692594L;

    public static final QClientUser clientUser = new QClientUser("clientUser");

    public final velmetec.spring.persist.jpa.core.domain.entity.QBaseEntity _super = new velmetec.spring.persist.jpa.core.domain.entity.QBaseEntity(this);

    public final StringPath cltId = createString("cltId");

    //inherited
    public final DateTimePath<java.util.Date> modDttm = _super.modDttm;

    //inherited
    public final StringPath modrId = _super.modrId;

    //inherited
    public final DateTimePath<java.util.Date> regDttm = _super.regDttm;

    //inherited
    public final StringPath regrId = _super.regrId;

    //inherited
    public final StringPath rmk = _super.rmk;

    //inherited
    public final StringPath sts = _super.sts;

    //inherited
    public final StringPath tenId = _super.tenId;

    public final StringPath usrExpln = createString("usrExpln");

    public final StringPath usrId = createString("usrId");

    /**
     * Root constructor: the variable becomes the alias, so new QClientUser("cu").usrId prints as
     * cu.usrId.
     */
    public QClientUser(String variable) {
        super(ClientUser.class, PathMetadataFactory.forVariable(variable));
    }

    /**
     * Copies both type and metadata from another path, keeping that path's own runtime type
     * instead of ClientUser.class.
     */
    public QClientUser(Path<? extends ClientUser> path) {
        super(path.getType(), path.getMetadata());
    }

    /**
     * Takes ready-made metadata, for when this type is reached as a property or join target of
     * another path rather than as a root.
     */
    public QClientUser(PathMetadata metadata) {
        super(ClientUser.class, metadata);
    }

}
