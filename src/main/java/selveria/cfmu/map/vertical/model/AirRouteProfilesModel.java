package selveria.cfmu.map.vertical.model;

import com.luciad.shape.ILcdPoint;

import selveria.cfmu.chmi.model.IUnique;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.env.CdrCategory;
import selveria.cfmu.cua.domain.env.FlightLevelSeries;
import selveria.cfmu.map.model.aerodrome.IAerodrome;
import selveria.cfmu.map.model.profile.ProfilePointUtil;
import selveria.cfmu.map.model.route.IRoute;
import selveria.cfmu.map.model.route.OpenInterval;
import selveria.cfmu.map.model.weeklyapplicability.WeeklyApplicability;
import selveria.cfmu.map.util.Logger;
import selveria.cfmu.map.util.LoggerLevel;
import selveria.cfmu.map.vertical.model.point.MainProfilePointList;
import selveria.cfmu.map.vertical.model.point.SubProfilePointList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 
 * Profile controller for a given vertical plane based on a <code>AirRouteMainProfile</code>.
 * 
 */
public class AirRouteProfilesModel extends AbstractPointListMatchingProfilesModel implements HierarchicProfilesModel {
    /** Logger */
    private static final Logger LOG = new Logger(AirRouteProfilesModel.class);

    /** Current date */
    private DateTime currentDate;

    /** The air route */
    private IRoute route;

    private boolean useMainProfileDirection = true;

    /** Whether the route is used in the forward direction. */
    private boolean direction = true;

    /** The point at which the profile starts. */
    private ILcdPoint startPoint;
    /**
     * The point at which the profile stops. Can lie earlier than
     * <code>startPoint</code> (i.e. direction will be reversed).
     */
    private ILcdPoint endPoint;

    /**
     * Maximum number of sub profiles in this model.
     * Internal field used to get performances improvments.
     */
    private int maxSubProfileCount;
    /**
     * Index of the applicable CDR indices for each used segment of the route.
     * Internal field used to get performances improvments.
     */
    private int[][] applicableCdrs;
    /**
     * List of the route segment indices used by the model.
     * Internal field used to get performances improvments.
     */
    private int[] routeSegmentIndices;
    /** Index of this profile model in a set of vertical profile models. */
    private int hierarchyIndex = 0;
    /** Total number of vertical profile models including this one. */
    private int hierarchyCount = 0;

    /**
     * Returns the route.
     * 
     * @return the route
     */
    public IRoute getAirRoute() {
        return this.route;
    }

    /**
     * Sets the route.
     * 
     * @param aRoute
     *            the new route
     */
    public void setAirRoute(final IRoute aRoute) {
        this.route = aRoute;
        setProfileObject(aRoute);
    }

    /**
     * Returns the direction of the route.
     * 
     * @return <code>true</code> if the route is used in the forward direction,
     *         <code>false</code> otherwise.
     */
    public final boolean getDirection() {
        return this.direction;
    }

    public DateTime getCurrentDate() {
        return this.currentDate;
    }

    public void setCurrentDate(final DateTime aCurrentDate) {
        if (aCurrentDate != this.currentDate) {
            this.currentDate = aCurrentDate;
            this.matchProfileWithMainProfile();
        }
    }

    /**
     * Gets whether the direction of the current main profile model should be
     * used when reconstructing the current profile to match the current main
     * profile's point list.
     * 
     * @return <code>true</code> if the main profile model's direction should
     *         be used, <code>false</code> if the inverse direction should be
     *         used
     * @see #setUseMainProfileModelDirection(boolean)
     */
    public boolean getUseMainProfileDirection() {
        return this.useMainProfileDirection;
    }

    /**
     * Sets whether the direction of the current main profile model should be
     * used when reconstructing the current profile to match the current main
     * profile's point list.
     * <p>
     * Calling this method results in an automatic refresh of the profile.
     * 
     * @param aDirection
     *            <code>true</code> if the main profile model's direction
     *            should be used, <code>false</code> if the inverse direction
     *            should be used
     * @see #getUseMainProfileDirection()
     */
    public void setUseMainProfileModelDirection(final boolean aDirection) {
        if (aDirection != this.useMainProfileDirection) {
            this.useMainProfileDirection = aDirection;
            this.matchProfileWithMainProfile();
        }
    }

    public int getProfileCount() {
        return this.maxSubProfileCount;
    }

