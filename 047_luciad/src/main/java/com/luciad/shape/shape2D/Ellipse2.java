/*
 * Models an ellipse that may be rotated, given by a center, semi-major and semi-minor axis
 * lengths, and a rotation angle that is normalized on every assignment. Bounds are computed on
 * demand and kept until a setter, translation or move discards them along with the object cache.
 * Containment uses TLcdCartesian directly. Points, tangents, lengths, corner points and segment
 * intersections go through ArcShapeUtil, which receives the current axes and angle together with
 * the value 360.0.
 */
package com.luciad.shape.shape2D;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.f.intersect.ArcShapeUtil;
import com.luciad.shape.AreaShape;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.geodesic.Point3D;
import com.luciad.util.Cache;
import com.luciad.util.ReferenceCache;

/**
 * Implementation of an ellipse. The ellipse can be rotated.
 */
public class Ellipse2 extends AbstractShape2D implements AreaShape, MutableEllipse2D, Cache {

  static final long serialVersionUID = -1284564335020278638L;

  /**
   * Both axis lengths are checked for being non-negative before assignment, so a rejected value
   * leaves the old one in place.
   */
  private double semiMajorAxis;
  private double semiMinorAxis;
  /**
   * May be the very point passed to the four-argument constructor, in which case moving this
   * ellipse moves the caller's point too.
   */
  private ILcd2DEditablePoint center;
  /**
   * Null until getBounds computes it; every change to the geometry resets it.
   */
  private ILcd2DEditableBounds bounds;
  private double rotAngle;
  /**
   * Allocated on the first insert and released when cleared or emptied; clone gives the copy none.
   */
  private transient ReferenceCache cache;

  public Ellipse2() {
    // A degenerate ellipse at the origin with zero axes and zero rotation.
    this(0, 0, 0, 0, 0);
  }

  public Ellipse2(MutableEllipse2D b) {
    // Copies the given ellipse's values, including its center coordinates, into new fields.
    this(b.getCenter().getX(), b.getCenter().getY(), b.getA(), b.getB(), b.getRotAngle());
  }

  public Ellipse2(ILcd2DEditablePoint center, double semiMajorAxisLength, double semiMinorAxisLength, double rotAngle) {
    // The point is stored as it is, not copied.
    this.center = center;
    checkSemiMajorAxis(semiMajorAxisLength);
    checkSemiMinorAxis(semiMinorAxisLength);
    this.semiMajorAxis = semiMajorAxisLength;
    this.semiMinorAxis = semiMinorAxisLength;
    // The normalized rotation is stored, so getRotAngle may return a different value from the one
    // passed in.
    this.rotAngle = TLcdCartesian.normalizeAngle(rotAngle);
  }

  public Ellipse2(double centerX, double centerY, double semiMajorAxisLength, double semiMinorAxisLength, double rotAngle) {
    center = new MutablePoint2D(centerX, centerY);
    checkSemiMajorAxis(semiMajorAxisLength);
    checkSemiMinorAxis(semiMinorAxisLength);
    this.semiMajorAxis = semiMajorAxisLength;
    this.semiMinorAxis = semiMinorAxisLength;
    this.rotAngle = TLcdCartesian.normalizeAngle(rotAngle);
  }

  @Override
  public ILcdPoint getCenter() {
    return center;
  }

  @Override
  public final double getA() {
    return semiMajorAxis;
  }

  @Override
  public void setA(double semiMajorAxisLength) {
    // Validation comes first, so an exception leaves the ellipse unchanged. After assignment the
    // cache and bounds are dropped, because both depend on the axis.
    checkSemiMajorAxis(semiMajorAxisLength);
    this.semiMajorAxis = semiMajorAxisLength;
    clearCache();
    invalidateBounds();
  }

  @Override
  public final double getB() {
    return semiMinorAxis;
  }

  @Override
  public void setB(double semiMinorAxisLength) {
    checkSemiMinorAxis(semiMinorAxisLength);
    this.semiMinorAxis = semiMinorAxisLength;
    clearCache();
    invalidateBounds();
  }

  private void checkSemiMajorAxis(double semiMajorAxisLength) {
    if (semiMajorAxisLength < 0) {
      throw new IllegalArgumentException("Invalid length of the semi-major axis," + semiMajorAxisLength + ": an ellipse cannot have a negative length of a semi-major axis.");
    }
  }

