/*
 * Models a route as an ordered array of points plus a set of route portions (RPs). Each RP gives a
 * flight-level band, a CDR category, a flight-level series and a weekly applicability over a run
 * of consecutive points, read either downstream or upstream. RP data lives in parallel arrays
 * indexed by RP number, with downstream RPs first and upstream RPs after a boundary index. After
 * any change to points or RPs, updateSegmentCdrData rebuilds per-segment lookup tables, and every
 * per-segment query (category, levels, applicability, availability) reaches its RP index through
 * them. Point insertion and removal first shift RP starts and lengths, then replace the points and
 * recompute bounds, then rebuild the tables.
 */
package selveria.cfmu.map.model.route;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;

import selveria.cfmu.airspace.iem.RouteType;
import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.chmi.model.ReferenceNotFoundException;
import selveria.cfmu.chmi.model.map.ICdrDefinition;
import selveria.cfmu.chmi.model.map.IRouteTrackPortion;
import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.env.CdrCategory;
import selveria.cfmu.cua.domain.env.FlightLevelSeries;
import selveria.cfmu.map.model.IComposedObject;
import selveria.cfmu.map.model.IPoint;
import selveria.cfmu.map.model.IUpdateable;
import selveria.cfmu.map.model.TBoundsCalculator;
import selveria.cfmu.map.model.weeklyapplicability.WeeklyApplicability;
import selveria.cfmu.map.model.weeklyapplicability.WeeklyApplicabilityCoder;

import lombok.SneakyThrows;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Equality and hash use only the unique identifier and the bounds dates, while hasDifference
 * compares the full content.
 */
public class Route implements IComposedObject, IUpdateable, IRoute {
    /**
     * Serial Version.
     */
    private static final long serialVersionUID = -7079973444241333765L;

    /**
     * Parallel to flSeries and weeklyApplicability: entry i of each belongs to RP i.
     */
    private CdrCategory[] category;
    /**
     * Holds four ints per RP at offset 4*i: upper FL, lower FL, start point index and signed
     * length. A downstream RP covering points 2..4 stores start 2 and length 3, and an upstream RP
     * covering points 5 down to 2 stores start 5 and length -4.
     */
    private int[] intDatas;
    private FlightLevelSeries[] flSeries;
    private WeeklyApplicability[] weeklyApplicability;

    /**
     * Number of RPs in both directions; the full constructor takes it from flSeries.length, and
     * setRoutePortions takes it from the CDR count of the portions.
     */
    private int totalRPCount;
    /**
     * Count of downstream RPs: indexes below it are downstream, and the rest up to totalRPCount
     * are upstream.
     */
    private int upDownBoundary;
    private String bId;
    private Enum type;
    /**
     * Recomputed by setPoints, and kept unchanged when the calculator returns null.
     */
    private ILcdBounds bounds;
    /**
     * Transient, so after deserialization it is null and getPointCount reports 0 until points are
     * set again.
     */
    private transient IPoint[] points;
    private IUniqueIdentifier uniqueIdentifier;
    /**
     * Set only by the constructor that takes an initial approach fix.
     */
    private IUniqueIdentifier InitialApproachFix;
    protected DateTime minDate;
    protected DateTime maxDate;

    /**
     * For each segment, the indexes of the positive (downstream) route portions going through it.
     */
    private int[][] positiveRoutePortions;
    /**
     * For each segment, the indexes of the negative (upstream) route portions going through it.
     */
    private int[][] negativeRoutePortions;

    /**
     * Leaves points, RP arrays and segment tables unset, so points and route portions must be set
     * before any per-segment query, because those queries read the segment tables.
     */
    public Route(final IUniqueIdentifier uid) {
        uniqueIdentifier = uid;
    }

    /**
     * Constructor setting the min/max bounds dates.
     */
    public Route(final IUniqueIdentifier uid, final DateTime minDate, final DateTime maxDate) {
        this(uid);
        this.minDate = minDate;
        this.maxDate = maxDate;
    }

    /**
     * setPoints copies the array and computes bounds, so points must not be null.
     */
    private Route(final IUniqueIdentifier uid, final String bid,
                  final Enum type, final IPoint[] points) {
        this(uid);
        this.type = type;
        bId = bid;
        setPoints(points);
    }

    public Route(final IUniqueIdentifier uid, final String bId, final Enum type,
            final IPoint[] points, final CdrCategory[] category, final int[] intData,
            final FlightLevelSeries[] flSeries, final WeeklyApplicability[] weeklyApplicability, final int upDownBoundary) {
        this(uid, bId, type, points);
        intDatas = intData;
        this.category = category;
        this.flSeries = flSeries;
        this.weeklyApplicability = weeklyApplicability;
        this.upDownBoundary = upDownBoundary;
        // Every RP array must therefore hold at least flSeries.length entries, and intData four
        // times that.
        totalRPCount = flSeries.length;

        /* Ensure that the route portion information is consistent with the points of the route. */
        for (int i = 0; i < getTotalRPCount(); i++) {
            // For a downstream RP this is one past its last point, and for an upstream RP the +1
            // turns start + length into its last point index. Start 2 and length 3 give 5, which
            // needs at least 5 points; start 5 and length -4 give 2.
            final int endIndex = getRPLength(i) + getRPStartPointIndex(i) + (getRPLength(i) < 0 ? 1 : 0);
            if (endIndex > getPointCount() || endIndex < 0) {
                throw new IllegalArgumentException("Inconsistent route portion data on route[" + getBusinessId() +
                           "]: #Points[" + getPointCount() + "]  RP[" + i + "] RP start index[" + getRPStartPointIndex(i) +
                           "] RP end index[" + endIndex + "]");
            }
        }

        // Segment tables can only be built once both points and RP data are in place.
        updateSegmentCdrData();
    }