    @Override
    public int profilePointCount(final int aSegmentIndex, final int aSubProfileIndex) {
        if (!this.isDefined(aSegmentIndex)) {
            return 0;
        }
        // Assumes getProfileSegmentIndex(segment, 0) selects the same sub profile segment as the
        // per-point lookups used by minZ and maxZ.
        final int subProfileSegmentIndex = this.getProfileSegmentIndex(aSegmentIndex, 0);
        // A segment has one sub profile for each CDR that applies at the current date. Each sub
        // profile is a flat band drawn with two points, and sub profile indices beyond that count
        // have no points.
        if (aSubProfileIndex < this.applicableCdrs[subProfileSegmentIndex].length) {
            return 2;
        } else {
            return 0;
        }
    }

    public double minZ(int aSubProfilePointIndex, final int aSegmentIndex, final int aSubProfileIndex) {
        final int subProfileSegmentIndex = this.getProfileSegmentIndex(aSegmentIndex, aSubProfilePointIndex);
        final int routeSegmentIndex = this.routeSegmentIndices[subProfileSegmentIndex];
        final int cdr = this.applicableCdrs[subProfileSegmentIndex][aSubProfileIndex];

        // The flight levels depend on the travel direction as well as the CDR, so direction must
        // be recomputed before these arrays are used.
        return this.route.getLowerFL(routeSegmentIndex, this.direction, cdr);
    }

    public double maxZ(int aSubProfilePointIndex, final int aSegmentIndex, final int aSubProfileIndex) {
        final int subProfileSegmentIndex = this.getProfileSegmentIndex(aSegmentIndex, aSubProfilePointIndex);
        final int routeSegmentIndex = this.routeSegmentIndices[subProfileSegmentIndex];
        final int cdr = this.applicableCdrs[subProfileSegmentIndex][aSubProfileIndex];

        return this.route.getUpperFL(routeSegmentIndex, this.direction, cdr);
    }

    public float stepLengthRatio(int aPointIndex, final int aSegmentIndex, final int aSubProfileIndex) {
        return 1f;
    }

    public Object getObject(final int aSubProfileIndex) {
        return this.route;
    }

    protected boolean matchParametersAreSet() {
        return super.matchParametersAreSet()
                && this.currentDate != null;
    }

    /**
     * This also fixes direction, which fillProfileDataStructures reads afterwards. It must
     * therefore run before the CDR arrays are filled.
     */
    protected SubProfilePointList createProfilePointList(
            final Object aSubProfileObject) {
        if (this.startPoint == null || this.endPoint == null) {
            this.setDefaultBorderPoints();
        }

        // Look up the start and end point on the main profile point list
        int mainProfileStartPointIndex = this.mainProfileIndexOf(
                this.startPoint, 0);
        int mainProfileEndPointIndex = this.mainProfileIndexOf(
                this.endPoint, 0);

        if (mainProfileStartPointIndex == -1 || mainProfileEndPointIndex == -1) {
            if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
                LOG.debug("Invalid start or end point specified.");
            }
            return null;
        }

        // Look for a later occurrence of the end point after the start point
        if (mainProfileStartPointIndex > mainProfileEndPointIndex) {
            if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
                LOG.debug("End point lies before start point on main profile.");
            }
            mainProfileEndPointIndex = this.mainProfileIndexOf(this.endPoint,
                    mainProfileEndPointIndex + 1);

