package selveria.cfmu.map.vertical.model;

import selveria.cfmu.map.model.profile.Trajectory;
import selveria.cfmu.map.vertical.model.point.SubProfilePointList;
import selveria.cfmu.map.vertical.model.point.TrajectorySubProfilePointList;

/**
 * The TrajectoryProfilesModel gives access to the profiles of a {@link Trajectory}.
 */
public class TrajectoryProfilesModel extends AbstractBasicTrajectoryProfilesModel {

    /**
     * Maps the 4 visible profile indexes to base profile numbers; numbers 1 and 3 are never used,
     * and any other index gives -1.
     */
    public int convertIndexToProfile(int aIndex) {
        switch (aIndex) {
            case 0:
                return 0; // AAF Profile
            case 1:
                return 2; // AC Profile (except for first and last points)
            case 2:
                return 4; // TOC point
            case 3:
                return 5; // TOD point
            default:
                return -1;
        }
    }

    public int getProfileCount() {
        // Must match the number of cases handled by convertIndexToProfile.
        return 4;
    }

    protected SubProfilePointList createProfilePointList(Object aObject) {
        return new TrajectorySubProfilePointList((Trajectory) aObject);
    }
}
