package selveria.cfmu.map.vertical.model;

import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.map.model.profile.BasicTrajectory;
import selveria.cfmu.map.model.profile.Trajectory;

/**
 * Implementation of {@link MainProfile} which can provide the main vertical
 * profile of a given {@link Trajectory}.
 */
public class TrajectoryMainProfile extends AbstractBasicTrajectoryMainProfile {
    public TrajectoryMainProfile(Trajectory aTrajectory) {
        // The second argument is passed as 1 to the shared base.
        super(aTrajectory, 1);
    }

    // === Utility ===

    DateTime getDateOver(BasicTrajectory aTrajectory, int aIndex) {
        // no date over is provided
        return DateHelper.EPOCH;
    }

    /**
     * First and last points sit at level 0 and all points in between at 700, so a 5 point
     * trajectory gives 0, 700, 700, 700, 0.
     */
    int getFLOver(BasicTrajectory aTrajectory, int aIndex) {
        int fl = 0;
        if ((aIndex != 0) && (aIndex != aTrajectory.getPointCount() - 1)) {
            fl = 700;
        }
        return fl;
    }
}
