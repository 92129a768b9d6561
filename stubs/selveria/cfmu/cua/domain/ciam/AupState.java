package selveria.cfmu.cua.domain.ciam;

import java.io.Serializable;
import selveria.cfmu.airspace.iem.EnvObjectHeader;

/**
 * Stand-in for the air-traffic host's state of an airspace use plan, with its issuing AMC: only the members the map plug-in calls.
 */
public class AupState implements Serializable {
    private static final long serialVersionUID = 1L;

    private EnvObjectHeader amcId;

    public EnvObjectHeader getAmcId() {
        return amcId;
    }

    public void setAmcId(EnvObjectHeader aAmcId) {
        amcId = aAmcId;
    }
}
