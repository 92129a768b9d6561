package selveria.cfmu.map.vertical.model;

import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.map.model.profile.BasicTrajectory;
import selveria.cfmu.map.model.profile.FlightTrajectory;

/**
 * 
 * <code>FlightMainProfile</code> is an implementation of the {@link MainProfile} that is dedicated to flight {@link BasicTrajectory}s.
 */
public class FlightMainProfile extends AbstractBasicTrajectoryMainProfile {

    /**
     * Constructs a <code>FlightMainProfile</code> for the given flight {@link BasicTrajectory}.
     * 
     * @param aFlightTrajectory The flight trajectory
     */
    public FlightMainProfile(final FlightTrajectory aFlightTrajectory) {

        // 2 is passed to the shared trajectory base.
        super(aFlightTrajectory, 2);
    }

    @Override
    DateTime getDateOver(final BasicTrajectory aTrajectory, final int aIndex) {

        // The trajectory is cast to FlightTrajectory. This relies on the constructor accepting
        // only flight trajectories.
        return ((FlightTrajectory) aTrajectory).getDateOver(aIndex);
    }

    @Override
    int getFLOver(final BasicTrajectory aTrajectory, final int aIndex) {

        return ((FlightTrajectory) aTrajectory).getFLOver(aIndex);
    }
}