            // When no later occurrence lies at or after the start point, there is no usable chain
            // and null is returned.
            if (mainProfileEndPointIndex == -1 || mainProfileStartPointIndex > mainProfileEndPointIndex) {
                return null;
            }
        }

        // Route indices come from the first match on the route. A point that repeats on the route
        // therefore resolves to its first occurrence, even when the main profile matched a later
        // one.
        final int routeStartPointIndex = this.routeIndexOf(this.startPoint);
        final int routeEndPointIndex = this.routeIndexOf(this.endPoint);
        final RouteSubProfilePointList routeSubProfilePointList = new RouteSubProfilePointList(
                this.route, routeStartPointIndex, routeEndPointIndex);
        // The chain's own direction follows the order of the border points on the route. The flag
        // lets the caller flip the direction used to query the route's flight levels and CDRs.
        if (this.useMainProfileDirection) {
            this.direction = routeSubProfilePointList.getDirection();
        } else {
            this.direction = !routeSubProfilePointList.getDirection();
        }

        return routeSubProfilePointList;
    }

    @Override
    protected void fillProfileDataStructures(final MainProfilePointList aMainProfilePointList,
            final SubProfilePointList aSubProfilePointList) {

        final RouteSubProfilePointList routeSubProfilePointList = (RouteSubProfilePointList) aSubProfilePointList;
        // A chain of n points has n - 1 segments. An empty chain gives 0 segments and empty
        // arrays.
        final int subprofileSegmentCount = Math.max(0, 
        		routeSubProfilePointList.getPointCount() - 1);

        this.maxSubProfileCount = 0;
        this.applicableCdrs = new int[subprofileSegmentCount][];
        this.routeSegmentIndices = new int[subprofileSegmentCount];
        for (int segment = 0; segment < subprofileSegmentCount; segment++) {
            final int routeSegmentIndex = routeSubProfilePointList.getRouteSegmentIndex(segment);
            // CDR definitions depend on the direction, so this relies on direction having already
            // been set by createProfilePointList.
            final int cdrCount = this.route.getCdrDefinitionCount(routeSegmentIndex, this.direction);
            int applicableCdrCount = 0;

            final int[] cdrs = new int[cdrCount];
            for (int cdr = 0; cdr < cdrCount; cdr++) {
                final WeeklyApplicability applicability = this.route.getApplicability(routeSegmentIndex, this.direction, cdr);
                if (applicability.isValidForDate(this.getCurrentDate())) {
                    // Only CDR indices valid at the current date are kept, packed at the front of
                    // cdrs. The array is then trimmed to that length.
                    cdrs[applicableCdrCount++] = cdr;
                }
            }

            this.routeSegmentIndices[segment] = routeSegmentIndex;
            this.applicableCdrs[segment] = new int[applicableCdrCount];
            System.arraycopy(cdrs, 0, this.applicableCdrs[segment], 0,
                    applicableCdrCount);
            // Sub profile count is the maximum over all segments. Segments with fewer applicable
            // CDRs report 0 points for the extra sub profile indices.
            this.maxSubProfileCount = Math.max(this.maxSubProfileCount,
                    applicableCdrCount);
        }
    }

    /**
     * Gets the Interval during which the segment is opened besides the flight
     * levels.
     * 
     * @param aSubProfileStepIndex
     *            subProfileStep index
     * @param aSegmentIndex
     *            segment index
     * @return a list of intervals during which a segment is opened
     * 
     * 
     * @see IRoute#isOpened(int, boolean, int, DateTime)
     */
    public OpenInterval[] isSegmentOpened(final int aSubProfileStepIndex,
            final int aSegmentIndex) {

        try {

            final int subProfileSegmentIndex = this
                    .getProfileSegmentIndex(aSegmentIndex,
                            aSubProfileStepIndex);
            final int routeSegmentIndex = this.routeSegmentIndices[subProfileSegmentIndex];
            final List<OpenInterval> open_interval_list = new ArrayList<OpenInterval>();
            for (int i = 0; i < this.applicableCdrs[subProfileSegmentIndex].length; i++) {
                final int cdr = this.applicableCdrs[subProfileSegmentIndex][i];
                final OpenInterval[] opened = this.route.isOpened(
                        routeSegmentIndex, this.direction, cdr,
                        this.getCurrentDate());
                // Intervals from all applicable CDRs are concatenated in CDR order, and overlaps
                // are not merged.
                open_interval_list.addAll(Arrays.asList(opened));
            }
            return open_interval_list.toArray(new OpenInterval[open_interval_list
                    .size()]);
        } catch (final RuntimeException e) {
            LOG.error(e);
            return null;
        }

    }

    /**
     * Gets the Interval during which the segment is opened beside the flight
     * level.
     * 
     * @param aSubProfileStepIndex
     *            sub profile step index
     * @param aSegmentIndex
     *            segment index
     * @param aSubProfileNum
     *            sub profile number
     * @return a list of intervals during which a segment is opened at a given
     *         flight level
     * 
     * @see IRoute#isOpened(int, boolean, int, DateTime)
     */
    public OpenInterval[] isSegmentOpened(final int aSubProfileStepIndex,
            final int aSegmentIndex, final int aSubProfileNum) {

        try {
            final int subProfileSegmentIndex = this
                    .getProfileSegmentIndex(aSegmentIndex,
                            aSubProfileStepIndex);
            final int routeSegmentIndex = this.routeSegmentIndices[subProfileSegmentIndex];
            final int cdr = this.applicableCdrs[subProfileSegmentIndex][aSubProfileNum];
            return this.route.isOpened(routeSegmentIndex, this.direction, cdr,
                    this.getCurrentDate());
        } catch (final RuntimeException e) {
            LOG.error(e);
            return null;
        }

    }

    public CdrCategory getCdrCategory(final int aSubProfileStepIndex,
            final int aSegmentIndex, final int aSubProfileIndex) {
        final int subProfileSegmentIndex = this.getProfileSegmentIndex(aSegmentIndex, aSubProfileStepIndex);
        final int routeSegmentIndex = this.routeSegmentIndices[subProfileSegmentIndex];
        final int cdr = this.applicableCdrs[subProfileSegmentIndex][aSubProfileIndex];
        return this.route.getCdrCategory(routeSegmentIndex, this.direction, cdr);
    }

    public FlightLevelSeries getFLSeries(final int aSubProfileStepIndex,
            final int aSegmentIndex, final int aSubProfileIndex) {
        final int subProfileSegmentIndex = this.getProfileSegmentIndex(
                aSegmentIndex, aSubProfileStepIndex);
        final int routeSegmentIndex = this.routeSegmentIndices[subProfileSegmentIndex];
        final int cdr = this.applicableCdrs[subProfileSegmentIndex][aSubProfileIndex];
        return this.route.getFLSeries(routeSegmentIndex, this.direction, cdr);
    }

    public boolean isTransitionPoint(final int aPointIndex) {
        return ProfilePointUtil
            .isTransitionPoint(this.getMainProfileModel().getPoint(aPointIndex));
    }

    /**
     * Specifies the start and end point of the profile. The two points
     * <em>must</em> lie on the current route.
     * 
     * @param aStartPoint
     *            the profile's start point
     * @param aEndPoint
     *            the profile's end point
     */
    public void setBorderPoints(final ILcdPoint aStartPoint,
            final ILcdPoint aEndPoint) {
        this.startPoint = aStartPoint;
        this.endPoint = aEndPoint;
        this.matchProfileWithMainProfile();
    }

    /**
     * Sets the border points to the first and last point of the route,
     * depending on the direction.
     */
    private void setDefaultBorderPoints() {
        this.startPoint = this.route.getPoint(0);
        this.endPoint = this.route.getPoint(this.route.getPointCount() - 1);
        // A point absent from the main profile gives -1. A missing end point then triggers the
        // swap whenever the start was found.
        final int startIndex = this.mainProfileIndexOf(this.startPoint, 0);
        final int endIndex = this.mainProfileIndexOf(this.endPoint, 0);
        // The route's end points are swapped when the main profile meets the last route point
        // before the first. The default profile then follows the main profile's direction.
        if (startIndex > endIndex) {
            // Reverse start and end point
            final ILcdPoint tmp = this.startPoint;
            this.startPoint = this.endPoint;
            this.endPoint = tmp;
        }
    }

    /**
     * Returns the point index of a point in the main profile's point sequence,
     * or -1 if the point is not in that point list.
     * 
     * @param aPoint
     *            a point
     * @param aStartIndex
     *            the start index, usually 0
     * @return the index of that point in the main profile's point sequence.
     */
    private int mainProfileIndexOf(final ILcdPoint aPoint, final int aStartIndex) {
    	
        final MainProfile lMainProfileModel = this.getMainProfileModel();
        
        for (int lPointIndex = aStartIndex; lPointIndex < lMainProfileModel
                .getPointCount(); lPointIndex++) {
        	
            if (pointsMatch(lMainProfileModel.getPoint(lPointIndex), aPoint)) {
            	
                return lPointIndex;
            }
        }
        return -1;
    }

    /**
     * Returns the point index of a given point in the main route's point
     * sequence, or -1 if the point isn't part of the route.
     * 
     * @param aPoint
     *            a point
     * @return the index of the point in the route
     */
    private int routeIndexOf(final ILcdPoint aPoint) {
        for (int lPointIndex = 0; lPointIndex < this.route.getPointCount(); lPointIndex++) {
        	
            if (pointsMatch(this.route.getPoint(lPointIndex), aPoint)) {
                return lPointIndex;
            }
            
        }
        
        return -1;
    }

    /**
     * Returns whether two points match. In the current implementation, this
     * means either that both points are colocated aerodromes, or that both are
     * IUnique objects with the same internal identifier, or in a last case
     * that the toString() values of the points are equal.
     * 
     * @param aPoint1
     *            the first point
     * @param aPoint2
     *            the second point
     * @return <code>true</code> if the points match, <code>false</code>
     *         otherwise.
     */
    private static boolean pointsMatch(final ILcdPoint aPoint1,
            final ILcdPoint aPoint2) {

        // Try airports first
        if (aPoint1 instanceof IAerodrome && aPoint2 instanceof IAerodrome) {
            // Colocated aerodromes count as the same point, even when they are different objects.
            if (((IAerodrome) aPoint1).isColocatedWith((IAerodrome) aPoint2)) {
                return true;
            }
        }

        if (aPoint1 instanceof IUnique && aPoint2 instanceof IUnique) {
        	
            // Compare the internal identifiers rather than the objects themselves
            if (((IUnique) aPoint1).getSystemId().getInternalId().toString()
                    .equals(((IUnique) aPoint2).getSystemId().getInternalId().toString())) {
                return true;
            }
        }

        // Fall back to comparing the string representations
        if (aPoint1.toString().equals(aPoint2.toString())) {
            return true;
        }
        return false;
    }

    public int getHierarchyCount() {
        return this.hierarchyCount;
    }

    public void setHierarchyCount(final int aCount) {
        this.hierarchyCount = aCount;
    }

    public int getHierarchyIndex() {
        return this.hierarchyIndex;
    }

    public void setHierarchyIndex(final int aIndex) {
        this.hierarchyIndex = aIndex;
    }

    public void dispose() {
        super.dispose();
        this.route = null;
    }

    /**
     * Sub profile point list implementation for a profile chain. It is not
     * aware of the magnetic inversion in the profile model hierarchy. The
     * direction of the chain used when creating the sub profile point list will
     * be used.
     * 
     */
    protected static class RouteSubProfilePointList extends
    SubProfilePointList {

        /** Starting point index of the chain. */
        private int startIndex;
        /** The route on which this chain is based. */
        private IRoute profileRoute;
        /** The length of this point list */
        private int length;
        /**
         * Flag indicating whether the source chain indices need to be inverted
         * to access the route point.
         */
        private boolean inverted;

        /**
         * Creates a new profile chain.
         * 
         * @param aRoute
         *            the route from which to take the profile
         * @param aStartIndex
         *            the starting point index in the route
         * @param aEndIndex
         *            the end point index in the route
         */
        public RouteSubProfilePointList(final IRoute aRoute,
                final int aStartIndex, final int aEndIndex) {
            this.profileRoute = aRoute;
            this.startIndex = aStartIndex;
            // A negative index from a failed lookup gives an empty chain rather than an exception.
            if (aStartIndex >= 0 && aEndIndex >= 0) {
                this.length = Math.abs(aEndIndex - this.startIndex) + 1;
            } else {
                this.length = 0;
            }
            // Inverted when the end lies before the start. Both indices are inclusive, so with
            // start 5 and end 2 the length is 4 and the points are 5, 4, 3, 2.
            this.inverted = this.startIndex > aEndIndex;
        }

        public ILcdPoint getPoint(int aIndex) {
            if (aIndex < 0 || aIndex >= this.length) {
                throw new IllegalArgumentException();
            }

            if (!this.inverted) {
                return this.profileRoute.getPoint(this.startIndex + aIndex);
            } else {
                return this.profileRoute.getPoint(this.startIndex - aIndex);
            }
        }

        public int getPointCount() {
            return this.length;
        }

        public boolean isPointOnRoute(int aIndex) {
            return true;
        }

        /**
         * Returns the direction of the chain
         * 
         * @return <code>true</code> if used in the same direction as the
         *         route, otherwise <code>false</code>
         */
        public boolean getDirection() {
            return !this.inverted;
        }

        /**
         * Returns the index into the route's segment sequence of the specified
         * chain segment.
         * 
         * @param aPointListSegmentIndex
         *            the index of the segment in the profile chain
         * @return the index of that segment in the route's segment list
         * @throws IllegalArgumentException
         *             if <code>aPointListSegmentIndex</code> is not >= 0 and <
         *             this.getPointCount()
         */
        public int getRouteSegmentIndex(final int aPointListSegmentIndex) {
            // The check allows an index up to length - 1, although the chain has only length - 1
            // segments.
            if (aPointListSegmentIndex < 0 || aPointListSegmentIndex >= this.length) {
                throw new IllegalArgumentException();
            }

            if (!this.inverted) {
                return this.startIndex + aPointListSegmentIndex;
            } else {
                // Backward segment i joins points start-i and start-i-1, which is route segment
                // start-i-1. For start 5, segment 0 is route segment 4. The result is clamped at
                // 0.
                return Math.max(0, this.startIndex - aPointListSegmentIndex
                        - 1);
            }
        }

    }
}
