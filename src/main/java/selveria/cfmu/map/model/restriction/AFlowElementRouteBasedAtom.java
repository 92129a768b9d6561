package selveria.cfmu.map.model.restriction;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;

import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.env.CdrCategory;
import selveria.cfmu.cua.domain.env.FlightLevelSeries;
import selveria.cfmu.map.model.IPoint;
import selveria.cfmu.map.model.TBoundsCalculator;
import selveria.cfmu.map.model.route.IRoute;
import selveria.cfmu.map.model.route.OpenInterval;
import selveria.cfmu.map.model.route.RouteSegmentAvailability;
import selveria.cfmu.map.model.weeklyapplicability.WeeklyApplicability;

import java.util.List;

/**
 * This class is a wrapper for route based restriction elements. It wraps an existing route and allows the creation of sub-routes
 * and also implements part of the {@link IRoute} interface.
 */
public abstract class AFlowElementRouteBasedAtom implements IFlowElement, IRoute, Cloneable {

    /**
     * Generated serial version UID
     */
    private static final long serialVersionUID = -299844136580122199L;

    /**
     * Backing route; this atom is a view of a contiguous range of its points, possibly reversed.
     */
    private IRoute route;

    /**
     * Index on the backing route of this atom's first point.
     */
    private int startIndex;
    /**
     * Number of points in the view, both ends included.
     */
    private int length;
    /**
     * False when the view runs backwards along the backing route.
     */
    private boolean positiveDirection;
    /**
     * Computed from the view's own points in initSegment, not from the whole route.
     */
    private ILcdBounds bounds;
    private int boundsMinAlt;
    private int boundsMaxAlt;


    private Enum flowElementType;

    private IUniqueIdentifier endPoint;
    private IUniqueIdentifier startPoint;

    /**
     * Constructor. The section of the route between the start and end points is used.
     *
     * @param aRoute      the wrapped route.
     * @param aStartPoint the start point of range.
     * @param aEndPoint   the end point of range.
     * @param aType       the flow element type.
     * @param aMinAlt     the minimum altitude.
     * @param aMaxAlt     the maximum altitude.
     */
    public AFlowElementRouteBasedAtom(IRoute aRoute, IUniqueIdentifier aStartPoint, IUniqueIdentifier aEndPoint, Enum aType, int aMinAlt, int aMaxAlt) {
        // Must come first: initSegment looks points up on the route set here.
        setRoute(aRoute);
        flowElementType = aType;
        boundsMinAlt = aMinAlt;
        boundsMaxAlt = aMaxAlt;
        startPoint = aStartPoint;
        endPoint = aEndPoint;
        initSegment(aStartPoint, aEndPoint);
    }

    /**
     * Makes this atom represent the section of the route
     * from <code>aStartPoint</code> to <code>aEndPoint</code>, including both ends.
     * <br>
     * If <code>aStartPoint</code> is <code>null</code> then the point {@link IRoute#getIPoint(int) iPoint(0)}
     * is used as start point.
     * <br>
     * If <code>aEndPoint</code> is <code>null</code> then the point {@link IRoute#getPointCount() route.getPointCount()-1}
     * is used as end point.
     *
     * @param aStartPoint the start point.
     * @param aEndPoint   the end point.
     */
    public void initSegment(IUniqueIdentifier aStartPoint, IUniqueIdentifier aEndPoint) {
        if (aStartPoint == null) {
            this.startIndex = 0;
        } else {
            // Looks points up on the backing route; the instance indexOf would search this view
            // instead.
            this.startIndex = indexOf(route, aStartPoint);
            if (startIndex == -1) {
                throw new IllegalArgumentException("The point [" + aStartPoint +
                        "] was not found on the given route [" + route.getBusinessId() + "]");
            }
        }
        int endIndex;
        if (aEndPoint == null) {
            // A null end point extends the view to the last point of the route.
            endIndex = route.getPointCount() - 1;
        } else {
            endIndex = indexOf(route, aEndPoint);
            if (endIndex == -1) {
                throw new IllegalArgumentException("The point [" + aEndPoint +
                        "] was not found on the given route [" + route.getBusinessId() + "]");
            }
        }
        // Example: start 5 and end 2 give a reversed view with length 4, covering route points 5,
        // 4, 3, 2.
        this.positiveDirection = startIndex <= endIndex;
        // Equal start and end give a one-point view with length 1.
        this.length = Math.abs(endIndex - startIndex) + 1;
        // Must run after startIndex, direction and length are set, because the bounds are computed
        // through this view's getPoint.
        bounds = TBoundsCalculator.calculate2DBounds(this);
    }

