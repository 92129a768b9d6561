package selveria.cfmu.cua.domain.env.rt;

import java.io.Serializable;

/**
 * Stand-in for the air-traffic host's OtsRouteInfo: only the members the map plug-in calls.
 */
public class OtsRouteInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private RoutePointRef[] completeRouteTrack;

    public RoutePointRef[] getCompleteRouteTrack() {
        return completeRouteTrack;
    }

    public void setCompleteRouteTrack(RoutePointRef[] aCompleteRouteTrack) {
        completeRouteTrack = aCompleteRouteTrack;
    }
}
