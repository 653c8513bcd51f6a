/*
 * Holds the shared string names used for persistence mappings and OAuth 2.0 handling: upper-case
 * table and column names, camel-case keys that match entity property names, request parameter and
 * claim names, and logging settings. Each upper-case column pairs with a camel-case key split at
 * its capitals, for example cltUseYn with CLT_USE_YN, the same property name the query types give
 * their paths. The class holds only static fields, so callers read them without an instance.
 */
package velmetec.oauth2.persist.jpa.core.domain.entity.constant;

public class OAuth2Const {


	/**
	 * Key names for a result's status and data entries.
	 */
	public static String RESULT_STATUS = "resultStatus";

	public static String RESULT_DATA = "resultData";

	/**
	 * Physical table names; each is an exact database identifier, so a change here must match the
	 * schema.
	 */
	public static final String API_TABLE = "OAUTH2_API";
	public static final String API_GROUP_TABLE = "OAUTH2_API_GRP";
	public static final String CLIENT_TABLE = "OAUTH2_API_CLT";

	public static final String CLIENT_USER_TABLE = "OAUTH2_API_CLT_USR";

	public static final String OAUTH2_SERVER_LOG_TABLE = "OAUTH2_SVR_LOG";

	/**
	 * Table names for registered clients and authorizations, kept apart from the OAUTH2_API
	 * tables.
	 */
	public static final String OAUTH2_REGISTERED_CLIENT_TABLE = "OAUTH2_REGISTERED_CLIENT";
	public static final String OAUTH2_AUTHORIZATION_TABLE = "OAUTH2_AUTHORIZATION";

	/**
	 * Columns for the API, API group and client data, each the upper-snake form of a camel-case
	 * key further down, for example API_GRP_EXPLN for apiGrpExpln.
	 */
	public static final String API_GRP_CD_COLUMN = "API_GRP_CD";
	public static final String API_UUID_COLUMN = "API_UUID";
	public static final String API_EXPLN_COLUMN = "API_EXPLN";
	public static final String API_URL_COLUMN = "API_URL";
	public static final String API_METH_COLUMN = "API_METH";
	public static final String API_GRP_EXPLN_COLUMN = "API_GRP_EXPLN";
	public static final String CLT_ID_COLUMN = "CLT_ID";
	public static final String CLT_NM_COLUMN = "CLT_NM";
	public static final String CLT_USE_YN_COLUMN = "CLT_USE_YN";
	public static final String CLT_EXPLN_COLUMN = "CLT_EXPLN";
	public static final String REQ_DAT_LOG_YN_COLUMN = "REQ_DAT_LOG_YN";
	public static final String RESP_DAT_LOG_YN_COLUMN = "RESP_DAT_LOG_YN";

	/**
	 * User columns matching the usrId and usrExpln paths of QClientUser.
	 */
	public static final String USR_ID_COLUMN = "USR_ID";
	public static final String USR_EXPLN_COLUMN = "USR_EXPLN";

	/**
	 * Key column for the server log, paired with the oauth2SvrLogUuid path and the
	 * OAUTH2_SVR_LOG_UUID key.
	 */
	public static final String OAUTH2_SVR_LOG_UUID_COLUMN = "OAUTH2_SVR_LOG_UUID";

	/**
	 * Remaining server-log columns; each matches a QOAuth2ServerLog path, such as EXEC_TM for
	 * execTm.
	 */
	public static final String METH_COLUMN = "METH";
	public static final String URL_COLUMN = "URL";
	public static final String REQR_IP_COLUMN = "REQR_IP";
	public static final String REQ_DAT_COLUMN = "REQ_DAT";
	public static final String RESP_DAT_COLUMN = "RESP_DAT";
	public static final String ST_DTTM_COLUMN = "ST_DTTM";
	public static final String CMPLD_DTTM_COLUMN = "CMPLD_DTTM";
	public static final String EXEC_TM_COLUMN = "EXEC_TM";
	public static final String RES_LOG_COLUMN = "RES_LOG";
	public static final String RES_PASS_YN_COLUMN = "RES_PASS_YN";


