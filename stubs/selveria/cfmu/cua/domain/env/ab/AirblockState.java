package selveria.cfmu.cua.domain.env.ab;

import selveria.cfmu.cua.domain.env.AirblockStatus;
import selveria.cfmu.cua.domain.env.EnvObjectState;

/**
 * Stand-in for the air-traffic host's AirblockState: only the members the map plug-in calls.
 */
public class AirblockState extends EnvObjectState {
    private static final long serialVersionUID = 1L;

    private AirblockStatus status;
    private AirblockPoint[] points;

    public AirblockStatus getStatus() {
        return status;
    }

    public void setStatus(AirblockStatus aStatus) {
        status = aStatus;
    }

    public AirblockPoint[] getPoints() {
        return points;
    }

    public void setPoints(AirblockPoint[] aPoints) {
        points = aPoints;
    }
}
