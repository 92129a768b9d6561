package com.luciad.shape.shape2D;

import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.geodesy.Ellipsoid;
import com.luciad.internal.arc.ArcGeodesyUtil;
import com.luciad.internal.length.LengthCalculator;
import com.luciad.internal.relate.engine.ellipse.EllipseUtil;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.geodesic.GeodesicPoint3D;
import com.luciad.util.ILcdCache;
import com.luciad.util.ReferenceCache;
import lombok.SneakyThrows;

/**
 * Represents a geodesic ellipse.
 *
 */
public class Ellipse extends AbstractShape2D implements ILcdCurve, MutableRotatedRectangle, ILcdCache {

  static final long serialVersionUID = 1253831707926545702L;

  /**
   * Position of the center of this ellipse.
   */
  private ILcd2DEditablePoint center;
  /**
   * Length of the semi major axis.
   */
  private double semiMajorAxis; // a
  /**
   * Length of the semi minor axis.
   */
  private double semiMinorAxis; // b
  /**
   * Rotation angle of this ellipse.
   */
  private double rotAngle;
  /**
   * Start angle of this ellipse.
   */
  private double startAngle;
  /**
   * Arc angle of this ellipse.
   */
  private double arcAngle;

  private Ellipsoid ellipsoid;

  private ILcd2DEditableBounds fBounds;

  private LengthCalculator lengthCalculator;

  public Ellipse() {
    // The default ellipse is degenerate: a center at 0,0, both axes 0 and a full 360 degree arc.
    this(0, 0, 0, 0, 0, 0, 360, TLcdEllipsoid.DEFAULT);
  }

  public Ellipse(Ellipse ellipse) {
    this(ellipse.getCenter(), ellipse.getA(), ellipse.getB(), ellipse.getRotAngle(), ellipse.getStartAngle(),
         ellipse.getArcAngle(), ellipse.getEllipsoid());
  }

  public Ellipse(ILcdPoint center, double a, double b, double rotAngle, double startAngle, double arcAngle, Ellipsoid ellipsoid) {
    this(center.getX(), center.getY(), a, b, rotAngle, startAngle, arcAngle, ellipsoid);
  }

  public Ellipse(double x, double y, double a, double b, double rotAngle, double startAngle, double arcAngle, Ellipsoid ellipsoid) {
    // The center is always a new point, so the caller's point is never shared; translate2D and
    // move2D change only this copy.
    this.center = new GeodesicPoint(x, y);
    // Only negative lengths are rejected; b larger than a, zero and NaN pass the check.
    checkSemiMajorAxis(a);
    checkSemiMinorAxis(b);
    this.semiMajorAxis = a;
    this.semiMinorAxis = b;
    this.rotAngle = rotAngle;
    this.startAngle = startAngle;
    this.arcAngle = arcAngle;
    this.ellipsoid = ellipsoid;
  }

  public Ellipsoid getEllipsoid() {
    return ellipsoid;
  }

  public void setEllipsoid(Ellipsoid ellipsoid) {
    this.ellipsoid = ellipsoid;
    // Each setter clears the cache and the bounds so that data derived from the old shape is not
    // reused.
    clearCache();
    invalidateBounds();
  }

  public final double getA() {
    return semiMajorAxis;
  }

  public void setA(double a) {
    checkSemiMajorAxis(a);
    this.semiMajorAxis = a;
    clearCache();
    invalidateBounds();
  }

  public final double getB() {
    return semiMinorAxis;
  }

  public void setB(double b) {
    checkSemiMinorAxis(b);
    this.semiMinorAxis = b;
    clearCache();
    invalidateBounds();
  }

  private void checkSemiMajorAxis(double a) {
    if (a < 0) {
      throw new IllegalArgumentException(
          "Invalid length of the semi-major axis," + a + ": an ellipse cannot have a negative length of a semi-major axis."
      );
    }
  }

  private void checkSemiMinorAxis(double b) {
    if (b < 0) {
      throw new IllegalArgumentException(
          "Invalid length of the semi-minor axis," + b + ": an ellipse cannot have a negative length of a semi-minor axis."
      );
    }
  }

  public final double getRotAngle() {
    return rotAngle;
  }

  public void setRotAngle(double rotAngle) {
    this.rotAngle = rotAngle;
    clearCache();
    invalidateBounds();
  }

  public final double getStartAngle() {
    return startAngle;
  }

