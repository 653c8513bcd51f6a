/*
 * Composite key value holding a tenId and an apiGrpCd. Both fields are set only through the public
 * constructor and read back through getters, with no setters.
 */
package velmetec.oauth2.persist.jpa.core.domain.entity.key;

import velmetec.spring.persist.jpa.core.domain.entity.key.BaseKey;

public class ApiGroup_PK extends BaseKey {

    private static final long serialVersionUID = 6293798554945916358L;

    private String tenId;
    private String apiGrpCd;

    /**
     * Leaves both fields null. It is only reachable by subclasses or reflective creation.
     */
    protected ApiGroup_PK() {}

    public ApiGroup_PK(String tenId, String apiGrpCd) {
        super();
        this.tenId = tenId;
        this.apiGrpCd = apiGrpCd;
    }

    public String getTenId() {
        return tenId;
    }

    public String getApiGrpCd() {
        return apiGrpCd;
    }

}
