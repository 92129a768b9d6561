/*
 * Presents a trajectory's points as a sub-profile point list. Each point is converted through
 * ProfilePointUtil using the VerticalShowProjectedAoProfile preference, which is read on every
 * call, so a changed preference shows on the next lookup. Subclasses reach the trajectory through
 * getTrajectory to build their own sub-profile points.
 */
package selveria.cfmu.map.vertical.model.point;

import com.luciad.shape.ILcdPoint;

import selveria.cfmu.chmi.preference.MapPreferences;
import selveria.cfmu.chmi.preference.PreferenceService;
import selveria.cfmu.map.model.profile.BasicTrajectory;
import selveria.cfmu.map.model.profile.ProfilePointUtil;
import selveria.cfmu.map.model.route.IRoute;
import selveria.cfmu.map.model.route.MapRouteType;

public class BasicTrajectorySubProfilePointList extends SubProfilePointList {

    private BasicTrajectory trajectory;

    public BasicTrajectorySubProfilePointList(BasicTrajectory aTrajectory) {
        super();
        trajectory = aTrajectory;
    }

    public ILcdPoint getPoint(int aIndex) {
        return ProfilePointUtil.getProfilePoint(trajectory.getPoint(aIndex),
                                         PreferenceService.getValue(MapPreferences.VerticalShowProjectedAoProfile));
    }

    public int getPointCount() {
        return trajectory.getPointCount();
    }

    public boolean isPointOnRoute(int aIndex) {
        IRoute route = trajectory.getAirRoute(aIndex);
        // A point counts as on a route only when its air route exists and is neither DCT nor
        // INVALID; a null route gives false.
        return ((route != null) && (route.getType() != MapRouteType.DCT)
                && (route.getType() != MapRouteType.INVALID));
    }

    BasicTrajectory getTrajectory() {
        return trajectory;
    }
}
