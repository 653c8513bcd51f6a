/*
 * Composite key value made of tenId, cltId and oauth2SvrLogUuid. These three strings are assigned
 * once by the public constructor and read through getters only.
 */
package velmetec.oauth2.persist.jpa.core.domain.entity.key;

import velmetec.spring.persist.jpa.core.domain.entity.key.BaseKey;

public class OAuth2ServerLog_PK extends BaseKey{

    /**
     * Fixed explicitly so that serialized keys stay compatible when the class is recompiled
     * without changes to its fields.
     */
    private static final long serialVersionUID = 1L;

    private String tenId; 
    private String cltId; 
    private String oauth2SvrLogUuid; 

    /**
     * Leaves all three fields null. It is only for subclass or reflective creation.
     */
    protected OAuth2ServerLog_PK() {}

    public OAuth2ServerLog_PK(String tenId, String cltId, String oauth2SvrLogUuid) {
        super();
        this.tenId = tenId;
        this.cltId = cltId;
        this.oauth2SvrLogUuid = oauth2SvrLogUuid;
    }

    public String getTenId() {
        return tenId;
    }

    public String getCltId() {
        return cltId;
    }

    public String getOauth2SvrLogUuid() {
        return oauth2SvrLogUuid;
    }

}