    /**
     * Constructor also setting the route min and max bounds dates.
     *
     * @param minDate min bounds date
     * @param maxDate max bounds date
     */
    public Route(final IUniqueIdentifier uid,
                 final String bid,
                 final Enum type,
                 final IPoint[] points,
                 final CdrCategory[] category,
                 final int[] intData,
                 final FlightLevelSeries[] flLSeries,
                 final WeeklyApplicability[] weeklyApplicability,
                 final int upDownBoundary,
                 final DateTime minDate,
                 final DateTime maxDate) {

        this(uid, bid, type, points, category, intData, flLSeries, weeklyApplicability, upDownBoundary);
        this.minDate = minDate;
        this.maxDate = maxDate;
    }

    public Route(final IUniqueIdentifier uid,
                 final String bid,
                 final Enum type,
                 final IPoint[] points,
                 final CdrCategory[] category,
                 final int[] intData,
                 final FlightLevelSeries[] flLSeries,
                 final WeeklyApplicability[] weeklyApplicability,
                 final int upDownBoundary,
                 final DateTime minDate,
                 final DateTime maxDate,
                 final IUniqueIdentifier initialApproachFix) {

        this(uid, bid, type, points, category, intData, flLSeries, weeklyApplicability, upDownBoundary,
             minDate, maxDate);
        InitialApproachFix = initialApproachFix;
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof Route)) {
            return false;
        }
        final Route route = (Route) obj;
        // Two routes with the same identifier but different bounds dates are unequal;
        // uniqueIdentifier must be non-null or this throws.
        return uniqueIdentifier.equals(route.uniqueIdentifier) &&
               Objects.equals(minDate, route.minDate) && Objects.equals(maxDate, route.maxDate);
    }

    @Override
    public int hashCode() {
        // Combines the same three fields as equals, with null dates hashing to 0, so equal routes
        // get equal hashes.
        int result = 17;
        result = result * 17 + uniqueIdentifier.hashCode();
        result = result * 17 + Objects.hashCode(minDate);
        result = result * 17 + Objects.hashCode(maxDate);
        return result;
    }

    @Override
    public DateTime getBoundsMinDate() {
        return minDate;
    }

    @Override
    public DateTime getBoundsMaxDate() {
        return maxDate;
    }

    @Override
    public boolean isTerminalProcedure() {
        // Type is compared by identity against the RouteType constants; for these types
        // getRouteSegmentAvailability ignores the altitude filter.
        return getType() == RouteType.SID ||
               getType() == RouteType.STAR ||
               getType() == RouteType.IAP;
    }

    @Override
    public IUniqueIdentifier getInitialApproachFix() {
        return InitialApproachFix;
    }

    /**
     * Method that checks if the given altitude range is valid in the route segment range.
     *
     * @param aCdrUpdateLower the lower altitude of the route segment
     * @param aCdrUpdateUpper the upper altitude of the route segment
     * @param aLower the lower altitude to check
     * @param aUpper the upper altitude to check
     * @return <code>true</code> if there is an intersection, <code>false</code> otherwise
     */
    private static boolean isValidForAltitude(final int aCdrUpdateLower, final int aCdrUpdateUpper, final int aLower, final int aUpper) {

        // A single level (lower == upper) is inside the CDR band when cdrLower <= level <
        // cdrUpper, so against band 100-200 level 150 passes and 200 fails. A range overlaps
        // unless it lies wholly at or below the band's lower bound or at or above its upper bound,
        // so 200-300 fails and 150-250 passes.
        if (aUpper == aLower) {
            return (aUpper < aCdrUpdateUpper) && (aUpper >= aCdrUpdateLower);
        } else if (aUpper <= aCdrUpdateLower) {
            return false;
        } else if (aLower >= aCdrUpdateUpper) {
            return false;
        }
        return true;
    }

    /**
     * Gives one availability entry for each CDR on the segment whose applicability matches the
     * date and whose band meets the requested levels, then sorts the entries with
     * RouteSegmentAvailabilityComparator. Returns null rather than a list as soon as any CDR on
     * the segment has no applicability.
     */
    @Override
    public List<RouteSegmentAvailability> getRouteSegmentAvailability(final int segmentIndex, final boolean downStream, final DateTime date, final int lower, final int upper) {

        final ArrayList<RouteSegmentAvailability> list = new ArrayList<RouteSegmentAvailability>();

        // Number of RPs covering this segment in the given direction; each is then visited by its
        // position in the segment table.
        final int cdrDefinitionCount = getCdrDefinitionCountIntern(segmentIndex, downStream);

        int minLower = 999;
        int maxUpper = 0;

        for (int cdr = 0; cdr < cdrDefinitionCount; cdr++) {

            final WeeklyApplicability applicability = getApplicabilityIntern(segmentIndex, downStream, cdr);
            if (applicability == null) {
                // no applicability ... something went wrong
                return null;
            }

            final short lowerFL = getLowerFLIntern(segmentIndex, downStream, cdr);
            final short upperFL = getUpperFLIntern(segmentIndex, downStream, cdr);

            // Terminal procedures skip the altitude check, so only the date filters them.
            if (applicability.isValidForDate(date) // matching date
                && (isTerminalProcedure() || isValidForAltitude(lowerFL, upperFL, lower, upper)) // matching altitude
               ) {

                final RouteSegmentAvailability availability = new RouteSegmentAvailability();

                final CdrCategory category = getCdrCategoryIntern(segmentIndex, downStream, cdr);
                availability.setCdrCategory(category);
                // The interval is marked open when the category is ZERO, ONE or UNDEFINED.
                availability.setOpenInterval(new OpenInterval(isOpened(category), lowerFL, upperFL));

                list.add(availability);

                minLower = Math.min(lowerFL, minLower);
                maxUpper = Math.max(upperFL, maxUpper);
            }
        }

        // Sorting follows filtering, so the result is in the comparator's order, not RP index
        // order.
        Collections.sort(list, new RouteSegmentAvailabilityComparator());

        return list;
    }

    @Override
    public OpenInterval[] isOpened(final int segmentIndex, final boolean downStream, final int cdrDefinitionIndex, final DateTime date) {
        return isOpenedIntern(segmentIndex, downStream, cdrDefinitionIndex, date);
    }

    /**
     * Builds a one-element array holding the interval of the single CDR named by segment,
     * direction and position, taking open-ness from its category and its bounds from its lower and
     * upper FL.
     */
    protected OpenInterval[] isOpenedIntern(final int segmentIndex, final boolean downStream, final int cdrDefinitionIndex, final DateTime date) {
        final OpenInterval openInterval = new OpenInterval(isOpened(getCdrCategoryIntern(segmentIndex, downStream, cdrDefinitionIndex)),
                                                           getLowerFLIntern(segmentIndex, downStream, cdrDefinitionIndex),
                                                           getUpperFLIntern(segmentIndex, downStream, cdrDefinitionIndex));
        final OpenInterval[] openIntervals = new OpenInterval[1];
        openIntervals[0] = openInterval;
        return openIntervals;
    }

    @Override
    public String getBusinessId() {
        return bId;
    }

    @Override
    public int getPointCount() {
        // Zero when points were never set or were dropped by deserialization.
        return (points != null) ? points.length : 0;
    }

    private int getRPStartPointIndex(final int rpPIndex) {
        // Third int of the RP's four-int block.
        return intDatas[4 * rpPIndex + 2];
    }

    @Override
    public FlightLevelSeries[] getFLSeries() {
        return flSeries;
    }

    @Override
    public int[] getIntData() {
        return intDatas;
    }

    @Override
    public Enum getType() {
        return type;
    }

    @Override
    public String toString() {
        return getBusinessId();
    }

    @Override
    public IPoint getIPoint(final int index) throws IndexOutOfBoundsException {
        return points[index];
    }

    @Override
    public ILcdBounds getBounds() {
        return bounds;
    }

    @Override
    public ILcdPoint getPoint(final int index) {
        return getIPoint(index);
    }

    @Override
    public int getRPCount(final boolean downStream) {
        // Downstream RPs are indexes 0..upDownBoundary-1 and upstream RPs fill the rest, so with 5
        // RPs and a boundary of 3, downstream gives 3 and upstream gives 2.
        return downStream ? upDownBoundary : (totalRPCount - upDownBoundary);
    }

    private WeeklyApplicability getRPWeeklyApplicability(final int rpIndex) {
        return weeklyApplicability[rpIndex];
    }

    @Override
    public CdrCategory[] getCategories() {
        return category;
    }

    @Override
    public WeeklyApplicability[] getWeeklyApplicabilities() {
        return weeklyApplicability;
    }

    @Override
    public IUniqueIdentifier getSystemId() {
        return uniqueIdentifier;
    }

    /**
     * The argument must be an IRoute, and initFromRouteWithoutDate further casts it to Route; the
     * bounds dates are copied as well.
     */
    @Override
    public void updateFrom(final Object aObject) {
        initFromRoute((IRoute) aObject);
    }

    @Override
    public boolean hasDifference(final Object object) {

        // Anything that is not an IRoute counts as different.
        boolean same = false;

        if (object instanceof IRoute) {
            final Route source = (Route) object;

            // Point counts are compared before isPointsSame, because that loop walks this route's
            // points and reads the same indexes on the source. The && chain stops at the first
            // mismatch, and type is compared by identity.
            same = source.getSystemId().equals(getSystemId()) &&
                   source.getBusinessId().equals(getBusinessId()) &&
                   source.getType() == getType() &&
                   source.getPointCount() == getPointCount() &&
                   isPointsSame(source) &&
                   isSegmentsSame(source) &&
                   Objects.equals(source.getBoundsMinDate(), getBoundsMinDate()) &&
                   Objects.equals(source.getBoundsMaxDate(), getBoundsMaxDate());
        }

        return !same;
    }

    /**
     * Linear scan that returns the first point whose identifier matches through idsAreEqual, or -1
     * when none matches or no points are set. Subclasses can change the match by overriding
     * idsAreEqual.
     */
    @Override
    public final int indexOf(final IUniqueIdentifier uid) {
        if (points != null) {
            for (int i = 0; i < points.length; i++) {
                final IUniqueIdentifier id = points[i].getSystemId();
                if (idsAreEqual(id, uid)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * uid1 comes from a point and must be non-null.
     */
    protected boolean idsAreEqual(final IUniqueIdentifier uid1, final IUniqueIdentifier uid2) {
        return uid1.equals(uid2);
    }

    @Override
    public int getCdrDefinitionCount(final int segmentIndex, final boolean downStream) {
        return getCdrDefinitionCountIntern(segmentIndex, downStream);
    }

    /**
     * Returns 0 when the segment row is null; segmentIndex must be in 0..pointCount-2 or the array
     * access throws.
     */
    protected int getCdrDefinitionCountIntern(final int segmentIndex, final boolean downStream) {
        if (downStream) {
            return (positiveRoutePortions[segmentIndex] == null) ? 0 : positiveRoutePortions[segmentIndex].length;
        } else {
            return (negativeRoutePortions[segmentIndex] == null) ? 0 : negativeRoutePortions[segmentIndex].length;
        }
    }

    @Override
    public WeeklyApplicability getApplicability(final int segmentIndex, final boolean downStream, final int cdrDefinitionIndex) {
        return getApplicabilityIntern(segmentIndex, downStream, cdrDefinitionIndex);
    }

    /**
     * Maps segment, direction and position to an RP index through the segment table, then reads
     * that RP's applicability; the category, FL series and FL getters below use the same two
     * steps. A position at or past getCdrDefinitionCount throws ArrayIndexOutOfBoundsException.
     */
    protected WeeklyApplicability getApplicabilityIntern(final int segmentIndex, final boolean downStream, final int cdrDefinitionIndex) {
        final int rpIndex;
        if (downStream) {
            rpIndex = positiveRoutePortions[segmentIndex][cdrDefinitionIndex];
        } else {
            rpIndex = negativeRoutePortions[segmentIndex][cdrDefinitionIndex];
        }
        return getRPWeeklyApplicability(rpIndex);
    }

    @Override
    public CdrCategory getCdrCategory(final int segmentIndex, final boolean downStream, final int cdrDefinitionIndex) {
        return getCdrCategoryIntern(segmentIndex, downStream, cdrDefinitionIndex);
    }

    protected CdrCategory getCdrCategoryIntern(final int segmentIndex, final boolean downStream, final int cdrDefinitionIndex) {
        final int rpIndex;
        if (downStream) {
            rpIndex = positiveRoutePortions[segmentIndex][cdrDefinitionIndex];
        } else {
            rpIndex = negativeRoutePortions[segmentIndex][cdrDefinitionIndex];
        }
        return getRPCategory(rpIndex);
    }

    @Override
    public FlightLevelSeries getFLSeries(final int segmentIndex, final boolean downStream, final int cdrDefinitionIndex) {
        return getFLSeriesIntern(segmentIndex, downStream, cdrDefinitionIndex);
    }

    protected FlightLevelSeries getFLSeriesIntern(final int segmentIndex, final boolean downStream, final int cdrDefinitionIndex) {
        final int rpIndex;
        if (downStream) {
            rpIndex = positiveRoutePortions[segmentIndex][cdrDefinitionIndex];
        } else {
            rpIndex = negativeRoutePortions[segmentIndex][cdrDefinitionIndex];
        }
        return getRPFLSeries(rpIndex);
    }

    @Override
    public short getLowerFL(final int segmentIndex, final boolean downStream, final int cdrDefinitionIndex) {
        return getLowerFLIntern(segmentIndex, downStream, cdrDefinitionIndex);
    }

    /**
     * The value comes from the int table narrowed to short.
     */
    protected short getLowerFLIntern(final int segmentIndex, final boolean downStream, final int cdrDefinitionIndex) {
        final int rpIndex;
        if (downStream) {
            rpIndex = positiveRoutePortions[segmentIndex][cdrDefinitionIndex];
        } else {
            rpIndex = negativeRoutePortions[segmentIndex][cdrDefinitionIndex];
        }
        return getRPLowerFL(rpIndex);
    }

    @Override
    public short getUpperFL(final int segmentIndex, final boolean downStream, final int cdrDefinitionIndex) {
        return getUpperFLIntern(segmentIndex, downStream, cdrDefinitionIndex);
    }

    protected short getUpperFLIntern(final int segmentIndex, final boolean downStream, final int cdrDefinitionIndex) {
        final int rpIndex;
        if (downStream) {
            rpIndex = positiveRoutePortions[segmentIndex][cdrDefinitionIndex];
        } else {
            rpIndex = negativeRoutePortions[segmentIndex][cdrDefinitionIndex];
        }
        return getRPUpperFL(rpIndex);
    }

    @Override
    public boolean isValidForDate(final DateTime date) {
        // Checks against the route's own bounds dates, so a route with either bound null is never
        // valid.
        return isValidForDate(getBoundsMinDate(), getBoundsMaxDate(), date);
    }

    @Override
    public boolean refersTo(final IUniqueIdentifier uid) {
        // True when any point carries the given identifier.
        return indexOf(uid) != -1;
    }


    protected void setBusinessId(final String bid) {
        bId = bid;
    }

    protected void setType(final Enum type) {
        this.type = type;
    }

    /**
     * Counts both directions, unlike getRPCount.
     */
    public int getTotalRPCount() {
        return totalRPCount;
    }

    /**
     * Builds the copy through the full constructor, so it is revalidated and its segment tables
     * rebuilt. Points, weekly applicabilities and the identifier are cloned; categories and FL
     * series go into new arrays that hold the same element objects. SneakyThrows lets checked
     * exceptions from the element clone calls pass without a throws clause.
     */
    @Override
    @SneakyThrows
    protected Object clone() {
        final IPoint[] clonedPoints = new IPoint[points.length];
        for (int index = 0; index < clonedPoints.length; index++) {
            clonedPoints[index] = (IPoint) points[index].clone();
        }

        final CdrCategory[] clonedCategories = new CdrCategory[category.length];
        for (int index = 0; index < clonedCategories.length; index++) {
            clonedCategories[index] = category[index];
        }

        final int[] clonedIntDatas = new int[intDatas.length];
        for (int index = 0; index < clonedIntDatas.length; index++) {
            clonedIntDatas[index] = intDatas[index];
        }

        final FlightLevelSeries[] clonedFlSeries = new FlightLevelSeries[flSeries.length];
        for (int index = 0; index < clonedFlSeries.length; index++) {
            clonedFlSeries[index] = flSeries[index];
        }

        final WeeklyApplicability[] clonedWeeklyApplicability = new WeeklyApplicability[weeklyApplicability.length];
        for (int index = 0; index < clonedWeeklyApplicability.length; index++) {
            clonedWeeklyApplicability[index] = (WeeklyApplicability)weeklyApplicability[index].clone();
        }

        return new Route((IUniqueIdentifier) uniqueIdentifier.clone(), bId, type, clonedPoints, clonedCategories,
                         clonedIntDatas, clonedFlSeries, clonedWeeklyApplicability, upDownBoundary, minDate, maxDate);
    }

    public IUniqueIdentifier getPointId(final int index) throws IndexOutOfBoundsException {
        return points[index].getSystemId();
    }

    protected String getBusinessPointId(final int index) throws IndexOutOfBoundsException {
        return points[index].getBusinessId();
    }

    /**
     * Writes the fourth int of the RP's block; the segment tables stay stale until
     * updateSegmentCdrData runs.
     */
    protected final void setRPLength(final int rpIndex, final int length) {
        intDatas[4 * rpIndex + 3] = length;
    }

    protected final void setRPStartPointIndex(final int rpIndex, final int pointIndex) {
        intDatas[4 * rpIndex + 2] = pointIndex;
    }

    /**
     * Builds an array one longer with p at index and the later points shifted right, or a
     * one-point array when no points exist yet; index may range from 0 to the current point count.
     */
    protected void insert2DPoint(final int index, final IPoint p) {
        IPoint[] newPoints = null;
        if (points != null) {
            newPoints = new IPoint[points.length + 1];
            System.arraycopy(points, 0, newPoints, 0, index);
            newPoints[index] = p;
            System.arraycopy(points, index, newPoints, index + 1,
                    points.length - index);
        } else {
            newPoints = new IPoint[] { p };
        }
        // RP starts and lengths are shifted first, which touches only intDatas; the segment tables
        // are rebuilt last because they depend on the new point count.
        updateRPOnPointInsert(index);
        setPoints(newPoints);
        updateSegmentCdrData();
    }

    /**
     * Replaces one point in place; point count and RP data do not change, so only the copy and the
     * bounds from setPoints are redone.
     */
    protected final void move2DPoint(final int index, final IPoint p)
            throws IndexOutOfBoundsException {
        points[index] = p;
        setPoints(points);
    }

    protected final void remove2DPoint(final int index)
            throws IndexOutOfBoundsException {
        IPoint[] newPoints = null;
        // mirror of the insertion process
        if (points != null) {
            if (points.length == 1) {
                newPoints = new IPoint[0];
            } else {
                newPoints = new IPoint[points.length - 1];
                int j = 0;
                // j walks the old array and skips the slot at index, so removing index 1 from [a,
                // b, c] gives [a, c].
                for (int i = 0; i < newPoints.length; i++) {
                    if (j == index) {
                        j++;
                    }
                    newPoints[i] = points[j];
                    j++;
                }
            }
        }

        // Same order as insertion: adjust RPs, replace points, then rebuild the tables.
        updateRPOnPointRemove(index);
        setPoints(newPoints);
        updateSegmentCdrData();
    }

    /**
     * Half-open range, valid when start <= date < end, where DateHelper.ETERNITY as end means no
     * upper limit; any null argument gives false.
     */
    protected boolean isValidForDate(final DateTime start, final DateTime end, final DateTime date) {
        final boolean isValid;

        if (date == null) {
            isValid = false;
        } else if ((start == null) || (end == null)) {
            isValid = false;
        } else if (date.equals(start)) {
            isValid = true;
        } else if (date.getTime() > start.getTime()) {
            if (DateHelper.ETERNITY.equals(end) || (date.getTime() < end.getTime())) {
                isValid = true;
            } else {
                isValid = false;
            }
        } else {
            isValid = false;
        }

        return isValid;
    }

    /**
     * Stores a copy of aPoints, which must be non-null, and recomputes 2D bounds. Returns true
     * only when the calculator yields non-null bounds that differ from the current ones; otherwise
     * the old bounds stay.
     */
    protected boolean setPoints(final IPoint[] aPoints) {
        this.points = new IPoint[aPoints.length];
        System.arraycopy(aPoints, 0, points, 0, aPoints.length);

        final ILcdBounds newBounds = TBoundsCalculator.calculate2DBounds(aPoints);
        if (newBounds != null && (bounds == null || !bounds.equals(newBounds))) {
            this.bounds = newBounds;
            return true;
        }
        return false;
    }

    /**
     * Rebuilds all RP data from track portions: each CDR of a portion becomes one RP that shares
     * the portion's start and length, and downstream portions come first so their CDR count
     * becomes upDownBoundary. Throws ReferenceNotFoundException when a portion names a point not
     * on the route, and IllegalArgumentException when a downstream portion runs backwards or an
     * upstream one runs forwards.
     */
    protected void setRoutePortions(final IRouteTrackPortion[] upPortions, final IRouteTrackPortion[] downPortions) throws IllegalArgumentException, ReferenceNotFoundException {
        final int segmentCount = getPointCount() == 0 ? 0 : getPointCount() - 1;
        this.positiveRoutePortions = new int[segmentCount][];
        this.negativeRoutePortions = new int[segmentCount][];

        // Both checks run before any field other than the segment tables is written, so a missing
        // point leaves the RP data as it was.
        checkConsistency(upPortions);
        checkConsistency(downPortions);

        int rpCount = 0;
        for (int i = 0; i < downPortions.length; i++) {
            rpCount += downPortions[i].getCdr().length;
        }
        upDownBoundary = rpCount;

        for (int i = 0; i < upPortions.length; i++) {
            rpCount += upPortions[i].getCdr().length;
        }

        // The arrays are reallocated only when the RP count changes; otherwise the existing arrays
        // are overwritten in place.
        if (totalRPCount != rpCount) {
            totalRPCount = rpCount;

            // Need to recreate all the intDatas... So clear it will be recreated later
            this.category = new CdrCategory[totalRPCount];
            this.flSeries = new FlightLevelSeries[totalRPCount];
            this.weeklyApplicability = new WeeklyApplicability[totalRPCount];
            this.intDatas = new int[4 * totalRPCount];
        }

        int rpIndex = 0;
        int intDat = 0;

        for (int i = 0; i < downPortions.length; i++) {
            final int fromI = indexOf(downPortions[i].getIdFirstPoint());
            final int toI = indexOf(downPortions[i].getIdLastPoint());

            // fromI == toI is allowed and gives a one-point RP of length 1, which covers no
            // segment.
            if (fromI > toI) {
                throw new IllegalArgumentException();
            }

            final ICdrDefinition[] cdrs = downPortions[i].getCdr();

            for (int j = 0; j < cdrs.length; j++) {
                final ICdrDefinition cdr = cdrs[j];

                intDatas[intDat++] = cdr.getFlRange().getMax().getValue();
                intDatas[intDat++] = cdr.getFlRange().getMin().getValue();
                intDatas[intDat++] = fromI;
                // Counts points inclusively, so from 1 to 3 gives length 3.
                intDatas[intDat++] = toI - fromI + 1;
                this.category[rpIndex] = cdr.getCategory();
                this.flSeries[rpIndex] = cdr.getFlSeriesId();
                this.weeklyApplicability[rpIndex] = WeeklyApplicabilityCoder.decodeConstrainedWeeklyDayPeriod(cdr.getApplicabilities());
                rpIndex++;
            }
        }

        for (int i = 0; i < upPortions.length; i++) {
            final int fromI = indexOf(upPortions[i].getIdFirstPoint());
            final int toI = indexOf(upPortions[i].getIdLastPoint());
            // fromI == toI also passes here, giving length -1.
            if (fromI < toI) {
                throw new IllegalArgumentException();
            }

            final ICdrDefinition[] cdrs = upPortions[i].getCdr();

            for (int j = 0; j < cdrs.length; j++) {
                final ICdrDefinition cdr = cdrs[j];

                intDatas[intDat++] = cdr.getFlRange().getMax().getValue();
                intDatas[intDat++] = cdr.getFlRange().getMin().getValue();
                intDatas[intDat++] = fromI;
                // Negative length, so from 4 to 1 gives -4, meaning the four points 4, 3, 2 and 1.
                intDatas[intDat++] = toI - fromI - 1;

                this.category[rpIndex] = cdr.getCategory();
                this.flSeries[rpIndex] = cdr.getFlSeriesId();
                this.weeklyApplicability[rpIndex] = WeeklyApplicabilityCoder.decodeConstrainedWeeklyDayPeriod(cdr.getApplicabilities());
                rpIndex++;
            }

        }

        // compute which route portions are touching which segments
        updateSegmentCdrData();
    }

    // At each segment, means between two point in the array,
    // this route keeps in memory the list of route portion going through it.
    // We do it for up and down because cdr are not accessed to the same manner
    // if they are up or down. Even if between two point the same route portions
    // are up or down.
    protected void updateSegmentCdrData() {
        // Segment s joins points s and s+1.
        final int segmentCount = getPointCount() == 0 ? 0 : getPointCount() - 1;
        final int[] positiveRpCount = new int[segmentCount];
        final int[] negativeRpCount = new int[segmentCount];
        final int totalRPCount = getTotalRPCount();
        // first compute and count route portion on each segment
        for (int rp = 0; rp < totalRPCount; rp++) {
            // This first pass only counts RPs per segment, so the rows can be sized exactly.
            final int startPoint = getRPStartPointIndex(rp);
            final int length = getRPLength(rp);
            // endPoint becomes the RP's last point index. Start 2 and length 3 give 4, so segments
            // 2 and 3 are counted; start 5 and length -4 give 2, so segments 2, 3 and 4 are
            // counted.
            int endPoint = startPoint + length;
            final int rpCount[];
            if (length > 0) {
                endPoint--;
                rpCount = positiveRpCount;
            } else if (length < 0) {
                endPoint++;
                rpCount = negativeRpCount;
            } else {
                // A zero length covers no points and is skipped in both passes.
                continue;
            }
            final int minSegment = Math.min(startPoint, endPoint);
            final int maxSegment = Math.max(startPoint, endPoint);
            for (int segment = minSegment; segment < maxSegment; segment++) {
                rpCount[segment]++;
            }
        }
        // Each row is sized to its count, and a position within a row is what the query methods
        // call cdrDefinitionIndex.
        positiveRoutePortions = new int[segmentCount][];
        for (int i = 0; i < positiveRpCount.length; i++) {
            final int rpCount = positiveRpCount[i];
            positiveRoutePortions[i] = new int[rpCount];
            // Counters are reused as fill positions in the second pass.
            positiveRpCount[i] = 0; // reset counter for second scan
        }
        negativeRoutePortions = new int[segmentCount][];
        for (int i = 0; i < negativeRpCount.length; i++) {
            int rpCount = negativeRpCount[i];
            negativeRoutePortions[i] = new int[rpCount];
            negativeRpCount[i] = 0; // reset counter for second scan
        }

        // The second pass writes RP indexes in ascending order, so each row lists its RPs by
        // increasing index. Both passes must classify each RP the same way, or a row would
        // overflow.
        for (int rp = 0; rp < totalRPCount; rp++) {
            final int startPoint = getRPStartPointIndex(rp);
            final int length = getRPLength(rp);
            int endPoint = startPoint + length;
            final int rpCounter[];
            final int rpArray[][];
            // positive
            if (length > 0) {
                endPoint--;
                rpCounter = positiveRpCount;
                rpArray = positiveRoutePortions;
            } else if (length < 0) {
                endPoint++;
                rpCounter = negativeRpCount;
                rpArray = negativeRoutePortions;
            } else {
                continue;
            }

            final int minSegment = Math.min(startPoint, endPoint);
            final int maxSegment = Math.max(startPoint, endPoint);
            for (int segment = minSegment; segment < maxSegment; segment++) {
                rpArray[segment][rpCounter[segment]] = rp;
                rpCounter[segment]++;
            }
        }
    }

    private CdrCategory getRPCategory(final int rpIndex) {
        return category[rpIndex];
    }

    private FlightLevelSeries getRPFLSeries(final int rpIndex) {
        return flSeries[rpIndex];
    }

    private short getRPLowerFL(final int rpIndex) {
        // Stored as int and returned narrowed to short.
        return (short) intDatas[4 * rpIndex + 1];
    }

    private short getRPUpperFL(final int rpIndex) {
        return (short) intDatas[4 * rpIndex];
    }

    /**
     * Upstream RPs store a start at their higher index and a negative length. When an insert falls
     * at or before their start, the start shifts up, and the length grows by one more point only
     * when the insert falls inside their span.
     */
    private void updateRPOnPointInsert(final int pointIndex) {
        // Downstream: an insert at or before the start shifts the RP up, and an insert after the
        // start but before start + length lengthens it. With start 2 and length 3 (points 2..4),
        // inserting at 4 gives length 4, and inserting at 5, just after the last point, leaves the
        // RP as it was.
        for (int i = 0; i < upDownBoundary; i++) {
            if (getRPStartPointIndex(i) >= pointIndex) {
                setRPStartPointIndex(i, getRPStartPointIndex(i) + 1);
            } else if (pointIndex - getRPStartPointIndex(i) < getRPLength(i)) {
                setRPLength(i, getRPLength(i) + 1);
            }
        }
        for (int i = upDownBoundary; i < totalRPCount; i++) {
            if (getRPStartPointIndex(i) >= pointIndex) {
                // start + length + 1 is the last point index, so an insert above it lands inside
                // the span. With start 5 and length -4 (points 5..2), inserting at 3 gives start 6
                // and length -5; inserting at 2 gives start 6 and length -4, points 6..3, which
                // leaves the new point outside.
                if (pointIndex > getRPStartPointIndex(i) + getRPLength(i) + 1) {
                    setRPLength(i, getRPLength(i) - 1);
                }
                setRPStartPointIndex(i, getRPStartPointIndex(i) + 1);
            } else if (pointIndex - getRPStartPointIndex(i) < getRPLength(i) - 1) {
                setRPLength(i, getRPLength(i) - 1);
            }
        }
    }

    /**
     * Starts above the removed point move back by one, as does an upstream start equal to it.
     * A removal inside an RP's span shrinks it by one point.
     */
    protected void updateRPOnPointRemove(final int index) {
        // Each step uses the start and length read before any change. Downstream with start 2 and
        // length 3, removing 2 keeps start 2 and gives length 2, and removing 1 moves the start to
        // 1.
        for (int i = 0; i < totalRPCount; i++) {
            final int start = getRPStartPointIndex(i);
            final int length = getRPLength(i);
            if (i < upDownBoundary) {
                if (index < start) {
                    setRPStartPointIndex(i, start - 1);
                } else if (index - start < length) {
                    setRPLength(i, length - 1);
                }
            } else if (index <= start) {
                // Upstream with start 5 and length -4 (points 5..2), removing 3 gives start 4 and
                // length -3 (points 4..2), while removing 1, below the span, gives start 4 with
                // the length unchanged (points 4..1).
                setRPStartPointIndex(i, start - 1);
                if (index > start + length) {
                    setRPLength(i, length + 1);
                }
            }
        }
    }

    /**
     * Categories ZERO, ONE and UNDEFINED count as open; any other category, including null, is
     * closed.
     */
    private static boolean isOpened(final CdrCategory cdrCategory) {
        return cdrCategory == CdrCategory.ZERO || cdrCategory == CdrCategory.ONE || cdrCategory == CdrCategory.UNDEFINED;
    }

    /**
     * Copies all content from otherRoute and then its bounds dates, while this route keeps its own
     * unique identifier.
     */
    public void initFromRoute(final IRoute otherRoute) {
        initFromRouteWithoutDate(otherRoute);
        this.maxDate = otherRoute.getBoundsMaxDate();
        this.minDate = otherRoute.getBoundsMinDate();
    }

    /**
     * otherRoute must be a Route, because RP data is read through its private accessors. Points,
     * categories, FL series and applicabilities go into fresh arrays but refer to the same element
     * objects; the unique identifier, initial approach fix and dates are left unchanged.
     */
    public void initFromRouteWithoutDate(final IRoute otherRoute) {
        final Route route = (Route) otherRoute;
        bId = otherRoute.getBusinessId();

        final IPoint[] points = new IPoint[otherRoute.getPointCount()];
        for (int i = 0; i < points.length; i++) {
            points[i] = otherRoute.getIPoint(i);
        }
        setPoints(points);

        upDownBoundary = route.getRPCount(true);
        totalRPCount = route.getTotalRPCount();
        category = new CdrCategory[totalRPCount];
        flSeries = new FlightLevelSeries[totalRPCount];
        weeklyApplicability = new WeeklyApplicability[totalRPCount];
        final int[] intData = new int[4 * totalRPCount];

        int j = 0;
        for (int i = 0, max = totalRPCount; i < max; i++) {
            category[i] = route.getRPCategory(i);
            flSeries[i] = route.getRPFLSeries(i);
            weeklyApplicability[i] = route.getRPWeeklyApplicability(i);
            // FL values pass through short, so only values within the short range copy unchanged.
            intData[j++] = route.getRPUpperFL(i);
            intData[j++] = route.getRPLowerFL(i);
            intData[j++] = route.getRPStartPointIndex(i);
            intData[j++] = route.getRPLength(i);
        }
        intDatas = intData;
        type = otherRoute.getType();
        // Tables are rebuilt from the copied RP data and the new points.
        updateSegmentCdrData();
    }

    /**
     * Every first and last point identifier of every portion must be on this route; otherwise a
     * ReferenceNotFoundException names the first one that is missing.
     */
    private void checkConsistency(final IRouteTrackPortion[] portions) throws ReferenceNotFoundException {
        for (int i = 0; i < portions.length; i++) {
            final IUniqueIdentifier firstPointID = portions[i].getIdFirstPoint();
            if (!refersTo(firstPointID)) {
                throw new ReferenceNotFoundException(firstPointID, "A portion refers to a point [" + firstPointID.getInternalId() + "] that is not part of the complete route track.");
            }
            final IUniqueIdentifier lastPointID = portions[i].getIdLastPoint();
            if (!refersTo(lastPointID)) {
                throw new ReferenceNotFoundException(lastPointID, "A portion refers to a point [" + lastPointID.getInternalId() + "] that is not part of the complete route track.");
            }
        }
    }

    private int getRPLength(final int rpIndex) {
        return intDatas[4 * rpIndex + 3];
    }

    /**
     * Walks this route's point count, so the caller must already have matched the counts; stops at
     * the first point that reports a difference.
     */
    private boolean isPointsSame(final IRoute source) {

        boolean same = true;

        for (int i = 0; i < this.getPointCount(); i++) {
            if (this.getIPoint(i).hasDifference(source.getPoint(i))) {
                same = false;
                break;
            }
        }
        return same;
    }

    /**
     * Compares each segment in both directions and stops at the first mismatch; a route with fewer
     * than two points has no segments and passes here.
     */
    private boolean isSegmentsSame(final Route source) {

        boolean same = true;

        for (int segment = 0; segment < this.getPointCount() - 1; segment++) {

            if (!same) {
                break;
            }

            same = same && isSegmentSame(source, segment, true) && isSegmentSame(source, segment, false);
        }

        return same;
    }

    /**
     * Compares CDRs position by position, so the same RPs in another order count as different.
     * Categories and FL series are compared by identity, levels by value and applicabilities with
     * equals.
     */
    private boolean isSegmentSame(final Route source, final int segment, final boolean direction) {

        final int myCdrCount = this.getCdrDefinitionCountIntern(segment, direction);
        final int sourceCdrCount = source.getCdrDefinitionCountIntern(segment, direction);

        if (myCdrCount != sourceCdrCount) {
            return false;
        }

        for (int cdr = 0; cdr < myCdrCount; cdr++) {
            if ((this.getCdrCategoryIntern(segment, direction, cdr) != source.getCdrCategoryIntern(segment, direction, cdr)) ||
                (this.getFLSeriesIntern(segment, direction, cdr) != source.getFLSeriesIntern(segment, direction, cdr)) ||
                (this.getLowerFLIntern(segment, direction, cdr) != source.getLowerFLIntern(segment, direction, cdr)) ||
                (this.getUpperFLIntern(segment, direction, cdr) != source.getUpperFLIntern(segment, direction, cdr)) ||
                !this.getApplicabilityIntern(segment, direction, cdr).equals(source.getApplicabilityIntern(segment, direction, cdr))) {
                return false;
            }
        }

        return true;
    }
}
