/*
 * Sub-profile point list for a flight trajectory, whose sub-profile points take the flight level
 * flown over each point as their altitude.
 */
package selveria.cfmu.map.vertical.model.point;

import selveria.cfmu.chmi.preference.MapPreferences;
import selveria.cfmu.chmi.preference.PreferenceService;
import selveria.cfmu.map.model.profile.FlightTrajectory;
import selveria.cfmu.map.model.profile.ProfilePointUtil;

public class FlightSubProfilePointList extends BasicTrajectorySubProfilePointList {

    public FlightSubProfilePointList(FlightTrajectory aFlight) {
        super(aFlight);
    }

    protected SubProfilePoint getSubProfilePoint(int aIndex) {
        // The cast holds because the constructor accepts only a FlightTrajectory.
        FlightTrajectory trajectory = (FlightTrajectory) getTrajectory();
        // The planar position follows the projection preference as getPoint does, but the altitude
        // is the trajectory's FL over this index rather than the point's own Z.
        return new SubProfilePoint(ProfilePointUtil.getProfilePoint(trajectory.getPoint(aIndex),
                                                             PreferenceService.getValue(MapPreferences.VerticalShowProjectedAoProfile)),
                                   trajectory.getFLOver(aIndex));
    }
}
