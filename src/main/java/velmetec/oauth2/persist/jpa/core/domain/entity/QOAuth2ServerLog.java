/*
 * Exposes OAuth2ServerLog's properties as Querydsl paths: two date-time paths and a set of string
 * paths of its own, plus the fields shared through _super. The date-time paths support before,
 * after and between comparisons on the underlying Date values. Every other property declared here,
 * including execTm, is a string path.
 */
package velmetec.oauth2.persist.jpa.core.domain.entity;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.DateTimePath;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.StringPath;

/**
 * QOAuth2ServerLog is a Querydsl query type for OAuth2ServerLog
 */
@SuppressWarnings("serial")
public class QOAuth2ServerLog extends EntityPathBase<OAuth2ServerLog> {

    private static final long serialVersionUID = 858847886L;

    public static final QOAuth2ServerLog oAuth2ServerLog = new QOAuth2ServerLog("oAuth2ServerLog");

    public final velmetec.spring.persist.jpa.core.domain.entity.QBaseEntity _super = new velmetec.spring.persist.jpa.core.domain.entity.QBaseEntity(this);

    public final StringPath cltId = createString("cltId");

    /**
     * Created with Date.class, so comparisons and ordering run on time values; a range filter can
     * combine this with stDttm, for example stDttm.goe(a) and cmpldDttm.loe(b).
     */
    public final DateTimePath<java.util.Date> cmpldDttm = createDateTime("cmpldDttm", java.util.Date.class);

    /**
     * A string path, so goe, lt and ordering compare text: "9" sorts after "10", unlike a numeric
     * column.
     */
    public final StringPath execTm = createString("execTm");

    public final StringPath meth = createString("meth");

    //inherited
    public final DateTimePath<java.util.Date> modDttm = _super.modDttm;

    //inherited
    public final StringPath modrId = _super.modrId;

    /**
     * Its property name equals OAuth2Const.OAUTH2_SVR_LOG_UUID, so both refer to the same entity
     * attribute.
     */
    public final StringPath oauth2SvrLogUuid = createString("oauth2SvrLogUuid");

    //inherited
    public final DateTimePath<java.util.Date> regDttm = _super.regDttm;

    //inherited
    public final StringPath regrId = _super.regrId;

    public final StringPath reqDat = createString("reqDat");

    public final StringPath reqrIp = createString("reqrIp");

    public final StringPath resLog = createString("resLog");

    public final StringPath resPassYn = createString("resPassYn");

    public final StringPath respDat = createString("respDat");

    //inherited
    public final StringPath rmk = _super.rmk;

    public final DateTimePath<java.util.Date> stDttm = createDateTime("stDttm", java.util.Date.class);

    //inherited
    public final StringPath sts = _super.sts;

    //inherited
    public final StringPath tenId = _super.tenId;

    public final StringPath url = createString("url");

    public QOAuth2ServerLog(String variable) {
        super(OAuth2ServerLog.class, PathMetadataFactory.forVariable(variable));
    }

    public QOAuth2ServerLog(Path<? extends OAuth2ServerLog> path) {
        super(path.getType(), path.getMetadata());
    }

    public QOAuth2ServerLog(PathMetadata metadata) {
        super(OAuth2ServerLog.class, metadata);
    }

}
