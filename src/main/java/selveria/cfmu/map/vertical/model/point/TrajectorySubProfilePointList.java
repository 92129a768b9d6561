/*
 * Sub-profile point list for a trajectory whose altitudes are fixed rather than read: 0 at the
 * first and last points and 700 everywhere else.
 */
package selveria.cfmu.map.vertical.model.point;

import selveria.cfmu.map.model.profile.BasicTrajectory;
import selveria.cfmu.map.model.profile.Trajectory;

public class TrajectorySubProfilePointList extends BasicTrajectorySubProfilePointList {

    public TrajectorySubProfilePointList(Trajectory aTrajectory) {
        super(aTrajectory);
    }

    @Override
	protected SubProfilePoint getSubProfilePoint(int index) {
        BasicTrajectory trajectory = getTrajectory();
        int fl = 0;
        // Example: with 5 points, indices 0 and 4 get 0 and indices 1 to 3 get 700; with a single
        // point, index 0 gets 0.
        if ((index != 0) && (index != trajectory.getPointCount() - 1)) {
            fl = 700;
        }
        // Unlike getPoint, this uses the trajectory point directly, without the projection
        // preference.
        return new SubProfilePoint(trajectory.getPoint(index), fl);
    }
}
