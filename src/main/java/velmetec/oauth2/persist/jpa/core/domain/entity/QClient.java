/*
 * Query type for the Client entity: each final field is a Querydsl path for one property, so a
 * predicate such as client.cltUseYn.eq("Y") is checked at compile time against these names. Its
 * own properties come from createString, while the inherited ones are the same path objects held
 * by _super, rooted at this instance.
 */
package velmetec.oauth2.persist.jpa.core.domain.entity;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.DateTimePath;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.StringPath;

/**
 * QClient is a Querydsl query type for Client
 */
@SuppressWarnings("serial")
public class QClient extends EntityPathBase<Client> {

    private static final long serialVersionUID = -69644509L;

    /**
     * Shared default instance whose alias is client. A query joining Client to itself needs a
     * second instance made with another variable name, because both sides would otherwise render
     * under the same alias.
     */
    public static final QClient client = new QClient("client");

    public final velmetec.spring.persist.jpa.core.domain.entity.QBaseEntity _super = new velmetec.spring.persist.jpa.core.domain.entity.QBaseEntity(this);

    public final StringPath cltExpln = createString("cltExpln");

    public final StringPath cltId = createString("cltId");

    public final StringPath cltNm = createString("cltNm");

    public final StringPath cltUseYn = createString("cltUseYn");

    //inherited
    public final DateTimePath<java.util.Date> modDttm = _super.modDttm;

    //inherited
    public final StringPath modrId = _super.modrId;

    //inherited
    public final DateTimePath<java.util.Date> regDttm = _super.regDttm;

    //inherited
    public final StringPath regrId = _super.regrId;

    public final StringPath reqDatLogYn = createString("reqDatLogYn");

    public final StringPath respDatLogYn = createString("respDatLogYn");

    //inherited
    public final StringPath rmk = _super.rmk;

    //inherited
    public final StringPath sts = _super.sts;

    //inherited
    public final StringPath tenId = _super.tenId;

    public QClient(String variable) {
        super(Client.class, PathMetadataFactory.forVariable(variable));
    }

    public QClient(Path<? extends Client> path) {
        super(path.getType(), path.getMetadata());
    }

    public QClient(PathMetadata metadata) {
        super(Client.class, metadata);
    }

}
