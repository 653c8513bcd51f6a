/*
 * Typed Querydsl paths over the registered-client entity for its client id, grant types and
 * scopes; the static instance is the usual query root.
 */
package velmetec.oauth2.persist.jpa.core.domain.entity;

import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.StringPath;

/**
 * QOAuth2RegisteredClient is a Querydsl query type for OAuth2RegisteredClient
 */
@SuppressWarnings("serial")
public class QOAuth2RegisteredClient extends EntityPathBase<OAuth2RegisteredClient> {

    public static final QOAuth2RegisteredClient oAuth2RegisteredClient = new QOAuth2RegisteredClient("oAuth2RegisteredClient");

    public final StringPath authorizationGrantTypes = createString("authorizationGrantTypes");

    public final StringPath clientId = createString("clientId");

    public final StringPath scopes = createString("scopes");

    /**
     * The variable names the alias, so a second instance with another name lets one query use the
     * entity twice.
     */
    public QOAuth2RegisteredClient(String variable) {
        super(OAuth2RegisteredClient.class, PathMetadataFactory.forVariable(variable));
    }

}
