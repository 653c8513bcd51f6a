/*
 * Describes Api's properties as Querydsl paths so queries can be built with type checking. The
 * shared static instance is used as a query root, and _super exposes the BaseEntity columns. The
 * inherited fields reuse _super's paths so they can be reached directly.
 */
package velmetec.oauth2.persist.jpa.core.domain.entity;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.DateTimePath;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.StringPath;

import java.util.Date;

import velmetec.spring.persist.jpa.core.domain.entity.QBaseEntity;

/**
 * QApi is a Querydsl query type for Api
 */
public class QApi extends EntityPathBase<Api> {

    private static final long serialVersionUID = 1964023234L;

    /**
     * The string "api" is the alias this shared root uses in the queries built from it.
     */
    public static final QApi api = new QApi("api");

    public final QBaseEntity _super = new QBaseEntity(this);

    /**
     * Each createString name must equal an Api field name, so renaming a field in Api means
     * changing the matching name here.
     */
    public final StringPath apiExpln = createString("apiExpln");

    public final StringPath apiGrpCd = createString("apiGrpCd");

    public final StringPath apiMeth = createString("apiMeth");

    public final StringPath apiUrl = createString("apiUrl");

    public final StringPath apiUuid = createString("apiUuid");

    // inherited
    public final DateTimePath<Date> modDttm = _super.modDttm;

    // inherited
    public final StringPath modrId = _super.modrId;

    // inherited
    public final DateTimePath<Date> regDttm = _super.regDttm;

    // inherited
    public final StringPath regrId = _super.regrId;

    // inherited
    public final StringPath rmk = _super.rmk;

    // inherited
    public final StringPath sts = _super.sts;

    // inherited
    public final StringPath tenId = _super.tenId;

    /**
     * Passing a different variable name gives a second, independent alias, which a query needs
     * when it joins Api to itself.
     */
    public QApi(String variable) {
        super(Api.class, PathMetadataFactory.forVariable(variable));
    }

    /**
     * Wraps an existing path, taking its type and metadata, so an Api reached through another
     * entity can be queried with these fields.
     */
    public QApi(Path<? extends Api> path) {
        super(path.getType(), path.getMetadata());
    }

    public QApi(PathMetadata metadata) {
        super(Api.class, metadata);
    }

}
