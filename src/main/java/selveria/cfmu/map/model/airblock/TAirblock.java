package selveria.cfmu.map.model.airblock;

import com.luciad.geodesy.TLcdSphereUtil;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.map.model.IComposedObject;
import selveria.cfmu.map.model.IPoint;
import selveria.cfmu.map.model.IUpdateable;
import selveria.cfmu.map.model.TBoundsCalculator;

/**
 * Base class that represents the <code>Airblock</code> business entity.
 */
public class TAirblock implements IComposedObject, IUpdateable, IAirblock {

  /** serialVersionUID. */
  private static final long serialVersionUID = -2773514913163763433L;

  /** points. */
  protected transient ILcdPoint[] points;

  /** uniqueIdentifier. */
  private IUniqueIdentifier uniqueIdentifier;

  /** bId. */
  private String bId;

  /** minDate. */
  protected DateTime minDate;

  /** maxDate. */
  protected DateTime maxDate;

  /** bounds. */
  private ILcdBounds bounds;

  /** focusPoint. */
  private ILcdPoint focusPoint;

  /**
   * Creates a Airblock wrapper based on the specified parameters.
   *
   * @param uid - uid
   * @param bId - bId
   * @param points - points
   * @param minDate - minDate
   * @param maxDate - maxDate
   */
  public TAirblock(IUniqueIdentifier uid, String bId, final ILcdPoint[] points, final DateTime minDate,
      final DateTime maxDate) {
    this.uniqueIdentifier = uid;
    this.bId = bId;
    this.minDate = minDate;
    this.maxDate = maxDate;

    // Setting the points also computes the bounds and the focus point.
    this.setPoints(points);
  }