  private void checkSemiMinorAxis(double semiMinorAxisLength) {
    if (semiMinorAxisLength < 0) {
      throw new IllegalArgumentException("Invalid length of the semi-minor axis," + semiMinorAxisLength + ": an ellipse cannot have a negative length of a semi-minor axis.");
    }
  }

  @Override
  public final double getRotAngle() {
    return rotAngle;
  }

  @Override
  public void setRotAngle(double rotAngle) {
    this.rotAngle = TLcdCartesian.normalizeAngle(rotAngle);
    clearCache();
    invalidateBounds();
  }

  @Override
  public ILcdPoint getFocusPoint() {
    return getCenter();
  }

  @Override
  public void corner2DEditablePointSFCT(int cornerIndex, ILcd2DEditablePoint point) {
    // Passes rotAngle twice together with 360.0, the same arguments computePointSFCT uses.
    ArcShapeUtil.cornerPointSFCT(cornerIndex, point, center, semiMajorAxis, semiMinorAxis, rotAngle, rotAngle, 360.0);
  }

  @Override
  public void updateForCornerPoint2D(int cornerIndex, ILcdPoint point) {
    // The setter references let ArcShapeUtil write new axes and a new rotation back, and each of
    // those setters validates, normalizes and invalidates as usual. The two null arguments fill
    // the remaining slots.
    ArcShapeUtil.updateForCornerPoint(
        cornerIndex,
        point,
        getCenter(),
        getRotAngle(),
        360.0,
        this::setA,
        this::setB,
        this::setRotAngle,
        null,
        null
    );
  }

  @Override
  public synchronized ILcdBounds getBounds() {
    // Bounds are built lazily and reused until invalidateBounds clears them.
    if (bounds == null) {
      calculateBounds();
    }
    return bounds;
  }

  // Computes the axis-aligned bounds of the rotated ellipse; angles are in degrees.
  private void calculateBounds() {
    // rotAngle is in degrees, so it is converted to radians for the trigonometry, and the atan2
    // results are converted back to degrees.
    double cosA = Math.cos(rotAngle * 0.017453292519943295), sinA = Math.sin(rotAngle * 0.017453292519943295);
    // alfa is the angle, offset by the rotation, at which the x coordinate peaks: x(t) = a cos A
    // cos t - b sin A sin t is greatest at t = -atan2(b sin A, a cos A). beta does the same for y,
    // with t = atan2(b cos A, a sin A).
    double alfaRAD2 = rotAngle - Math.atan2(semiMinorAxis * sinA, semiMajorAxis * cosA) * 57.29577951308232;
    double betaRAD2 = rotAngle + Math.atan2(semiMinorAxis * cosA, semiMajorAxis * sinA) * 57.29577951308232;
    // Example: rotation 0 gives alfa 0 and beta 90, so the half-width is a and the half-height is
    // b. Rotation 90 again gives alfa 0 and beta 90, but the extents swap to b and a.
    double w2 = Math.abs(extentX(cosA, sinA, alfaRAD2));
    double h2 = Math.abs(extentY(cosA, sinA, betaRAD2));
    // The bounds are symmetric about the center, so the corner is the center minus the half
    // extents and the size is twice them.
    double minX = center.getX() - w2;
    double minY = center.getY() - h2;
    bounds = new TLcdXYBounds(minX, minY, 2.0 * w2, 2.0 * h2);
  }

  private double extentX(double cosA, double sinA, double fi) {
    // fi is turned back into the parametric angle relative to the rotation before the rotated x
    // coordinate is evaluated; extentY does the same for y.
    double angle = (fi - rotAngle) * 0.017453292519943295;
    return semiMajorAxis * cosA * Math.cos(angle) - semiMinorAxis * sinA * Math.sin(angle);
  }

  private double extentY(double cosA, double sinA, double fi) {
    double angle = (fi - rotAngle) * 0.017453292519943295;
    return semiMajorAxis * sinA * Math.cos(angle) + semiMinorAxis * cosA * Math.sin(angle);
  }

  /**
   * Runs under the same lock as getBounds, so a reset cannot interleave with a lazy build.
   */
  protected synchronized void invalidateBounds() {
    bounds = null;
  }

