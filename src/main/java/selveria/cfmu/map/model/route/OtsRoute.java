package selveria.cfmu.map.model.route;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdLonLatFloatBounds;

import selveria.cfmu.airspace.iem.RouteType;
import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.env.CdrCategory;
import selveria.cfmu.cua.domain.env.FlightLevelSeries;
import selveria.cfmu.cua.domain.env.OtsDirection;
import selveria.cfmu.map.model.IComposedObject;
import selveria.cfmu.map.model.IPoint;
import selveria.cfmu.map.model.weeklyapplicability.WeeklyApplicability;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * This class is intended to hold open track routes. It can be used as a wrapper for {@link OtsRouteTrack}
 * instances. It has a current route track property which can be set using setReferenceDate(DateTime). In short,
 * it produces the open route tracks focused at one date. Setting another date will switch to another route track.
 * Nevertheless, all tracks in one route should belong to the same route, it means they must point to the same points.
 *
 * @see IOtsRoute
 * @see OtsRouteTrack
 */
public class OtsRoute implements IComposedObject, IOtsRoute {

    // setting a serialVersionUID ensures compatibility accross different versions of that class.
    private static final long serialVersionUID = 3805633688531842449L;

    /**
     * Shared by every route that has no current track, so it must never be modified through the
     * returned reference.
     */
    private static final TLcdLonLatFloatBounds EMPTY_BOUNDS = new TLcdLonLatFloatBounds();

    static {
        // Marked defined so callers get a usable zero-extent bounds rather than an undefined one.
        EMPTY_BOUNDS.setDefined(true);
    }

    /**
     * All open tracks included in that route.
     */
    private OtsRouteTrack[] routeTracks;
    /**
     * Current open tracks as defined by setReferenceDate(DateTime) notion.
     */
    private OtsRouteTrack currentRouteTrack;
    /**
     * Technical id of the route.
     */
    private IUniqueIdentifier systemId;
    /**
     * business id
     */
    private String businesId;
    /**
     * Validity interval of the route.
     */
    private DateTime validityStartDate;
    private DateTime validityEndDate;
    /**
     * Direction of the route.
     */
    private OtsDirection direction;

    /**
     * referenceDate is ignored: no track is selected, and routeTracks stays null, so
     * getRouteTrackCount and getRouteTracks would throw until setPoints builds a track.
     */
    public OtsRoute(final IUniqueIdentifier uid, final DateTime referenceDate, final DateTime minDate, final DateTime maxDate) {
        this(uid, null, null, minDate, maxDate, null);
    }

    public OtsRoute(final IUniqueIdentifier aUniqueIdentifier,
                    final String aBusinessId,
                    final OtsDirection aDirection,
                    final DateTime aValidityStartDate,
                    final DateTime aValidityEndDate,
                    final OtsRouteTrack[] aRouteTracks) {
        super();

        // A null array is allowed and leaves the route without tracks, but an empty array is
        // rejected.
        if (aRouteTracks != null) {
            if (aRouteTracks.length == 0) {
                throw new IllegalArgumentException();
            }
            // The array is copied, so later changes to the caller's array do not affect this
            // route; the tracks themselves are shared.
            this.routeTracks = new OtsRouteTrack[aRouteTracks.length];
            System.arraycopy(aRouteTracks, 0, this.routeTracks, 0, aRouteTracks.length);
        }
        this.systemId = aUniqueIdentifier;
        this.businesId = aBusinessId;
        // No track is current until setReferenceDate or setPoints is called, so every relayed
        // query returns its empty default.
        this.currentRouteTrack = null;
        this.direction = aDirection;
        this.validityStartDate = aValidityStartDate;
        this.validityEndDate = aValidityEndDate;
    }

    /**
     * {@inheritDoc}
     */
    public List<RouteSegmentAvailability> getRouteSegmentAvailability(final int aSegmentIndex,
                                                                      final boolean aPositive,
                                                                      final DateTime aDate,
                                                                      final int aLower,
                                                                      final int aUpper) {
        // With no current track, the interval is closed and the CDR category is null, like the other
        // relayed queries. The interval always spans levels 0 to 999, whatever aLower and aUpper
        // are.
        final OpenInterval interval = new OpenInterval((this.currentRouteTrack == null
                                                        ? false
                                                        : this.currentRouteTrack
                                                               .isOpened(aSegmentIndex, aPositive, aDate, aLower, aUpper)),
                                                       0, 999);
        final RouteSegmentAvailability routeSegmentAvailability = new RouteSegmentAvailability();

        //attemps to determine the CDR category according to aDate value
        routeSegmentAvailability.setCdrCategory(this.currentRouteTrack == null
                ? null
                : this.currentRouteTrack.getCdrCategory(aSegmentIndex, aPositive, aDate, aLower, aUpper));
        routeSegmentAvailability.setOpenInterval(interval);
        // The result always holds exactly one availability.
        final ArrayList<RouteSegmentAvailability> availabilities
                = new ArrayList<RouteSegmentAvailability>();
        availabilities.add(routeSegmentAvailability);
        return availabilities;
    }

