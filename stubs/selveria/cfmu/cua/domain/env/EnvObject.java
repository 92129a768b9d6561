package selveria.cfmu.cua.domain.env;

import java.io.Serializable;

/**
 * Stand-in for the air-traffic host's environment object (data holder): only the members the map plug-in calls.
 */
public class EnvObject implements Serializable {
    private static final long serialVersionUID = 1L;

    private String uid;
    private String bid;

    public String getUid() {
        return uid;
    }

    public void setUid(String aUid) {
        uid = aUid;
    }

    public String getBid() {
        return bid;
    }

    public void setBid(String aBid) {
        bid = aBid;
    }
}
