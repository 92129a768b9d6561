package selveria.cfmu.cua.domain.env.rt;

import selveria.cfmu.cua.domain.env.EnvObjectState;

/**
 * Stand-in for the air-traffic host's RouteState: only the members the map plug-in calls.
 */
public class RouteState extends EnvObjectState {
    private static final long serialVersionUID = 1L;

    private RoutePointRef[] completeTrack;

    public RoutePointRef[] getCompleteTrack() {
        return completeTrack;
    }

    public void setCompleteTrack(RoutePointRef[] aCompleteTrack) {
        completeTrack = aCompleteTrack;
    }
}