    /**
     * {@inheritDoc}
     */
    public OtsDirection getDirection() {
        return this.direction;
    }

    /**
     * {@inheritDoc}
     */
    public int getRouteTrackCount() {
        // Throws NullPointerException when the route was built without tracks.
        return this.routeTracks.length;
    }

    /**
     * {@inheritDoc}
     */
    public Iterator getRouteTracks() {
        return Arrays.asList(this.routeTracks).iterator();
    }

    /**
     * {@inheritDoc}
     */
    public OtsRouteTrack getCurrentRouteTrack() {
        return currentRouteTrack;
    }

    /**
     * Set <code>aDate</code> as the reference date of the route. The current route track becomes the first track
     * valid for that date, or none if no track is valid.
     *
     * @param aDate the reference date for the creation of the route.
     */
    public void setReferenceDate(final DateTime aDate) {
        // The current track is kept while it still covers aDate, so once a track is current, later
        // matching tracks are not considered.
        if (this.currentRouteTrack == null
            || !this.currentRouteTrack.isValidForDate(aDate)) {
            // Cleared first so the route has no current track when no track covers aDate.
            this.currentRouteTrack = null;
            if (this.routeTracks != null) {
                // The loop stops at the first track valid for aDate, so array order decides
                // between overlapping tracks.
                for (int i = 0; i < this.routeTracks.length && this.currentRouteTrack == null; i++) {
                    final OtsRouteTrack routeTrack = this.routeTracks[i];
                    if (routeTrack.isValidForDate(aDate)) {
                        this.currentRouteTrack = routeTrack;
                    }
                }
            }
        }
    }

    /**
     * This property returns the Route Type : User Defined, ATS Routes (see RouteType definition)
     *
     * @return a Enum value which is defined RouteType OTS
     */
    public Enum getType() {
        return RouteType.OTS;
    }

    /**
     * @return an IUniqueIdentifier describing the technical id of the route.
     */
    public IUniqueIdentifier getSystemId() {
        return this.systemId;
    }

    public String getBusinessId() {
        return businesId;
    }

    /**
     * {@inheritDoc}
     */
    public boolean isTerminalProcedure() {
        return false;
    }

    /**
     * {@inheritDoc}
     */
    public IUniqueIdentifier getInitialApproachFix() {
        return null;
    }

    /**
     * Unsupported operation.
     *
     * @return a CdrCategory array.
     */
    public CdrCategory[] getCategories() {
        // The operations below are not provided by open track routes and always throw.
        throw new UnsupportedOperationException();
    }

    /**
     * Unsupported operation.
     *
     * @return a FlightLevelSeries array.
     */
    public FlightLevelSeries[] getFLSeries() {
        throw new UnsupportedOperationException();
    }

    /**
     * Unsupported operation.
     *
     * @return a int[3] containing data.
     */
    public int[] getIntData() {
        throw new UnsupportedOperationException();
    }

    /**
     * Unsupported operation.
     *
     * @param aDownStream unused
     * @return nothing, always throws.
     */
    public int getRPCount(final boolean aDownStream) {
        throw new UnsupportedOperationException();
    }

    /**
     * Unsupported operation.
     *
     * @return a WeeklyApplicability array.
     */
    public WeeklyApplicability[] getWeeklyApplicabilities() {
        throw new UnsupportedOperationException();
    }

    /**
     * Unsupported operation.
     *
     * @return boolean.
     */
    public boolean hasDifference(final Object aSource) {
        throw new UnsupportedOperationException();
    }

    /**
     * Return the current route track bounds. In case there is no current route track, an empty bounds instance is
     * returned.
     *
     * @return the current route track bounds.
     */
    public ILcdBounds getBounds() {
        // Never returns null when there is no current track; it returns the shared defined empty
        // bounds.
        return (this.currentRouteTrack == null ? OtsRoute.EMPTY_BOUNDS
                                               : this.currentRouteTrack.getBounds());
    }

    /**
     * Return whether the route is valid at the given date.
     *
     * @param aDate DateTime to check
     * @return true if there is a current route track and the route validity period covers aDate. Otherwise returns
     * false.
     */
    public boolean isValidForDate(final DateTime aDate) {
        // Needs both a current track and a date within the route period, start inclusive and end
        // exclusive. With a period of 10:00 to 12:00, 10:00 is valid and 12:00 is not.
        return (this.currentRouteTrack != null
                && (DateHelper.compare(this.validityStartDate, aDate) <= 0)
                && (DateHelper.compare(this.validityEndDate, aDate) > 0));
    }