	/**
	 * Columns listed with the registered-client and authorization tables. The value, issued-at,
	 * expires-at and metadata group repeats for each credential kind, from authorization code
	 * through device code.
	 */
	public static final String ID_COLUMN = "ID";
	public static final String CLIENT_ID_COLUMN = "CLIENT_ID";
	public static final String CLIENT_ID_ISSUED_AT_COLUMN = "CLIENT_ID_ISSUED_AT";
	public static final String CLIENT_SECRET_COLUMN = "CLIENT_SECRET";
	public static final String CLIENT_SECRET_EXPIRES_AT_COLUMN = "CLIENT_SECRET_EXPIRES_AT";
	public static final String CLIENT_NAME_COLUMN = "CLIENT_NAME";
	public static final String CLIENT_AUTHENTICATION_METHODS_COLUMN = "CLIENT_AUTHENTICATION_METHODS";
	public static final String AUTHORIZATION_GRANT_TYPES_COLUMN = "AUTHORIZATION_GRANT_TYPES";
	public static final String REDIRECT_URIS_COLUMN = "REDIRECT_URIS";
	public static final String POST_LOGOUT_REDIRECT_URIS_COLUMN = "POST_LOGOUT_REDIRECT_URIS";
	public static final String SCOPES_COLUMN = "SCOPES";
	public static final String CLIENT_SETTINGS_COLUMN = "CLIENT_SETTINGS";
	public static final String TOKEN_SETTINGS_COLUMN = "TOKEN_SETTINGS";
	public static final String REGISTERED_CLIENT_ID_COLUMN = "REGISTERED_CLIENT_ID";
	public static final String PRINCIPAL_NAME_COLUMN = "PRINCIPAL_NAME";
	public static final String AUTHORIZATION_GRANT_TYPE_COLUMN = "AUTHORIZATION_GRANT_TYPE";
	public static final String AUTHORIZED_SCOPES_COLUMN = "AUTHORIZED_SCOPES";
	public static final String ATTRIBUTES_COLUMN = "ATTRIBUTES";
	public static final String STATE_COLUMN = "STATE";
	public static final String AUTHORIZATION_CODE_VALUE_COLUMN = "AUTHORIZATION_CODE_VALUE";
	public static final String AUTHORIZATION_CODE_ISSUED_AT_COLUMN = "AUTHORIZATION_CODE_ISSUED_AT";
	public static final String AUTHORIZATION_CODE_EXPIRES_AT_COLUMN = "AUTHORIZATION_CODE_EXPIRES_AT";
	public static final String AUTHORIZATION_CODE_METADATA_COLUMN = "AUTHORIZATION_CODE_METADATA";
	public static final String ACCESS_TOKEN_VALUE_COLUMN = "ACCESS_TOKEN_VALUE";
	public static final String ACCESS_TOKEN_ISSUED_AT_COLUMN = "ACCESS_TOKEN_ISSUED_AT";
	public static final String ACCESS_TOKEN_EXPIRES_AT_COLUMN = "ACCESS_TOKEN_EXPIRES_AT";
	public static final String ACCESS_TOKEN_METADATA_COLUMN = "ACCESS_TOKEN_METADATA";
	public static final String ACCESS_TOKEN_TYPE_COLUMN = "ACCESS_TOKEN_TYPE";
	public static final String ACCESS_TOKEN_SCOPES_COLUMN = "ACCESS_TOKEN_SCOPES";
	public static final String OIDC_ID_TOKEN_VALUE_COLUMN = "OIDC_ID_TOKEN_VALUE";
	public static final String OIDC_ID_TOKEN_ISSUED_AT_COLUMN = "OIDC_ID_TOKEN_ISSUED_AT";
	public static final String OIDC_ID_TOKEN_EXPIRES_AT_COLUMN = "OIDC_ID_TOKEN_EXPIRES_AT";
	public static final String OIDC_ID_TOKEN_METADATA_COLUMN = "OIDC_ID_TOKEN_METADATA";
	public static final String REFRESH_TOKEN_VALUE_COLUMN = "REFRESH_TOKEN_VALUE";
	public static final String REFRESH_TOKEN_ISSUED_AT_COLUMN = "REFRESH_TOKEN_ISSUED_AT";
	public static final String REFRESH_TOKEN_EXPIRES_AT_COLUMN = "REFRESH_TOKEN_EXPIRES_AT";
	public static final String REFRESH_TOKEN_METADATA_COLUMN = "REFRESH_TOKEN_METADATA";
	public static final String USER_CODE_VALUE_COLUMN = "USER_CODE_VALUE";
	public static final String USER_CODE_ISSUED_AT_COLUMN = "USER_CODE_ISSUED_AT";
	public static final String USER_CODE_EXPIRES_AT_COLUMN = "USER_CODE_EXPIRES_AT";
	public static final String USER_CODE_METADATA_COLUMN = "USER_CODE_METADATA";
	public static final String DEVICE_CODE_VALUE_COLUMN = "DEVICE_CODE_VALUE";
	public static final String DEVICE_CODE_ISSUED_AT_COLUMN = "DEVICE_CODE_ISSUED_AT";
	public static final String DEVICE_CODE_EXPIRES_AT_COLUMN = "DEVICE_CODE_EXPIRES_AT";
	public static final String DEVICE_CODE_METADATA_COLUMN = "DEVICE_CODE_METADATA";