  @Override
  public boolean contains2D(double ex, double ey) {
    // Tests against the exact ellipse, with no bounds check first.
    return TLcdCartesian.ellipseContains2D(center.getX(), center.getY(), semiMajorAxis, semiMinorAxis, rotAngle, ex, ey);
  }

  @Override
  public void translate2D(double deltaX, double deltaY) {
    // Moves the center object in place, which may be a caller's point, and then drops the derived
    // state.
    center.translate2D(deltaX, deltaY);
    clearCache();
    invalidateBounds();
  }

  @Override
  public void move2D(double x, double y) {
    center.move2D(x, y);
    clearCache();
    invalidateBounds();
  }

  @Override
  public void insertIntoCache(Object key, Object object) {
    // The cache is allocated only once something is stored; removeCachedObject releases it again
    // when it empties.
    if (cache == null) {
      cache = new ReferenceCache();
    }
    cache.insertIntoCache(key, object);
  }

  @Override
  public Object getCachedObject(Object key) {
    return cache == null ? null : cache.getCachedObject(key);
  }

  @Override
  public Object removeCachedObject(Object key) {
    Object removedObject = null;
    if (cache != null) {
      removedObject = cache.removeCachedObject(key);
      if (cache.size() == 0) {
        cache = null;
      }
    }
    return removedObject;
  }

  @Override
  public void clearCache() {
    cache = null;
  }

  @Override
  public Object clone() {
    Ellipse2 clone = (Ellipse2) super.clone();
    // The center is cloned so the copy moves independently, and bounds and cache are cleared so
    // they are rebuilt for the copy.
    clone.center = (ILcd2DEditablePoint) center.clone();
    clone.bounds = null;
    clone.cache = null;
    return clone;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!super.equals(obj)) {
      return false;
    }
    Ellipse2 b = (Ellipse2) obj;
    // Doubles are compared with ==, so any difference in an axis or in the normalized rotation
    // breaks equality.
    return getCenter().equals(b.getCenter()) && getA() == b.getA() && getB() == b.getB() && getRotAngle() == b.getRotAngle();
  }

  @Override
  public int hashCode() {
    // Each field is scaled by a different factor before the XOR, so equal a and b values do not
    // cancel each other out.
    long temp = Double.doubleToLongBits(3.0 * getA())
        ^ Double.doubleToLongBits(5.0 * getB())
        ^ Double.doubleToLongBits(7.0 * getRotAngle());
    return super.hashCode() ^ getCenter().hashCode()
        ^ (int) (temp ^ (temp >>> 32));
  }

  @Override
  public String toString() {
    return getClass().getName() + "(center = " + getCenter() + ", a = " + getA() + ", b = " + getB() + ", rotAngle = " + getRotAngle() + ")";
  }

  @Override
  public ILcdPoint getStartPoint() {
    // A new point is returned on each call, computed at position 0; getEndPoint uses position 1.0.
    Point3D point = new Point3D();
    computePointSFCT(0, point);
    return point;
  }

  @Override
  public ILcdPoint getEndPoint() {
    Point3D point = new Point3D();
    computePointSFCT(1.0, point);
    return point;
  }

  @Override
  public double getStartTangent2D() {
    return getTangent2D(0);
  }

  @Override
  public double getEndTangent2D() {
    return getTangent2D(1.0);
  }

  @Override
  public double getTangent2D(double position) {
    return ArcShapeUtil.tangentAt(
        position,
        center,
        semiMajorAxis,
        semiMinorAxis,
        rotAngle,
        360.0,
        this
    );
  }

  @Override
  public double getLength2D(double startPosition, double endPosition) {
    return ArcShapeUtil.lengthBetween(startPosition, endPosition, center, semiMajorAxis, semiMinorAxis, rotAngle, 360.0, this);
  }

  @Override
  public void computePointSFCT(double position, ILcd3DEditablePoint structuredPoint) {
    ArcShapeUtil.pointSFCT(position, structuredPoint, center, semiMajorAxis, semiMinorAxis, rotAngle, rotAngle, 360.0);
  }

  @Override
  public String getInterpolation() {
    return "elliptical";
  }

  @Override
  public int getLineSegmentIntersectionCount(ILcdPoint linePoint1, ILcdPoint linePoint2) {
    return ArcShapeUtil.lineSegmentIntersectionCount(linePoint1, linePoint2, this);
  }
}