    /**
     * {@inheritDoc}
     */
    public DateTime getBoundsMinDate() {
        return this.validityStartDate;
    }

    /**
     * {@inheritDoc}
     */
    public DateTime getBoundsMaxDate() {
        return this.validityEndDate;
    }

    /**
     * Return the CdrCategory of the given index, if any. This relays the corresponding call to the current route
     * track.
     *
     * @param aSegment           the segment index for which the CdrCatgory is requested
     * @param aPositiveDirection true if the object is flown in the positive direction when element <code>aSegment</code>
     *                           of the object's polyline is flown through, false if the object is flown in the negative
     *                           direction.
     * @param aCdr               the cdr index
     * @return the CdrCategory for a segment, in the given direction at the give index. Return null if there is no
     * current track.
     */
    public CdrCategory getCdrCategory(final int aSegment, final boolean aPositiveDirection, final int aCdr) {
        // The relayed queries below return null, 0 or -1 when there is no current track, instead
        // of throwing.
        return (this.currentRouteTrack == null
                ? null
                : this.currentRouteTrack.getCdrCategory(aSegment, aPositiveDirection, aCdr));
    }

    /**
     * Return the number of CDR defined for a segment in the given direction. This is relayed to the call to the current
     * track route.
     *
     * @param aSegment           the segment index for which the number of CDR is asked for.
     * @param aPositiveDirection true if the object is flown in the positive direction when element <code>aSegment</code>
     *                           of the object's polyline is flown through, false if the object is flown in the negative
     *                           direction.
     * @return the number of CDR defined for a segment, in the given direction. Return 0 if there is no current route
     * track.
     */
    public int getCdrDefinitionCount(final int aSegment, final boolean aPositiveDirection) {
        return (this.currentRouteTrack == null
                ? 0
                : this.currentRouteTrack.getCdrDefinitionCount(aSegment, aPositiveDirection));
    }

    /**
     * Return the WeeklyApplicability of the given index, as given by the current route track.
     *
     * @param aSegmentIndex      the segment index for which the WeeklyApplicability is requested
     * @param aDirectionPositive true if the object is flown in the positive direction when element
     *                           <code>aSegmentIndex</code> of the object's polyline is flown through, false if the
     *                           object is flown in the negative direction.
     * @param aCdrIndex          the cdr index
     * @return the WeeklyApplicabilty for a segment, in the given direction at the give index, or null if there is no
     * current route track.
     */
    public WeeklyApplicability getApplicability(final int aSegmentIndex,
                                                final boolean aDirectionPositive,
                                                final int aCdrIndex) {
        return (this.currentRouteTrack == null
                ? null
                : this.currentRouteTrack.getApplicability(aSegmentIndex, aDirectionPositive, aCdrIndex));
    }

    public FlightLevelSeries getFLSeries(final int aSegmentIndex,
                                         final boolean aDirectionPositive,
                                         final int aCdrIndex) {
        return (this.currentRouteTrack == null
                ? null
                : this.currentRouteTrack.getFLSeries(aSegmentIndex, aDirectionPositive, aCdrIndex));
    }

    public IPoint getIPoint(final int aSegmentIndex) {
        return (this.currentRouteTrack == null
                ? null
                : this.currentRouteTrack.getIPoint(aSegmentIndex));
    }

    public short getLowerFL(final int aSegmentIndex,
                            final boolean aDirectionPositive,
                            final int aCdrIndex) {
        return (this.currentRouteTrack == null
                ? 0
                : this.currentRouteTrack.getLowerFL(aSegmentIndex, aDirectionPositive, aCdrIndex));
    }

    /**
     * Return the ith point of this polyline.
     *
     * @param i the index of the point to return
     * @return the ith point of this polyline.
     * @throws IndexOutOfBoundsException If i is greater than the index of the last point of this polyline.
     * @see #getPointCount()
     */
    public ILcdPoint getPoint(final int i)
            throws IndexOutOfBoundsException {
        // Returns null rather than throwing when there is no current track, despite the documented
        // exception.
        return (this.currentRouteTrack == null
                ? null
                : this.currentRouteTrack.getPoint(i));
    }

    /**
     * Return the current route track point count or 0, if there is no current track.
     *
     * @return the point count for the current route track or 0, if there is no current track
     */
    public int getPointCount() {
        return (this.currentRouteTrack == null
                ? 0
                : this.currentRouteTrack.getPointCount());
    }

    public short getUpperFL(final int aSegmentIndex,
                            final boolean aDirectionPositive,
                            final int aCdrIndex) {
        return (this.currentRouteTrack == null
                ? 0
                : this.currentRouteTrack.getUpperFL(aSegmentIndex, aDirectionPositive, aCdrIndex));
    }

