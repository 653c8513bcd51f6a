/*
 * Composite key value combining tenId, cltId and usrId. It has the same two-field prefix as
 * Client_PK, with usrId added. The fields are set once by the public constructor and have no
 * setters.
 */
package velmetec.oauth2.persist.jpa.core.domain.entity.key;

import velmetec.spring.persist.jpa.core.domain.entity.key.BaseKey;

public class ClientUser_PK extends BaseKey {

    private static final long serialVersionUID = 6293798554945916358L;

    private String tenId;
    private String cltId;
    private String usrId;

    /**
     * Leaves tenId, cltId and usrId null. It is meant for subclass or reflective instantiation
     * only.
     */
    protected ClientUser_PK() {}

    public ClientUser_PK(String tenId, String cltId, String usrId) {
        super();
        this.tenId = tenId;
        this.cltId = cltId;
        this.usrId = usrId;
    }

    public String getTenId() {
        return tenId;
    }
    public String getCltId() {
        return cltId;
    }
    public String getUsrId() {
        return usrId;
    }

}
