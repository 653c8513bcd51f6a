/*
 * Composite key value of tenId and cltId. Both are assigned in the public constructor and read
 * back through getters.
 */
package velmetec.oauth2.persist.jpa.core.domain.entity.key;

import velmetec.spring.persist.jpa.core.domain.entity.key.BaseKey;

public class Client_PK extends BaseKey {

    private static final long serialVersionUID = 6293798554945916358L;

    private String tenId;
    private String cltId;

    /**
     * Produces a key whose two fields are null. It is not callable from unrelated classes outside
     * the package.
     */
    protected Client_PK() {}

    public Client_PK(String tenId, String cltId) {
        super();
        this.tenId = tenId;
        this.cltId = cltId;
    }

    public String getTenId() {
        return tenId;
    }
    public String getCltId() {
        return cltId;
    }

}
