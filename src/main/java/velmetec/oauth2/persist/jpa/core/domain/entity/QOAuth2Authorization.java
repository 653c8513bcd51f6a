/*
 * Typed Querydsl paths over the authorization entity, so queries can name its fields without raw
 * strings; each path name must equal the entity field it targets.
 */
package velmetec.oauth2.persist.jpa.core.domain.entity;

import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.ArrayPath;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.StringPath;

/**
 * QOAuth2Authorization is a Querydsl query type for OAuth2Authorization
 */
@SuppressWarnings("serial")
public class QOAuth2Authorization extends EntityPathBase<OAuth2Authorization> {

    public static final QOAuth2Authorization oAuth2Authorization = new QOAuth2Authorization("oAuth2Authorization");

    /**
     * An array path because the field is byte[], with Byte as the element type.
     */
    public final ArrayPath<byte[], Byte> accessTokenValue = createArray("accessTokenValue", byte[].class);

    public final StringPath authorizationGrantType = createString("authorizationGrantType");

    public final StringPath authorizedScopes = createString("authorizedScopes");

    public final StringPath id = createString("id");

    public final StringPath registeredClientId = createString("registeredClientId");

    /**
     * The variable becomes the entity's alias in a query; the static instance uses
     * oAuth2Authorization.
     */
    public QOAuth2Authorization(String variable) {
        super(OAuth2Authorization.class, PathMetadataFactory.forVariable(variable));
    }

}
