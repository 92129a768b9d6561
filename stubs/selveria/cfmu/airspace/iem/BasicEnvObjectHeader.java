package selveria.cfmu.airspace.iem;

import java.io.Serializable;
import selveria.cfmu.cua.domain.env.EnvObjectType;

/**
 * Stand-in for the air-traffic host's BasicEnvObjectHeader: only the members the map plug-in calls.
 */
public class BasicEnvObjectHeader implements EnvObjectHeader, Serializable {

    private static final long serialVersionUID = 1L;

    private String uid;
    private String businessId;
    private EnvObjectType type;

    public BasicEnvObjectHeader() {
    }

    public BasicEnvObjectHeader(EnvObjectType aType) {
        type = aType;
    }

    @Override
    public String getUid() {
        return uid;
    }

    public void setUid(String aUid) {
        uid = aUid;
    }

    @Override
    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String aBusinessId) {
        businessId = aBusinessId;
    }

    @Override
    public EnvObjectType getType() {
        return type;
    }

    public void setType(EnvObjectType aType) {
        type = aType;
    }

    @Override
    public String toString() {
        return type + "/" + businessId + "/" + uid;
    }
}
