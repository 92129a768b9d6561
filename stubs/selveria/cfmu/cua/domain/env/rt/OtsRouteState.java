package selveria.cfmu.cua.domain.env.rt;

import selveria.cfmu.cua.domain.env.OtsDirection;

/**
 * Stand-in for the air-traffic host's OtsRouteState: only the members the map plug-in calls.
 */
public class OtsRouteState extends RouteState {
    private static final long serialVersionUID = 1L;

    private OtsDirection otsDirection;
    private OtsRouteInfo[] otsRouteInfo;

    public OtsDirection getOtsDirection() {
        return otsDirection;
    }

    public void setOtsDirection(OtsDirection aOtsDirection) {
        otsDirection = aOtsDirection;
    }

    public OtsRouteInfo[] getOtsRouteInfo() {
        return otsRouteInfo;
    }

    public void setOtsRouteInfo(OtsRouteInfo[] aOtsRouteInfo) {
        otsRouteInfo = aOtsRouteInfo;
    }
}