	/**
	 * Camel-case keys equal to entity property names, so they still match the query-type paths.
	 * API_GRP_CDS is a plural form with no matching column.
	 */
	public static final String API_GRP_CD = "apiGrpCd";
	public static final String API_GRP_CDS = "apiGrpCds";
	public static final String API_GRP_EXPLN = "apiGrpExpln";
	public static final String API_EXPLN = "apiExpln";
	public static final String API_METH = "apiMeth";
	public static final String API_URL = "apiUrl";
	public static final String API_UUID = "apiUuid";
	public static final String CLT_ID = "cltId";
	public static final String CLT_NM = "cltNm";
	public static final String CLT_EXPLN = "cltExpln";
	public static final String CLT_USE_YN = "cltUseYn";
	/**
	 * String equality against this is case-sensitive, so a lower-case "y" would not equal it.
	 */
	public static final String CLT_USE_YN_Y = "Y";
	public static final String REQ_DAT_LOG_YN = "reqDatLogYn";
	public static final String RESP_DAT_LOG_YN = "respDatLogYn";

	/**
	 * These keys have no column constant here; the validity values count seconds, so 3600 means
	 * one hour.
	 */
	public static final String REP_USR_ID = "repUsrId";
	public static final String REP_USR_NM = "repUsrNm";
	public static final String REP_USR_EXPLN = "repUsrExpln";
	public static final String ACCESS_TOKEN_VALIDITY_SECONDS = "accessTokenValiditySeconds";
	public static final String REFRESH_TOKEN_VALIDITY_SECONDS = "refreshTokenValiditySeconds";

	/**
	 * Keys for server-log properties; together with the column constants they give both names of
	 * each field, for example stDttm and ST_DTTM.
	 */
	public static final String OAUTH2_SVR_LOG_UUID = "oauth2SvrLogUuid";

	public static final String METH = "meth";
	public static final String URL = "url";
	public static final String ST_DTTM = "stDttm";
	public static final String CMPLD_DTTM = "cmpldDttm";
	public static final String REQ_DAT = "reqDat";
	public static final String RESP_DAT = "respDat";

	/**
	 * ID, TOKEN_TYPE, EXPIRES_IN and ACCESS_TOKEN are typed Object, so they fit where Object is
	 * expected, such as map keys, but need a cast for String parameters.
	 */
	public static final Object ID = "id";
	public static final String CLIENT_ID = "clientId";
	public static final String CLIENT_SECRET = "clientSecret";
	public static final String AUTHORIZATION_GRANT_TYPES = "authorizationGrantTypes";
	public static final String SCOPES = "scopes";
	public static final String REDIRECT_URIS = "redirectUris";
	public static final String AUTHORIZATION_GRANT_TYPE = "authorizationGrantType";
	public static final String AUTHORIZED_SCOPES = "authorizedScopes";

	public static final Object TOKEN_TYPE = "tokenType";
	public static final Object EXPIRES_IN = "expiresIn";

	public static final Object ACCESS_TOKEN = "accessToken";

	/**
	 * Standard OAuth 2.0 request parameter names, written in the snake case the protocol uses.
	 */
	public static final String CLIENT_ID_OAUTH2_PARAMETER = "client_id";
	public static final String GRANT_TYPE_OAUTH2_PARAMETER = "grant_type";

	public static final String TENANT_OAUTH2_PARAMETER = "tenant";

	public static final String SCOPE_OAUTH2_PARAMETER = "scope";
	/**
	 * Claim names: SCOPE_CLAIM equals the scope parameter name, while the other three reuse the
	 * property names cltId, tenId and usrId.
	 */
	public static final String SCOPE_CLAIM = "scope";
	public static final String CLT_ID_CLAIM = "cltId";
	public static final String TEN_ID_CLAIM = "tenId";
	public static final String USR_ID_CLAIM = "usrId";

	/**
	 * Java Cryptography Architecture algorithm name, the form that factories such as
	 * KeyPairGenerator.getInstance accept.
	 */
	public static final String RSA = "RSA";

	public static final String INTERNAL_LOGIN = "internal-login";
	public static final String EXTERNAL_LOGIN = "external-login";


	/**
	 * Logging switch value and its two destination types; LOGGING_Y uses the same "Y" form as the
	 * Yn flags, such as reqDatLogYn.
	 */
	public static final String LOGGING_Y = "Y";
	public static final String LOGGING_TYPE_DB = "db";
	public static final String LOGGING_TYPE_FILE = "file";

	/**
	 * File names for the request and response sides of file logging.
	 */
	public static final String LOGGING_FILENAME_REQUEST = "request.txt";

	public static final String LOGGING_FILENAME_RESPONSE = "response.txt";


}