    /**
     * Return the index of the point whose id matches the passed in id. Return -1 if the id is not found at all or if
     * the route has no current track.
     *
     * @param aId the waypoint id to lookup for in the segment list
     * @return the index of the given id in the current route track.
     */
    public int indexOf(final IUniqueIdentifier aId) {
        return (this.currentRouteTrack == null
                ? -1
                : this.currentRouteTrack.indexOf(aId));
    }

    /**
     * Return a single open interval telling whether the segment is opened in the current route track.
     *
     * @param aSegmentIndex      the segment index
     * @param aPositiveDirection the direction in which the segment is flown
     * @param aCdr               the cdr index
     * @param aDate              the date to check
     * @return a one element array; the interval is closed if there is no current route track.
     */
    public OpenInterval[] isOpened(final int aSegmentIndex,
                                   final boolean aPositiveDirection,
                                   final int aCdr,
                                   final DateTime aDate) {
        // With no current track, the single interval is closed.
        final OpenInterval openInterval = new OpenInterval((this.currentRouteTrack == null
                                                            ? false
                                                            : this.currentRouteTrack.isOpened(aSegmentIndex, aPositiveDirection, aCdr, aDate)));
        final OpenInterval[] openIntervals = new OpenInterval[1];
        openIntervals[0] = openInterval;

        return openIntervals;
    }

    /**
     * Return true if this route is built around <code>aId</code>. Return false otherwise.
     *
     * @return true if this route is built around <code>aId</code>. Return false otherwise.
     */
    public boolean refersTo(final IUniqueIdentifier aId) {
        // Depends on the current track, so the result can change after setReferenceDate.
        return (this.indexOf(aId) != -1);
    }

    /**
     * Insert aPoint in the area between aIndex-1 and aIndex of this routeTrack.
     */
    protected void insert2DPoint(final int aIndex, final IPoint aPoint) {
        // The point edits below work only on the current track and throw NullPointerException when
        // there is none.
        this.currentRouteTrack.insert2DPoint(aIndex, aPoint);
    }

    /**
     * Move aIndex-ith point of this segment to aPoint.
     */
    protected final void move2DPoint(final int aIndex, final IPoint aPoint) throws IndexOutOfBoundsException {
        this.currentRouteTrack.move2DPoint(aIndex, aPoint);
    }

    /**
     * Remove aIndex-th point from this segment.
     */
    protected final void remove2DPoint(final int aIndex) throws IndexOutOfBoundsException {
        this.currentRouteTrack.remove2DPoint(aIndex);
    }

    /**
     * Change the point of this polyline to the given ones. Replacement points may have different number than previous
     * ones, but in any case, the number of new points must be greater than one.
     *
     * @param aPoints the new points, which will replace old points. The length of this array must be greater than one.
     * @return true the points of the given currentRouteTrack has effectively been changed, false that points has not
     * been modifi by thie call.
     */
    protected boolean setPoints(final IPoint[] aPoints) {
        // Fewer than two points discards all tracks, so a fresh single track is built from aPoints
        // below.
        if (aPoints.length < 2) {
            this.currentRouteTrack = null;
            this.routeTracks = null;
        }

        // A new track uses the route validity period both as its applicability and as its
        // activation period.
        if (this.currentRouteTrack == null) {
            this.routeTracks = new OtsRouteTrack[1];
            this.routeTracks[0] = new OtsRouteTrack(aPoints, this.validityStartDate, this.validityEndDate,
                                                    this.validityStartDate, this.validityEndDate);
            this.currentRouteTrack = this.routeTracks[0];
        }

        // For a newly built track this returns false, because its bounds were already set from the
        // same points in the constructor.
        return this.currentRouteTrack.setPoints(aPoints);
    }

    // ---------------------------------------------------------------------------------------------------------
    // bean getter and setter
    protected void setBusinessId(String bId) {
        this.businesId = bId;
    }

    protected void setDirection(final OtsDirection direction) {
        this.direction = direction;
    }

    // ---------------------------------------------------------------------------------------------------------
    // equals method
    @Override
    public boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }

        if (!(obj instanceof OtsRoute)) {
            return false;
        }

        final OtsRoute ots = (OtsRoute)obj;

        // systemId and both validity dates must be non-null, or this throws NullPointerException.
        // Tracks and the current track are not compared. hashCode uses the same fields.
        return systemId.equals(ots.systemId)
               && Objects.equals(this.businesId, ots.businesId)
               && Objects.equals(this.direction, ots.direction)
               && this.validityEndDate.equals(ots.validityEndDate)
               && this.validityStartDate.equals(ots.validityStartDate);
    }

    @Override
    public int hashCode() {
        return Objects.hash(systemId, businesId, direction, validityStartDate, validityEndDate);
    }
}
