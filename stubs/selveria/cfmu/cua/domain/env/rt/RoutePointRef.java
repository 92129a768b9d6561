package selveria.cfmu.cua.domain.env.rt;

import java.io.Serializable;
import selveria.cfmu.airspace.iem.PointHeader;

/**
 * Stand-in for the air-traffic host's reference to a point of a route track: only the members the map plug-in calls.
 */
public class RoutePointRef implements Serializable {
    private static final long serialVersionUID = 1L;

    private PointHeader uid;

    public PointHeader getUid() {
        return uid;
    }

    public void setUid(PointHeader aUid) {
        uid = aUid;
    }
}
