/*
 * Holds one open-track polyline: a point array, its 2D bounds, and an applicability period and an
 * activation period, each passed through copy() on the way in and out. Every point change ends in
 * setPoints, which copies the array and recomputes bounds, so bounds stay in step with the points.
 * Availability queries ignore segment, date and levels and answer by direction alone: positive is
 * open with category ZERO, negative is closed with NOT_AVAILABLE, and every segment spans levels 0
 * to 999. isValidForDate tests a date against the applicability period only.
 */
package selveria.cfmu.map.model.route;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdLonLatFloatBounds;

import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.env.CdrCategory;
import selveria.cfmu.cua.domain.env.FlightLevelSeries;
import selveria.cfmu.map.model.IEnvironmentPolypoint;
import selveria.cfmu.map.model.IPoint;
import selveria.cfmu.map.model.TBoundsCalculator;
import selveria.cfmu.map.model.weeklyapplicability.WeeklyAlwaysApplicability;
import selveria.cfmu.map.model.weeklyapplicability.WeeklyApplicability;

public class OtsRouteTrack
        implements IEnvironmentPolypoint {
    /**
     * Setting a serialVersionUID ensures compatibility accross different versions of that class.
     */
    private static final long serialVersionUID = 5992489729651762962L;
    private ILcdBounds bounds = new TLcdLonLatFloatBounds();
    /**
     * Transient, so default Java serialization restores it as null; indexOf, insert2DPoint and
     * remove2DPoint check for null, while getIPoint and getPointCount read it directly.
     */
    private transient IPoint[] points;
    private DateTime applicabilityBeginDate;
    private DateTime applicabilityEndDate;
    private DateTime activationBeginDate;
    private DateTime activationEndDate;

    /**
     * Build a route track from the given points, applicability period and activation period.
     */
    public OtsRouteTrack(
            IPoint[] points, DateTime applicabilityBeginDate, DateTime applicabilityEndDate,
            DateTime activationBeginDate, DateTime activationEndDate) {
        // setPoints touches only points and bounds, so it can run before the dates are set; each
        // date argument must be non-null because copy() is called on it.
        setPoints(points);
        this.applicabilityBeginDate = applicabilityBeginDate.copy();
        this.applicabilityEndDate = applicabilityEndDate.copy();
        this.activationBeginDate = activationBeginDate.copy();
        this.activationEndDate = activationEndDate.copy();
    }

    /**
     * The array is copied, so later writes to the caller's array do not change the track; a null
     * array throws NullPointerException at aPoints.length.
     */
    protected boolean setPoints(IPoint[] aPoints) {
        points = new IPoint[aPoints.length];
        System.arraycopy(aPoints, 0, points, 0, aPoints.length);

        // Returns true only when the new bounds are non-null and differ from the old ones. Moving
        // a point inside the current box changes the points but leaves the bounds equal, so the
        // result is false. If the calculator returns null, the old bounds are kept.
        ILcdBounds newBounds = TBoundsCalculator.calculate2DBounds(aPoints);
        if (newBounds != null &&
            (bounds == null || !bounds.equals(newBounds))) {
            bounds = newBounds;
            return true;
        }
        return false;
    }

    /**
     * An always applicability is available.
     *
     * @param segment index of segments whereas applicability is done
     * @param ds               cdr direction (positive or nor)
     * @param cdr              cdr index
     * @return {@link WeeklyAlwaysApplicability#getSharedInstance()}
     */
    public WeeklyApplicability getApplicability(int segment, boolean ds, int cdr) {
        return WeeklyAlwaysApplicability.getSharedInstance();
    }

    public CdrCategory getCdrCategory(int segment, boolean direction, int applIdx) {
        // Segment and index are ignored: the positive direction is the open one, matching
        // isOpened.
        return direction ? CdrCategory.ZERO : CdrCategory.NOT_AVAILABLE;
    }

    public CdrCategory getCdrCategory(
            final int aSegmentIndex, final boolean aDirectionPositive, final DateTime aDate, final int aLowerFL, final int aUpperFL) {
        return (aDirectionPositive ? CdrCategory.ZERO : CdrCategory.NOT_AVAILABLE);
    }

    public int getCdrDefinitionCount(int segmentIndex, boolean direction) {
        // Each segment reports one CDR definition, whose levels getLowerFL and getUpperFL give as
        // 0 and 999.
        return 1;
    }

    public FlightLevelSeries getFLSeries(int segmentIndex, boolean direction, int applIdx) {
        return FlightLevelSeries.BLANK;
    }

    public short getLowerFL(int segmentIndex, boolean direction, int applIdx) {
        return 0;
    }

    public short getUpperFL(int segmentIndex, boolean direction, int applIdx) {
        return 999;
    }

    public int indexOf(IUniqueIdentifier id) {
        if (points != null) {
            IUniqueIdentifier localId;
            // Linear scan that returns the first point whose system id equals id, or -1 when none
            // does or the track has no points.
            for (int i = 0; i < points.length; i++) {
                localId = points[i].getSystemId();
                if (localId.equals(id)) {
                    return i;
                }
            }
        }
        return -1;
    }

    public boolean isOpened(int segmentIndex, boolean direction, int applIdx, DateTime when) {
        return direction;
    }

    public boolean isOpened(int segmentIndex, boolean direction, DateTime when, int lowerFL, int upperFL) {
        return direction;
    }

    public boolean isValidForDate(DateTime date) {
        // The period is half-open: a date equal to the begin date is valid, a date equal to the
        // end date is not. A null date gives false before any compare.
        return date != null
               && (DateHelper.compare(applicabilityBeginDate, date) <= 0)
               && (DateHelper.compare(applicabilityEndDate, date) > 0);
    }

    public DateTime getBoundsMinDate() {
        return this.applicabilityBeginDate.copy();
    }

    public DateTime getBoundsMaxDate() {
        return this.applicabilityEndDate.copy();
    }

    public DateTime getActivationMinDate() {
        return this.activationBeginDate.copy();
    }

    public DateTime getActivationMaxDate() {
        return this.activationEndDate.copy();
    }

    /**
     * {@inheritDoc}
     */
    public IPoint getIPoint(int i) {
        return points[i];
    }

    /**
     * {@inheritDoc}
     */
    public ILcdPoint getPoint(int i)
            throws IndexOutOfBoundsException {
        return getIPoint(i);
    }

    /**
     * {@inheritDoc}
     */
    public int getPointCount() {
        return points.length;
    }

    /**
     * {@inheritDoc}
     */
    public ILcdBounds getBounds() {
        return bounds;
    }

    public void insert2DPoint(int index, IPoint point) {
        IPoint[] newPoints = null;
        if (points != null) {
            // index must lie in 0..points.length; points.length appends. For [A,B,C] and index 1,
            // the first copy takes A, P goes in slot 1, the second copy takes B and C, giving
            // [A,P,B,C]. With no points the index is ignored and the result is [P].
            newPoints = new IPoint[points.length + 1];

            // copy the first part of points array
            System.arraycopy(points, 0, newPoints, 0, index);

            // insert the new point
            newPoints[index] = point;

            // copy the second part of points array
            System.arraycopy(points, index,
                             newPoints, index + 1, points.length - index);
        } else {
            newPoints = new IPoint[]{point};
        }
        setPoints(newPoints);
    }

    public final void move2DPoint(int index, IPoint point)
            throws IndexOutOfBoundsException {
        // The existing array is written in place, then setPoints copies it into a fresh array and
        // recomputes the bounds.
        points[index] = point;
        setPoints(points);
    }

    /**
     * WARNING the target polyline must be non null.
     *
     * @param index index of the point to remove
     * @throws IndexOutOfBoundsException if index is out of the point range
     */
    public final void remove2DPoint(int index)
            throws IndexOutOfBoundsException {
        IPoint[] newPoints = null;
        if (points != null) {
            // With one point any index yields the empty array, with no range check. For [A,B,C]
            // and index 1, the first copy takes A and the second takes C, giving [A,C]. With null
            // points, null is passed on to setPoints.
            if (points.length == 1) {
                // delete the last point which is given
                newPoints = new IPoint[]{};
            } else {
                newPoints = new IPoint[points.length - 1];
                // copy the first part of the array and skip the pivot element removed
                System.arraycopy(points, 0, newPoints, 0, index);
                // copy the second part of the array
                System.arraycopy(points, index + 1, newPoints, index, newPoints.length - index);
            }
        }

        setPoints(newPoints);
    }
}
