package selveria.cfmu.cua.domain.env.process;

import java.io.Serializable;

/**
 * Stand-in for the air-traffic host's signature of a data modification request: only the members the map plug-in calls.
 */
public class DMRSignature implements Serializable {
    private static final long serialVersionUID = 1L;

    private String dmrId;

    public String getDmrId() {
        return dmrId;
    }

    public void setDmrId(String aDmrId) {
        dmrId = aDmrId;
    }
}
