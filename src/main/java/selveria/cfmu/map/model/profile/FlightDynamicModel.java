package selveria.cfmu.map.model.profile;

import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.map.model.IEnvironmentModel;
import selveria.cfmu.map.model.airspace.IAirSpace;
import selveria.cfmu.map.model.airspace.TAirSpaceDisplayCacheSupport;

import java.util.Enumeration;

/**
 * Contains list of trajectories to be shown.
 * <p>
 * It encapsules the Luciad TObjectModel capabilities of managing cache.
 *
 */
public class FlightDynamicModel extends TrajectoryDynamicModel {

    private static final long serialVersionUID = -9162193134387182325L;

    /** DateTime used for calculating next current point. */
    private DateTime nextDate = DateHelper.createDateTime();

    /** Calculation mode applied to all the trajectories. */
    private int calculationMode =  0;

    /** Provide display cache service.
     * creates a structure ot be used with the flyCache mechanism of Map.
     */
    private TAirSpaceDisplayCacheSupport airSpaceDisplayCacheSupport = new TAirSpaceDisplayCacheSupport();

    /**
     * Constructs a new FlightDynamicModel.
     *
     * @param staticModel Environment model with search services.
     */
    public FlightDynamicModel(IEnvironmentModel staticModel, TrajectoryType trajectoryType) {
        super(staticModel, trajectoryType);
    }

    /** Also keeps the next date 10 seconds after the reference date.
     * @see TObjectModel#setReferenceDate(selveria.cfmu.cua.domain.DateTime, boolean).<br>
     * {@inheritDoc}
     */
    public void setReferenceDate(DateTime aReferenceDate, boolean aInvalidate) {
        // maintain next Date
        nextDate.setTime(aReferenceDate.getTime() + 10000);
        super.setReferenceDate(aReferenceDate, aInvalidate);
    }

    /**
     * Delegates to airSpaceDisplayCacheSupport.createCache() in case object is an IAirSpace.<br>
     * Calls updateCache otherwise.<br>
     *
     * @see TObjectModel#createCache(java.lang.Object)<br>
     *
     * {@inheritDoc}
     */
    protected Object createCache(Object object) throws InterruptedException {
        // Airspaces get their own cache built from the current date and altitude filters; any
        // other object is treated as a trajectory.
        if (object instanceof IAirSpace) {
            IAirSpace airSpace = (IAirSpace) object;
            return airSpaceDisplayCacheSupport.createCache(airSpace, 0,getDateFilter(),getAltitudeFilter());
        } else {
            return updateCache(object, null);
        }
    }

    /**
     * Updates the cache with current and next point of the trajectory.<br>
     *
     * @see TObjectModel#updateCache(java.lang.Object, java.lang.Object)<br>
     *
     * {@inheritDoc}
     */
    protected Object updateCache(Object object, Object previousCache) throws InterruptedException {
        // Airspace caches are always rebuilt instead of being updated in place.
        if (object instanceof IAirSpace) {
            return createCache(object);
        } else {
            // Any object that is not an airspace must be a FlightTrajectory, or a
            // ClassCastException is thrown.
            FlightTrajectory trajectory = (FlightTrajectory) object;
            boolean isValid = trajectory.isValidForDate(getReferenceDate());
            if (isValid) {
                FlightTrackPoint track;
                // Reuses the previous track object so that its points are filled in place, without
                // allocating a new track.
                if (previousCache != null) {
                    track = (FlightTrackPoint) previousCache;
                } else {
                    track = new FlightTrackPoint();
                }
                trajectory.aircraftLocationSFCT(getReferenceDate(), track.getCurrentPoint());
                // The next point is taken 10 s after the current one, using nextDate from
                // setReferenceDate.
                trajectory.aircraftLocationSFCT(nextDate, track.getNextPoint());
                return track;
            }
        }
        // A trajectory that is not valid at the reference date has no cache and is not shown.
        return null;

    }

    /** Accepts every element.
     * {@inheritDoc}
     */
    protected boolean acceptedByFilters(Object object) {
        return true;
    }

    /**Switches to the passed in calculation mode for all the contained trajectories.
     *
     * @param newCalculationMode the new calculation mode.
     * @param invalidate if the model needs invalidation.
     */
    public void setCalculationMode(int newCalculationMode, boolean invalidate) {
        // Does nothing when the mode is unchanged, so no trajectories are touched and no change is
        // notified.
        if (calculationMode != newCalculationMode) {
            calculationMode = newCalculationMode;
            for(Enumeration trajectories = elements(); trajectories.hasMoreElements();) {
                FlightTrajectory trajectory = (FlightTrajectory) trajectories.nextElement();
                trajectory.setCalculationMode(calculationMode);
            }
            // Notified with 0 when invalidate is true and with 1 otherwise.
            allElementsChanged(invalidate? 0:1);
        }
    }

}