    /**
     * This method converts a point index on this aRoute
     * in the corresponding point index on the backing aRoute.
     *
     * @param aIndex the point index on this aRoute.
     * @return the corresponding point index on the backing aRoute.
     */
    private int convertIndex(int aIndex) {
        if (positiveDirection) {
            // Example: startIndex 2 in the forward direction maps view point 1 to route point 3.
            return startIndex + aIndex;
        } else {
            return startIndex - aIndex;
        }
    }

    /**
     * This method converts a segment index on this aRoute
     * in the corresponding segment index on the backing aRoute.
     *
     * @param aIndex the segment index on this aRoute.
     * @return the corresponding segment index on the backing aRoute.
     */
    private int convertSegment(int aIndex) {
        if (positiveDirection) {
            return startIndex + aIndex;
        } else {
            // Going backwards, view segment i runs from route point start-i to start-i-1, which is
            // route segment start-i-1. Example: startIndex 5 maps view segment 0 to route segment
            // 4.
            return startIndex - aIndex - 1;
        }
    }


    /* (non-Javadoc)
     * @see selveria.cfmu.map.model.route.IRoute#indexOf(selveria.cfmu.chmi.model.IUniqueIdentifier)
     */
    public int indexOf(IUniqueIdentifier aId) {
        return indexOf(this, aId);
    }