  /**
   * Two airblocks are equal when their uniqueIds, start and end date match.
   * @param obj - object
   * @return boolean equal
   */
  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }

    if (! (obj instanceof TAirblock)) {
      return false;
    }

    final TAirblock airblock = (TAirblock) obj;

    // airblock uids should match
    if (! uniqueIdentifier.equals(airblock.uniqueIdentifier)) {
      return false;
    }

    if (! (minDate.equals(airblock.minDate) && maxDate.equals(airblock.maxDate))) {
      return false;
    }

    return true;
  }

  public int hashCode() {
    int result = 17;

    result = result * 17 + uniqueIdentifier.hashCode();

    result = result * 17 + minDate.hashCode();

    result = result * 17 + maxDate.hashCode();

    return result;
  }

  /**
   * Gets the business id of the airblock.
   * @return the business id
   */
  public String getBusinessId() {
    return bId;
  }

  /**
   * @return boundaries
   */
  public ILcdBounds getBounds() {
    return bounds;
  }

  /**
   * always returns 0.
   * @return orientation
   */
  public int getOrientation() {
    return 0;
  }

  /**
   * @return focus point
   */
  public ILcdPoint getFocusPoint() {
    return focusPoint;
  }

  /**
   * @param point - point.
   * @return boolean containment
   */
  public boolean contains2D(ILcdPoint point) {
    return contains2D(point.getX(), point.getY());
  }

  /**
   * @param x - x
   * @param y - y
   * @return boolean containment
   */
  public boolean contains2D(double x, double y) {
    // The cheap bounds test rules points out before the spherical polygon test.
    if (getBounds().contains2D(x, y)) {
      return TLcdSphereUtil.polygonContains2D(this, x, y);
    }

    return false;
  }

  /**
   * @param point -point
   * @return boolean containment
   */
  public boolean contains3D(ILcdPoint point) {
    return contains2D(point.getX(), point.getY());
  }

  /**
   * @param x - x
   * @param y - y
   * @param z - z
   * @return boolean containment
   */
  public boolean contains3D(double x, double y, double z) {
    // Only points at altitude exactly 0 count; contains3D(ILcdPoint) ignores z entirely.
    return contains2D(x, y) && z == 0.0;
  }

  /**
   * @return enum
   */
  public Enum getType() {
    return EnvObjectType.AIRBLOCK;
  }

  /**
   * @return uniqueId
   */
  public IUniqueIdentifier getSystemId() {
    return uniqueIdentifier;
  }

  /**
   * Method hasDifference.
   *
   * @param object
   *
   * @return boolean
   */
  public boolean hasDifference(Object object) {
    // Returns true when any identity field, date bound, point count or point reference differs.
    boolean same = false;

    if (object instanceof IAirblock) {
      IAirblock source = (IAirblock) object;

      same = source.getSystemId().equals(getSystemId()) && source.getBusinessId().equals(getBusinessId()) &&
             source.getType() == getType() && source.getPointCount() == getPointCount() &&
             source.getBoundsMinDate().equals(getBoundsMinDate()) &&
             source.getBoundsMaxDate().equals(getBoundsMaxDate());

      same = same ? isReferencesSame(source) : same;
    }

    return ! same;
  }

  /**
   * @param date - date
   * @return boolean valid
   */
  public boolean isValidForDate(final DateTime date) {
    if (date == null) {
      return false;
    }

    final DateTime start = getBoundsMinDate();
    final DateTime end = getBoundsMaxDate();

    // Without both bounds the airblock is valid for no date.
    if (start == null || end == null) {
      return false;
    }

    if (date.equals(start)) {
      return true;
    }

    // The interval includes the start and excludes the end, except when the end is ETERNITY, which
    // has no upper limit.
    if (DateHelper.after(date, start) && (DateHelper.ETERNITY.equals(end) || DateHelper.before(date, end))) {
      return true;
    }

    return false;
  }

  /**
   * @return br min date
   */
  public DateTime getBoundsMinDate() {
    return minDate;
  }

  /**
   * @return br max date
   */
  public DateTime getBoundsMaxDate() {
    return maxDate;
  }

  /**
   * This update method will not touch the uid.
   *
   * @param aObject - object
   */
  public void updateFrom(final Object aObject) {
    // The source's point objects are shared, not copied, while the dates are copied.
    final IAirblock airblock = (IAirblock) aObject;
    final ILcdPoint[] points = new ILcdPoint[airblock.getPointCount()];

    for (int i = 0; i < points.length; i++) {
      points[i] = airblock.getPoint(i);
    }

    setPoints(points);
    bId = airblock.getBusinessId();
    maxDate = airblock.getBoundsMaxDate().copy();
    minDate = airblock.getBoundsMinDate().copy();
  }

  /**
   * @return integer points number
   */
  public int getPointCount() {
    return points != null ? points.length : 0;
  }

  /**
   * @param index - index
   * @return points.
   */
  public ILcdPoint getPoint(int index) {
    return points[index];
  }

  /**
   * @param id - id
   * @return boolean containment
   */
  public boolean refersTo(final IUniqueIdentifier id) {
    if (id.getObjectType() == EnvObjectType.POINT) {
      for (int i = 0; i < getPointCount(); i++) {
        if (getPointReference(i).equals(id)) {
          return true;
        }
      }
    }

    return false;
  }

  /**
   * @param bid
   */
  protected void setBusinessId(String bid) {
    bId = bid;
  }


  /**
   * Sets the points reference.
   *
   * @param points the points for this polygon.
   * @return true, if the bounds are updated, false otherwise
   */
  protected boolean setPoints(final ILcdPoint[] points) {
    this.points = points;

    return updateBounds(points);
  }

  /**
   * @return string
   */
  public String toString() {
    return getBusinessId();
  }


  /**
   * Deep Clone.
   *
   * @return clone.
   */
  public Object clone() {
    try {
      // Fails on null points; the throwable is rethrown unchecked. The dates are shared with the
      // clone, not copied.
      ILcdPoint[] clonedPoints = new ILcdPoint[points.length];
      for (int index = 0; index < points.length; index++) {
        clonedPoints[index] = (ILcdPoint) points[index].clone();
      }
      return new TAirblock((IUniqueIdentifier) uniqueIdentifier.clone(), bId, clonedPoints, minDate, maxDate);
    } catch (Throwable e) {
      throw sneakyRethrow(e);
    }
  }

  /**
   * @param aPoints array
   */
  protected final boolean updateBounds(final ILcdPoint[] aPoints) {
    // A null result leaves the old bounds and focus point in place and returns false.
    final ILcdBounds newBounds = TBoundsCalculator.calculate2DBounds(aPoints);

    if (newBounds == null) {
      return false;
    }

    if (bounds == null || ! bounds.equals(newBounds)) {
      bounds = newBounds;

      final ILcd2DEditablePoint point = newBounds.getFocusPoint().cloneAs2DEditablePoint();

      // The focus point is the centre of the bounds, found by moving the bounds focus point by
      // half the width and half the height.
      point.translate2D(bounds.getWidth() / 2, bounds.getHeight() / 2);

      focusPoint = point;
      return true;
    }
    return false;
  }

  /**
   * @param index - index
   * @return reference
   */
  private Object getPointReference(int index) {
    final ILcdPoint point = getPoint(index);

    // IPoint entries are compared by system id; free points are compared as the point object
    // itself.
    if (point instanceof IPoint) {
      return (( IPoint ) point).getSystemId();
    }

    return point;
  }

  /**
   * @param source - source
   * @return true if all point references are the same
   */
  private boolean isReferencesSame(final IAirblock source) {
    boolean same = true;

    for (int i = 0; i < getPointCount(); i++) {
      final ILcdPoint pt = getPoint(i);

      // Updateable points are compared with hasDifference; other points are compared with equals.
      if (pt instanceof IUpdateable) {
        if ((( IUpdateable ) pt).hasDifference(source.getPoint(i))) {
          same = false;
          break;
        }
      } else {
        if (! source.getPoint(i).equals(pt)) {
          same = false;
          break;
        }
      }
    }

    return same;
  }

  /**
   * Rethrows any throwable without declaring it.
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyRethrow(Throwable thrown) throws T {
    // The unchecked cast lets a checked throwable pass without a throws clause.
    throw (T) thrown;
  }
}
