/*
 * Composite key value of three strings. It holds the same tenId and apiGrpCd pair that ApiGroup_PK
 * carries, plus an apiUuid. All three are fixed at construction and exposed only through getters.
 */
package velmetec.oauth2.persist.jpa.core.domain.entity.key;

import velmetec.spring.persist.jpa.core.domain.entity.key.BaseKey;

public class Api_PK extends BaseKey {

    private static final long serialVersionUID = 6293798554945916358L;

    private String tenId;
    private String apiGrpCd;
    private String apiUuid;

    /**
     * Builds a key with all three fields null. Callers outside the package tree can use only the
     * three-argument constructor.
     */
    protected Api_PK() {}

    public Api_PK(String tenId, String apiGrpCd, String apiUuid) {
        super();
        this.tenId = tenId;
        this.apiGrpCd = apiGrpCd;
        this.apiUuid = apiUuid;
    }

    public String getTenId() {
        return tenId;
    }

    public String getApiGrpCd() {
        return apiGrpCd;
    }

    public String getApiUuid() {
        return apiUuid;
    }

}
