package selveria.cfmu.map.vertical.model;

import com.luciad.shape.ILcdPoint;

import selveria.cfmu.chmi.preference.MapPreferences;
import selveria.cfmu.chmi.preference.PreferenceService;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.map.model.IPoint;
import selveria.cfmu.map.model.XYZIAerodrome;
import selveria.cfmu.map.model.XYZIPoint;
import selveria.cfmu.map.model.XYZISignificantPoint;
import selveria.cfmu.map.model.aerodrome.IAerodrome;
import selveria.cfmu.map.model.profile.BasicTrajectory;
import selveria.cfmu.map.model.profile.ProfilePointUtil;
import selveria.cfmu.map.model.route.IRoute;
import selveria.cfmu.map.model.route.MapRouteType;
import selveria.cfmu.map.model.sigpoint.ISignificantPoint;

/**
 * Base class for main profile definitions based on a BasicTrajectory.
 */
public abstract class AbstractBasicTrajectoryMainProfile extends AbstractMainProfile {

    /**
     * Points that are shared between the models.
     */
    private IPoint[] sharedPoints;

    /**
     * The flight being modeled.
     */
    private BasicTrajectory fTrajectory;

    /**
     * Creates a new main profile based on the points of the trajectory.
     * @param aTrajectory the trajectory that holds the route it's points.
     * @param aXAxisMode the main x-axis mode.
     */
    public AbstractBasicTrajectoryMainProfile(BasicTrajectory aTrajectory, int aXAxisMode) {

        // nothing to model without a trajectory
        if (aTrajectory == null) {
            // Without a trajectory sharedPoints stays null, so getPoint fails while getPointCount
            // reports 0; callers must check the count first.
            return;
        }

        // keep a reference
        fTrajectory = aTrajectory;

        // The preference is cast to Boolean and unboxed, so an unset (null) value throws
        // NullPointerException here.
        boolean showProjected = PreferenceService.getValue(MapPreferences.VerticalShowProjectedAoProfile);

        // initialize the shared points array, cache the points, create them once and reuse them
        sharedPoints = new IPoint[fTrajectory.getPointCount()];
        for (int index = 0; index < sharedPoints.length; index++) {
            // Points are wrapped once here and reused by every model sharing this main profile, so
            // later changes to the trajectory are not reflected until a new profile is built.
            ILcdPoint point = ProfilePointUtil.getProfilePoint(fTrajectory.getPoint(index), showProjected);
            // getFLOver is abstract and is called while this constructor runs, before any subclass
            // field initializers; an override must not rely on subclass state.
            int altitude = getFLOver(fTrajectory, index);
            // make sure we do not re-wrap the point
            if (point instanceof ISignificantPoint) {
                // Significant points and aerodromes keep their own wrapper type so their identity
                // and label survive; only other points get the label-less wrapper.
                sharedPoints[index] = new XYZISignificantPoint((ISignificantPoint) point, altitude);
            } else if (point instanceof IAerodrome) {
                sharedPoints[index] = new XYZIAerodrome((IAerodrome) point, altitude);
            } else {
                // Plain points use MyXYZIPoint, whose empty business id keeps them from showing a
                // label.
                sharedPoints[index] = new MyXYZIPoint(point, altitude);
            }
        }
    }

    /**
     * Returns the flight level at the given point index.
     * @param flight the flight that is modelled by this model.
     * @param pointIndex the point index.
     * @return the fl at the given point.
     */
    abstract int getFLOver(BasicTrajectory flight, int pointIndex);

    /**
     * Returns the date at the given point index.
     * @param flight the flight that is modelled by this model.
     * @param pointIndex the point index.
     * @return the datetime at the given point.
     */
    abstract DateTime getDateOver(BasicTrajectory flight, int pointIndex);

    /**
     * Returns the flight of this model.
     * @return the trajectory.
     */
    public BasicTrajectory getFlight() {
        return fTrajectory;
    }

    /**
     * Returns the air route containing the indicated (point1-point2) segment.
     * @param aSegmentIndex the given segment.
     * @return the air route.
     */
    public IRoute getAirRoute(int aSegmentIndex) {
        // The segment index is passed straight to the trajectory; segment i runs from point i to
        // point i+1.
        return fTrajectory.getAirRoute(aSegmentIndex);
    }

    /**
     * Returns the number of points this model contains.
     * @return the number of points.
     */
    @Override
    public int getPointCount() {
        return (fTrajectory != null) ? fTrajectory.getPointCount() : 0;
    }

    /**
     * Return the point at the given index.
     * @param aPointIndex the point index.
     * @return the point.
     */
    @Override
    public IPoint getPoint(int aPointIndex) {
        return sharedPoints[aPointIndex];
    }

    /**
     * Whether the point at the given index is on the indicated route.
     * @param aIndex the point index.
     * @return true if it is, false otherwise.
     */
    @Override
    public boolean isPointOnRoute(int aIndex) {
        IRoute route = getAirRoute(aIndex);
        // Direct (DCT) and invalid routes count as off-route, as does a segment with no route.
        return route != null && route.getType() != MapRouteType.DCT && route.getType() != MapRouteType.INVALID;
    }

    /**
     * Returns the time at the provided point.
     * @param aPointIndex the point.
     * @return a Date when the aircraft was/will be at that point.
     */
    @Override
    public long getDateOver(int aPointIndex) {
        // Fails with NullPointerException after dispose, or when the subclass returns no date for
        // the point.
        return getDateOver(fTrajectory, aPointIndex).getTime();
    }

    /**
     * Disposes this model.
     */
    @Override
    public void dispose() {
        // After dispose the count drops to 0 and getPoint throws, so callers must not keep indices
        // across dispose.
        fTrajectory = null;
        sharedPoints = null;
    }

    /**
     * This MyXYZIPoint makes sure that nothing is rendered as a label.
     */
    private static class MyXYZIPoint extends XYZIPoint {

        private static final long serialVersionUID = 1L;

        /**
         * Constructor.
         * @param aPoint aPoint
         * @param aAltitude aAltitude
         */
        public MyXYZIPoint(ILcdPoint aPoint, double aAltitude) {
            super(aPoint, aAltitude);
        }

        // return always no label!!!
        @Override
        public String getBusinessId() {
            // An empty business id suppresses the label for this point.
            return "";
        }
    }
}