    private static int indexOf(IRoute aRoute, IUniqueIdentifier aId) {
        for (int i = 0; i < aRoute.getPointCount(); i++) {
            // Points are matched by internal id, and the first match wins, so a point that appears
            // twice resolves to its first occurrence.
            if (aId.getInternalId().equals(aRoute.getIPoint(i).getSystemId().getInternalId())) {
                return i;
            }
        }
        return -1;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#clone()
     */
    public Object clone() {
        try {
            // A shallow copy: start index, length, direction and altitudes carry over unchanged.
            AFlowElementRouteBasedAtom atom = (AFlowElementRouteBasedAtom) super.clone();
            // The route is shared between the copies; only the bounds are duplicated so that each
            // copy can change them separately.
            atom.route = route;
            atom.bounds = bounds.cloneAs2DEditableBounds();
            return atom;
        } catch (CloneNotSupportedException cex) {
            return null;
        }
    }

    /* (non-Javadoc)
     * @see selveria.cfmu.map.model.route.IRoute#isTerminalProcedure()
     */
    public boolean isTerminalProcedure() {
        return route.isTerminalProcedure();
    }

    /* (non-Javadoc)
     * @see selveria.cfmu.map.model.route.IRoute#getInitialApproachFix()
     */
    public IUniqueIdentifier getInitialApproachFix() {
        return route.getInitialApproachFix();
    }

    /* (non-Javadoc)
     * @see selveria.cfmu.chmi.model.IEnvironmentObject#hasDifference(java.lang.Object)
     */
    public boolean hasDifference(Object aSource) {
        // Delegates to the whole backing route; the range, type and altitudes are not compared.
        return route.hasDifference(aSource);
    }

    /* (non-Javadoc)
     * @see selveria.cfmu.chmi.model.IUniqueIdentifier#getBusinessId()
     */
    public String getBusinessId() {
        return route.getBusinessId();
    }

    /* (non-Javadoc)
     * @see com.luciad.shape.ILcdBounded#getBounds()
     */
    public ILcdBounds getBounds() {
        return bounds;
    }

    /* (non-Javadoc)
     * @see selveria.cfmu.map.model.route.IRoute#getPointCount()
     */
    public int getPointCount() {
        return length;
    }

    /* (non-Javadoc)
     * @see selveria.cfmu.map.model.route.IRoute#getRPCount(boolean)
     */
    public int getRPCount(boolean aDownStream) {
        throw new UnsupportedOperationException();
    }

    /* (non-Javadoc)
     * @see selveria.cfmu.map.model.IValidableObject#isValidForDate(selveria.cfmu.cua.domain.DateTime)
     */
    public boolean isValidForDate(DateTime aDate) {
        return route.isValidForDate(aDate);
    }

    /* (non-Javadoc)
     * @see selveria.cfmu.map.model.IValidableObject#getBoundsMinDate()
     */
    public DateTime getBoundsMinDate() {
        // Taken from the restriction, not from the route as isValidForDate is.
        return getRestriction().getBoundsMinDate();
    }

    /* (non-Javadoc)
     * @see selveria.cfmu.map.model.IValidableObject#getBoundsMaxDate()
     */
    public DateTime getBoundsMaxDate() {
        return getRestriction().getBoundsMaxDate();
    }

    /* (non-Javadoc)
     * @see selveria.cfmu.map.model.route.IRoute#getCategories()
     */
    public CdrCategory[] getCategories() {
        return route.getCategories();
    }

    /* (non-Javadoc)
     * @see selveria.cfmu.map.model.route.IRoute#getIntData()
     */
    public int[] getIntData() {
        return route.getIntData();
    }

    /* (non-Javadoc)
     * @see selveria.cfmu.map.model.route.IRoute#getFLSeries()
     */
    public FlightLevelSeries[] getFLSeries() {
        return route.getFLSeries();
    }

    /* (non-Javadoc)
     * @see selveria.cfmu.map.model.route.IRoute#getWeeklyApplicabilities()
     */
    public WeeklyApplicability[] getWeeklyApplicabilities() {
        return route.getWeeklyApplicabilities();
    }

    /**
     * Returns type
     *
     * @return type
     */
    public Enum getType() {
        return route.getType();
    }

    /* (non-Javadoc)
     * @see selveria.cfmu.chmi.model.IUniqueIdentifier#getSystemId()
     */
    public IUniqueIdentifier getSystemId() {
        return route.getSystemId();
    }

    /* (non-Javadoc)
     * @see com.luciad.shape.ILcdPointList#getPoint(int)
     */
    public ILcdPoint getPoint(int aIndex) {
        return route.getPoint(convertIndex(aIndex));
    }

    /* (non-Javadoc)
     * @see selveria.cfmu.map.model.route.IRoute#getIPoint(int)
     */
    public IPoint getIPoint(int aIndex) {
        return route.getIPoint(convertIndex(aIndex));
    }

    /* (non-Javadoc)
     * @see selveria.cfmu.map.model.route.IRoute#getCdrDefinitionCount(int, boolean)
     */
    public int getCdrDefinitionCount(int aSegmentIndex, boolean aDownStream) {
        // Segment indices are relative to the view and are converted to segment indices on the
        // route.
        return route.getCdrDefinitionCount(convertSegment(aSegmentIndex), aDownStream);
    }

    /* (non-Javadoc)
     * @see selveria.cfmu.map.model.route.IRoute#getApplicability(int, boolean, int)
     */
    public WeeklyApplicability getApplicability(int aSegmentIndex, boolean aDownStream, int aCdrDefinitionIndex) {
        return route.getApplicability(convertSegment(aSegmentIndex), aDownStream, aCdrDefinitionIndex);
    }

    /* (non-Javadoc)
     * @see selveria.cfmu.map.model.route.IRoute#getRouteSegmentAvailability(int, boolean, DateTime, int, int)
     */
    public List<RouteSegmentAvailability> getRouteSegmentAvailability(int segmentIndex, boolean direction, DateTime date, int shift, int window) {
        // As in the other segment methods, the view segment index is converted to a segment index
        // on the backing route.
        return route.getRouteSegmentAvailability(convertSegment(segmentIndex), direction, date, shift, window);
    }

    /* (non-Javadoc)
     * @see selveria.cfmu.map.model.route.IRoute#isOpened(int, boolean, int, selveria.cfmu.cua.domain.DateTime)
     */
    public OpenInterval[] isOpened(int aSegmentIndex, boolean aDownStream, int aCdrDefinitionIndex, DateTime aDate) {
        return route.isOpened(convertSegment(aSegmentIndex), aDownStream, aCdrDefinitionIndex, aDate);
    }

    /* (non-Javadoc)
     * @see selveria.cfmu.map.model.route.IRoute#getCdrCategory(int, boolean, int)
     */
    public CdrCategory getCdrCategory(int aSegmentIndex, boolean aDownStream, int aCdrDefinitionIndex) {
        return route.getCdrCategory(convertSegment(aSegmentIndex), aDownStream, aCdrDefinitionIndex);
    }

    /* (non-Javadoc)
     * @see selveria.cfmu.map.model.route.IRoute#getFLSeries(int, boolean, int)
     */
    public FlightLevelSeries getFLSeries(int aSegmentIndex, boolean aDownStream, int aCdrDefinitionIndex) {
        return route.getFLSeries(convertSegment(aSegmentIndex), aDownStream, aCdrDefinitionIndex);
    }

    /* (non-Javadoc)
     * @see selveria.cfmu.map.model.route.IRoute#getLowerFL(int, boolean, int)
     */
    public short getLowerFL(int aSegmentIndex, boolean aDownStream, int aCdrDefinitionIndex) {
        return route.getLowerFL(convertSegment(aSegmentIndex), aDownStream, aCdrDefinitionIndex);
    }

    /* (non-Javadoc)
     * @see selveria.cfmu.map.model.route.IRoute#getUpperFL(int, boolean, int)
     */
    public short getUpperFL(int aSegmentIndex, boolean aDownStream, int aCdrDefinitionIndex) {
        return route.getUpperFL(convertSegment(aSegmentIndex), aDownStream, aCdrDefinitionIndex);
    }

    /* (non-Javadoc)
     * @see selveria.cfmu.map.model.restriction.IFlowElement#getFlowElementType()
     */
    public Enum getFlowElementType() {
        return flowElementType;
    }

    /* (non-Javadoc)
     * @see selveria.cfmu.map.model.restriction.IFlowElement#getMinAltitude()
     */
    public int getMinAltitude() {
        return boundsMinAlt;
    }

    /* (non-Javadoc)
     * @see selveria.cfmu.map.model.restriction.IFlowElement#getMaxAltitude()
     */
    public int getMaxAltitude() {
        return boundsMaxAlt;
    }

    /* (non-Javadoc)
     * @see selveria.cfmu.map.model.restriction.IFlowElement#isValidForFL(int)
     */
    public boolean isValidForFL(int aFL) {
        // Half-open band, as in the other atoms.
        return aFL >= boundsMinAlt && aFL < boundsMaxAlt;
    }

    /**
     * Gets the route.
     *
     * @return route.
     */
    protected IRoute getRoute() {
        return route;
    }

    /**
     * Sets the route.
     *
     * @param aRoute the route to set.
     * @throws NullPointerException     if the route is null.
     * @throws IllegalArgumentException if the aRoute has less than 2 points.
     */
    protected void setRoute(IRoute aRoute) {
        // The view needs at least one segment, so a route with fewer than two points is rejected.
        if (aRoute == null) {
            throw new NullPointerException("No null route allowed");
        } else if (aRoute.getPointCount() < 2) {
            throw new IllegalArgumentException("The route " + aRoute.getSystemId() + " must have at least two points.");
        }
        route = aRoute;
    }


    /**
     * Returns the end point.
     *
     * @return the end point
     */
    public IUniqueIdentifier getEndPoint() {
        return endPoint;
    }

    /**
     * Returns the start point.
     *
     * @return the start point
     */
    public IUniqueIdentifier getStartPoint() {
        return startPoint;
    }
}
