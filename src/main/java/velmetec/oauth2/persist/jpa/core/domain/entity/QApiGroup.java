/*
 * Describes the ApiGroup entity as typed Querydsl paths, so queries can name its group code and
 * explanation plus the fields it shares through QBaseEntity. A query starts from the shared
 * apiGroup instance or a new one, then uses these final paths in predicates and projections. Each
 * path is rooted at this object, so apiGroup.apiGrpCd prints as apiGroup.apiGrpCd.
 */
package velmetec.oauth2.persist.jpa.core.domain.entity;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.DateTimePath;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.StringPath;

/**
 * QApiGroup is a Querydsl query type for ApiGroup
 */
@SuppressWarnings("serial")
public class QApiGroup extends EntityPathBase<ApiGroup> {

    private static final long serialVersionUID = 1827910109L;

    public static final QApiGroup apiGroup = new QApiGroup("apiGroup");

    /**
     * Built with this as parent, so the base-entity paths are rooted here. It must stay above the
     * inherited fields, because they read it while initializing in textual order and would find
     * null otherwise.
     */
    public final velmetec.spring.persist.jpa.core.domain.entity.QBaseEntity _super = new velmetec.spring.persist.jpa.core.domain.entity.QBaseEntity(this);

    public final StringPath apiGrpCd = createString("apiGrpCd");

    public final StringPath apiGrpExpln = createString("apiGrpExpln");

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

    public QApiGroup(String variable) {
        super(ApiGroup.class, PathMetadataFactory.forVariable(variable));
    }

    public QApiGroup(Path<? extends ApiGroup> path) {
        super(path.getType(), path.getMetadata());
    }

    public QApiGroup(PathMetadata metadata) {
        super(ApiGroup.class, metadata);
    }

}