  /**
   * This setter changes startAngle despite its name, and setPivotY changes arcAngle;
   * updateForCornerPoint2D passes them on as such.
   */
  public void setPivotX(double startAngle) {
    this.startAngle = startAngle;
    clearCache();
    invalidateBounds();
  }

  public final double getArcAngle() {
    return arcAngle;
  }

  public void setPivotY(double arcAngle) {
    this.arcAngle = arcAngle;
    clearCache();
    invalidateBounds();
  }

  public final ILcdPoint getCenter() {
    return center;
  }

  public ILcdPoint getFocusPoint() {
    return center;
  }

  /**
   * Computes the corner point with the given index into {@code result}.
   */
  public void corner2DEditablePointSFCT(int index, ILcd2DEditablePoint result) {
    // The shape fields are passed as they stand, so this result follows any earlier setter call.
    EllipseUtil.computeCornerPoint(index, result, center, ellipsoid, semiMajorAxis, semiMinorAxis, rotAngle, startAngle, arcAngle);
  }

  public void updateForCornerPoint2D(int pointIndex, ILcdPoint point) {
    EllipseUtil.applyCornerPoint(pointIndex, point, ellipsoid, getCenter(), getStartAngle(), getArcAngle(), this::setA, this::setB, this::setRotAngle, this::setPivotX, this::setPivotY);
  }

  protected synchronized void invalidateBounds() {
    // The length calculator copies the shape values when it is built, so it is dropped together
    // with the bounds.
    fBounds = null;
    lengthCalculator = null;
  }

  private synchronized void calculateBounds() {
    // With equal axes the ellipse is a circular arc, so the arc bounds routine is used instead of
    // the general ellipse one.
    if (semiMajorAxis == semiMinorAxis) {
      fBounds = new GeoBox2D();
      ArcGeodesyUtil.includeArcPoints(ellipsoid, center, semiMajorAxis, startAngle, arcAngle, fBounds);
    } else {
      fBounds = EllipseUtil.computeBounds(this, ellipsoid);
    }
  }

  public synchronized ILcdBounds getBounds() {
    // The bounds are computed lazily under the lock and returned as the shared instance, not as a
    // copy.
    if (fBounds == null) {
      calculateBounds();
    }
    return fBounds;
  }

  public boolean contains2D(double x, double y) {
    return contains2D(new GeodesicPoint(x, y));
  }

  /**
   * Determines whether a point lies inside this ellipse.
   */
  public boolean contains2D(ILcdPoint point) {
    return EllipseUtil.containsPoint(point, getCenter(), getA(), getB(), getRotAngle(), getStartAngle(), getArcAngle(), getEllipsoid());
  }

  /**
   * {@inheritDoc}
   * <p/>
   * Indeed, this Ellipse class contains a private member {@code center} which is an internal reference
   * to a Point object. Therefore, this Shape class relies on the editability of the class implementing Point
   * to support this method for an instance of this Shape class.
   */
  public void translate2D(double dx, double dy) {
    center.translate2D(dx, dy);
    clearCache();
    invalidateBounds();
  }

  /**
   * {@inheritDoc}
   * <p/>
   * Indeed, this class contains a private member {@code center} which is an internal reference
   * to a Point object. Therefore, this Shape class relies on the editability of the class implementing Point
   * to support this method for an instance of this Shape class.
   */
  public void move2D(double x, double y) {
    center.move2D(x, y);
    clearCache();
    invalidateBounds();
  }

  /**
   * {@inheritDoc}
   * <p/>
   * The output of this method depends on all the fields of the ellipse.
   *
   */
  public ILcdPoint getStartPoint() {
    GeodesicPoint3D point = new GeodesicPoint3D();
    // The positions 0 and 1 are the two ends of the arc.
    computePointSFCT(0, point);
    return point;
  }

  /**
   * {@inheritDoc}
   */
  public ILcdPoint getEndPoint() {
    GeodesicPoint3D point = new GeodesicPoint3D();
    computePointSFCT(1, point);
    return point;
  }

  /**
   * {@inheritDoc}
   */
  public double getStartTangent2D() {
    return getTangent2D(0);
  }

  /**
   * {@inheritDoc}
   */
  public double getEndTangent2D() {
    return getTangent2D(1);
  }

  /**
   * Returns the tangent angle to this ellipse at the position corresponding to {@code t}.
   * @param t the tangent position along this arc in the interval {@code [0.0, 1.0]}
   * @return the tangent angle to this shape at the position corresponding to {@code t}
   */
  public double getTangent2D(double t) {
    return EllipseUtil.getTangentAt(t, center, semiMajorAxis, semiMinorAxis, rotAngle, arcAngle, ellipsoid, this);
  }

  /**
   * Returns the length along this ellipse between a position {@code from} and an end position {@code to}.
   * @return the length of this shape between the two positions
   */
  @Override
  public double getLength2D(double from, double to) {
    return getLengthCalculator().getLength(from, to);
  }

  /**
   * {@inheritDoc}
   */
  public String getInterpolation() {
    return "elliptical";
  }

  /**
   * Computes the point on this ellipse corresponding to the position {@code t}.
   */
  public void computePointSFCT(double t, ILcd3DEditablePoint point) {
    EllipseUtil.computePoint(t, point, semiMajorAxis, semiMinorAxis, center, startAngle, rotAngle, arcAngle, ellipsoid);
  }

  /**
   * Built lazily and kept until a change calls invalidateBounds.
   */
  private synchronized LengthCalculator getLengthCalculator() {
    if (lengthCalculator == null) {
      lengthCalculator = new LengthCalculator(center, semiMajorAxis, semiMinorAxis, rotAngle, startAngle, arcAngle, ellipsoid);
    }
    return lengthCalculator;
  }


  /**
   * Transient, so cached data is not serialized; clearCache drops all of it at once.
   */
  private transient ReferenceCache cache;

  /**
   * {@inheritDoc}
   */
  public void insertIntoCache(Object key, Object data) {
    if (cache == null) {
      cache = new ReferenceCache();
    }
    cache.insertIntoCache(key, data);
  }

  /**
   * {@inheritDoc}
   */
  public Object getCachedObject(Object key) {
    return (cache == null) ? null : cache.getCachedObject(key);
  }

  /**
   * {@inheritDoc}
   */
  public Object removeCachedObject(Object key) {
    Object oldCachedObject = null;
    if (cache != null) {
      oldCachedObject = cache.removeCachedObject(key);
      // An empty cache is released so that getCachedObject again returns null without a lookup.
      if (cache.size() == 0) {
        cache = null;
      }
    }
    return oldCachedObject;
  }

  /**
   * {@inheritDoc}
   */
  public void clearCache() {
    cache = null;
  }

  /**
   * Returns a clone of this ellipse with its own copy of the center point.
   * Bounds, length calculator and cached data are not copied.
   */
  @SneakyThrows
  public Object clone() {
    Ellipse result = (Ellipse) super.clone();
    // The center is cloned so a translation of the clone does not move the original; derived state
    // is reset and rebuilt on demand.
    result.center = (ILcd2DEditablePoint) center.clone();
    result.fBounds = null;
    result.lengthCalculator = null;
    result.cache = null;
    return result;
  }

  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // The cast below relies on super.equals having rejected objects of another class.
    if (!super.equals(o)) {
      return false;
    }

    Ellipse other = (Ellipse) o;

    return getCenter().equals(other.getCenter()) &&
           getA() == other.getA() &&
           getB() == other.getB() &&
           getRotAngle() == other.getRotAngle() &&
           getStartAngle() == other.getStartAngle() &&
           getArcAngle() == other.getArcAngle() &&
           getEllipsoid().equals(other.getEllipsoid());
  }

  public int hashCode() {
    // Do not take bounds into account as they are only a derived property.
    long localHash = Double.doubleToLongBits(3.0 * getA()) ^
                     Double.doubleToLongBits(5.0 * getB()) ^
                     Double.doubleToLongBits(7.0 * getRotAngle()) ^
                     Double.doubleToLongBits(11.0 * getStartAngle()) ^
                     Double.doubleToLongBits(13.0 * getArcAngle());
    return super.hashCode() ^
           getCenter().hashCode() ^
           (int) (localHash ^ (localHash >>> 32)) ^
           getEllipsoid().hashCode();
  }

  /**
   * Prints the center, a, b ,rotAngle, startAngle and arcAngle information of the ellipse.
   */
  public String toString() {
    return getClass().getName() + "(center = " + getCenter()
           + ", a = " + getA() + ", b = " + getB()
           + ", rotAngle = " + getRotAngle()
           + ", startAngle = " + getStartAngle()
           + ", arcAngle = " + getArcAngle() + ")";
  }

  /**
   * Returns the number of intersection points between this {@link Ellipse}
   * and the line-segment defined by {@code start} and  {@code end}
   */
  @Override
  public int getLineSegmentIntersectionCount(ILcdPoint start, ILcdPoint end) {
    return EllipseUtil.countLineSegmentIntersections(start, end, ellipsoid, this);
  }
}
