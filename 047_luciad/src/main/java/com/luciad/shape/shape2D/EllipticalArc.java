/*
 * Models an arc of an ellipse around a center, given by semi-axes A and B, an axis rotation, and a
 * start and sweep angle in degrees. Point, tangent, length, corner and intersection queries
 * delegate to ArcShapeUtil with the current fields, and contains2D delegates to TLcdCartesian.
 * Changing an axis or angle clears the attached cache and nulls the lazily computed bounds,
 * whereas translate2D and move2D shift existing bounds in place. The bounds combine the arc's two
 * end points with whichever of the ellipse's four axis-aligned extremes fall inside the sweep.
 */
package com.luciad.shape.shape2D;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.f.intersect.ArcShapeUtil;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.geodesic.Point3D;
import com.luciad.util.Cache;
import com.luciad.util.ReferenceCache;
import lombok.SneakyThrows;

public class EllipticalArc extends AbstractShape2D implements ILcdCurve,
                                                              MutableRotatedRectangle,
                                                              Cache {

  static final long serialVersionUID = -1995155065104355588L;

  private ILcd2DEditablePoint center;

  private double semiMajorAxis;
  private double semiMinorAxis;
  private double rotAngle;
  private double startAngle;
  private double arcAngle;

  /**
   * Cached bounding box; null means getBounds must recompute it, otherwise it is kept in step with
   * center moves by translating it.
   */
  private ILcd2DEditableBounds bounds;

  private transient ReferenceCache cache;

  // Constructors
  public EllipticalArc() {
    // Zero-length axes with a 360 degree sweep: a full, degenerate ellipse at the origin.
    this(0, 0, 0, 0, 0, 0, 360);
  }

  public EllipticalArc(MutableRotatedRectangle aRotatedRectangle) {
    this(aRotatedRectangle.getCenter(),
         aRotatedRectangle.getA(),
         aRotatedRectangle.getB(),
         aRotatedRectangle.getRotAngle(),
         aRotatedRectangle.getStartAngle(),
         aRotatedRectangle.getArcAngle());
  }

  /**
   * The coordinate constructor runs first, so negative axes are rejected before center is
   * reassigned from aCenter.cloneAs3DEditablePoint().
   */
  public EllipticalArc(ILcdPoint aCenter, double aSemiMajorAxis, double aSemiMinorAxis, double aRotAngle, double aStartAngle, double aArcAngle) {
    this(aCenter.getX(), aCenter.getY(), aSemiMajorAxis, aSemiMinorAxis, aRotAngle, aStartAngle, aArcAngle);
    this.center = aCenter.cloneAs3DEditablePoint();
  }

  /**
   * Negative axis lengths are rejected before anything is stored; the three angles are kept as
   * given, without normalising.
   */
  public EllipticalArc(double aCenterX, double aCenterY, double aSemiMajorAxis, double aSemiMinorAxis, double aRotAngle, double aStartAngle, double aArcAngle) {
    this.center = new MutablePoint2D(aCenterX, aCenterY);

    checkSemiMajorAxis(aSemiMajorAxis);
    checkSemiMinorAxis(aSemiMinorAxis);
    this.semiMajorAxis = aSemiMajorAxis;
    this.semiMinorAxis = aSemiMinorAxis;
    this.rotAngle = aRotAngle;
    this.startAngle = aStartAngle;
    this.arcAngle = aArcAngle;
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
  public void setA(double aA) {
    checkSemiMajorAxis(aA);
    semiMajorAxis = aA;

    clearCache();
    invalidateBounds();
  }

  @Override
  public final double getB() {
    return semiMinorAxis;
  }

  @Override
  public void setB(double aB) {
    checkSemiMinorAxis(aB);
    semiMinorAxis = aB;

    clearCache();
    invalidateBounds();
  }

  private void checkSemiMajorAxis(double aSemiMajorAxis) {
    if (aSemiMajorAxis < 0) {
      throw new IllegalArgumentException("Invalid length of the semi-major axis," + aSemiMajorAxis + ": " +
                                         "an ellipse cannot have a negative length of a semi-major axis.");
    }
  }

  private void checkSemiMinorAxis(double aSemiMinorAxis) {
    if (aSemiMinorAxis < 0) {
      throw new IllegalArgumentException("Invalid length of the semi-minor axis," + aSemiMinorAxis + ": " +
                                         "an ellipse cannot have a negative length of a semi-minor axis.");
    }
  }

  @Override
  public final double getRotAngle() {
    return rotAngle;
  }

  @Override
  public void setRotAngle(double aRotAngle) {
    rotAngle = aRotAngle;

    clearCache();
    invalidateBounds();
  }

  @Override
  public final double getStartAngle() {
    return startAngle;
  }

  /**
   * Stores the start angle in degrees and clears cache and bounds; updateForCornerPoint2D passes
   * this method as one of its setter callbacks.
   */
  @Override
  public void setPivotX(double aStartAngle) {
    startAngle = aStartAngle;

    clearCache();
    invalidateBounds();
  }

  @Override
  public final double getArcAngle() {
    return arcAngle;
  }

  /**
   * Stores the sweep angle in degrees; it is also handed to updateForCornerPoint2D as a callback,
   * so corner edits reset cache and bounds the same way.
   */
  @Override
  public void setPivotY(double aArcAngle) {
    arcAngle = aArcAngle;

    clearCache();
    invalidateBounds();
  }

  @Override
  public ILcdPoint getFocusPoint() {
    return getCenter();
  }

  /**
   * Corner indices are interpreted by ArcShapeUtil from the current fields; calculateBounds reads
   * indices 4 and 5 into its start and end points.
   */
  @Override
  public void corner2DEditablePointSFCT(int aIndex, ILcd2DEditablePoint aCornerPoint) {
    ArcShapeUtil.computeCornerPointSFCT(aIndex, aCornerPoint, center,
                   semiMajorAxis, semiMinorAxis, rotAngle, startAngle, arcAngle);
  }

  /**
   * Passes setter references rather than writing fields, so each property ArcShapeUtil changes
   * goes through the same validation and cache and bounds reset as a direct call.
   */
  @Override
  public void updateForCornerPoint2D(int aIndex, ILcdPoint aPoint) {
    ArcShapeUtil.updateForCornerPoint(aIndex, aPoint, getCenter(), getStartAngle(), getArcAngle(),
                        this::setA, this::setB, this::setRotAngle, this::setPivotX, this::setPivotY);
  }

  @Override
  public synchronized ILcdBounds getBounds() {
    if (bounds == null) {
      calculateBounds();
    }
    return bounds;
  }

  /**
   * Builds the box from the two points at corner indices 4 and 5, then adds any of the ellipse's
   * four axis-aligned extreme points whose direction from the center lies in the sweep.
   */
  private void calculateBounds() {
    MutablePoint2D start = new MutablePoint2D();
    MutablePoint2D end = new MutablePoint2D();
    corner2DEditablePointSFCT(4, start);
    corner2DEditablePointSFCT(5, end);

    bounds = new TLcdXYBounds(start.getBounds());
    bounds.setToIncludePoint2D(end.getX(), end.getY());

    double rotAngleInRadians = Math.toRadians(rotAngle);
    double rotCosAngle = Math.cos(rotAngleInRadians);
    double rotSinAngle = Math.sin(rotAngleInRadians);
    double a = semiMajorAxis * rotCosAngle;
    double b = semiMajorAxis * rotSinAngle;
    double c = semiMinorAxis * rotCosAngle;
    double d = semiMinorAxis * rotSinAngle;

    // compute the extreme values
    double[] angles = new double[4];
    // With a = A·cos r, b = A·sin r, c = B·cos r, d = B·sin r, the ellipse point at parameter t is
    // (a cos t − d sin t, b cos t + c sin t); x is extreme where tan t = −d/a, y where tan t =
    // c/b, and adding π gives the opposite extreme. E.g. A=2, B=1, r=0 gives t = 0, π/2, π, 3π/2
    // and points (2,0), (0,1), (−2,0), (0,−1).
    angles[0] = Math.atan2(-d, a);
    angles[1] = Math.atan2(c, b);
    angles[2] = angles[0] + Math.PI;
    angles[3] = angles[1] + Math.PI;

    for (double angle : angles) {
      double sinAngle = Math.sin(angle);
      double cosAngle = Math.cos(angle);
      double x = a * cosAngle - d * sinAngle;
      double y = b * cosAngle + c * sinAngle;

      // compute an angle between -PI and PI
      double px = Math.atan2(y, x);
      // An extreme counts only if its direction from the center lies in the sweep; otherwise the
      // arc stops short of it and the end points already bound that side.
      if (TLcdCartesian.containsAngle(startAngle, arcAngle, Math.toDegrees(px))) {
        bounds.setToIncludePoint2D(center.getX() + x, center.getY() + y);
      }
    }

    // expand the bounds slightly to cover possible rounding errors
    final double expansion = 0.00000001;
    // Each side moves out by half the expansion, so width and height each grow by the full amount.
    bounds.translate2D(-expansion / 2, -expansion / 2);
    bounds.setWidth(bounds.getWidth() + expansion);
    bounds.setHeight(bounds.getHeight() + expansion);
  }

  protected synchronized void invalidateBounds() {
    /*
     * Reset bounds to null, so a new one will be calculated on the next call
     * to getBounds().
     */
    this.bounds = null;
  }

  @Override
  public boolean contains2D(double aX, double aY) {
    return TLcdCartesian.arcContains2D(center.getX(), center.getY(), semiMajorAxis, semiMinorAxis,
                                       rotAngle, startAngle, arcAngle, aX, aY);
  }

  /**
   * Shifting the center shifts every arc point by the same delta, so an already computed box stays
   * valid once translated by that delta; the cache is still cleared.
   */
  @Override
  public void translate2D(double aDeltaX, double aDeltaY) {
    center.translate2D(aDeltaX, aDeltaY);

    clearCache();

    // Update the bounds in place instead of recalculating them.
    if (bounds != null) {
      bounds.translate2D(aDeltaX, aDeltaY);
    }
  }

  @Override
  public void move2D(double aX, double aY) {
    // The delta must be taken before center.move2D, because afterwards it would be zero and the
    // box would not move. E.g. moving center (1,1) to (4,5) shifts the bounds by (3,4).
    double deltaX = aX - center.getX();
    double deltaY = aY - center.getY();
    center.move2D(aX, aY);

    clearCache();

    // Update the bounds in place instead of recalculating them.
    if (bounds != null) {
      bounds.translate2D(deltaX, deltaY);
    }
  }

  @Override
  public ILcdPoint getStartPoint() {
    // Evaluates the curve at parameter 0 into a new Point3D, so each call returns a point the
    // caller may keep or edit; getEndPoint does the same at parameter 1.
    Point3D point = new Point3D();
    computePointSFCT(0.0, point);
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
    return getTangent2D(0.0);
  }

  @Override
  public double getEndTangent2D() {
    return getTangent2D(1.0);
  }

  /**
   * The parameter runs from 0 at the start of the arc to 1 at its end, as getStartTangent2D and
   * getEndTangent2D use it; ArcShapeUtil receives the raw fields and this arc.
   */
  @Override
  public double getTangent2D(double aInterpolationParameter) {
    return ArcShapeUtil.computeTangent2D(aInterpolationParameter, center,
                                       semiMajorAxis, semiMinorAxis, rotAngle, arcAngle,
                                       this);
  }

  @Override
  public double getLength2D(double aFromInterpolationParameter, double aToInterpolationParameter) {
    return ArcShapeUtil.computeLength2D(aFromInterpolationParameter, aToInterpolationParameter, center,
                                       semiMajorAxis, semiMinorAxis, rotAngle, arcAngle,
                                       this);
  }

  @Override
  public String getInterpolation() {
    return "elliptical";
  }

  @Override
  public void computePointSFCT(double aInterpolationParameter,
                               ILcd3DEditablePoint aPointToUpdate) {
    ArcShapeUtil.computePointSFCT(aInterpolationParameter, aPointToUpdate, center,
                     semiMajorAxis, semiMinorAxis, rotAngle, startAngle, arcAngle);
  }

  /**
   * The cache is created on first insert and discarded when emptied or when the geometry changes;
   * being transient, it is absent after deserialization.
   */
  @Override
  public void insertIntoCache(Object aKey, Object aObject) {
    if (cache == null) {
      cache = new ReferenceCache();
    }
    cache.insertIntoCache(aKey, aObject);
  }

  @Override
  public Object getCachedObject(Object aKey) {
    return cache == null ? null : cache.getCachedObject(aKey);
  }

  @Override
  public Object removeCachedObject(Object aKey) {
    Object result = null;
    if (cache != null) {
      result = cache.removeCachedObject(aKey);
      if (cache.size( ) == 0) {
        cache = null;
      }
    }
    return result;
  }

  @Override
  public void clearCache() {
    cache = null;
  }

  /**
   * super.clone is shallow, so center is cloned separately to keep the copy independent; bounds
   * and cache are reset so the copy rebuilds them.
   */
  @Override
  @SneakyThrows
  public Object clone() {
    EllipticalArc cloned = (EllipticalArc) super.clone();
    cloned.center = (ILcd2DEditablePoint) center.clone();
    cloned.bounds = null;
    cloned.cache = null;
    return cloned;
  }

  /**
   * Compares center and all five doubles with exact == once super.equals has accepted the object.
   */
  @Override
  public boolean equals(Object aObject) {
    if (this == aObject) return true;
    if (!super.equals(aObject)) return false;

    EllipticalArc arc = (EllipticalArc) aObject;
    return getCenter().equals(arc.getCenter()) && getA() == arc.getA() &&
           getB() == arc.getB() &&
           getRotAngle() == arc.getRotAngle() &&
           getStartAngle() == arc.getStartAngle() && getArcAngle() == arc.getArcAngle();
  }

  /**
   * Distinct factors per field, including 7 for the rotation, keep swapped values from easily
   * giving the same hash; the long is folded to int by XORing its two halves.
   */
  @Override
  public int hashCode() {
    long hash = Double.doubleToLongBits(3D * getA()) ^
                Double.doubleToLongBits(5D * getB()) ^
                Double.doubleToLongBits(7D * getRotAngle()) ^
                Double.doubleToLongBits(11D * getStartAngle()) ^
                Double.doubleToLongBits(13D * getArcAngle());

    return super.hashCode() ^ getCenter().hashCode() ^ ((int) (hash ^ (hash >>> 32)));
  }

  @Override
  public String toString() {
    return getClass().getName() +
           "(center = " + getCenter() +
           ", a = " + getA() + ", b = " + getB() +
           ", rotAngle = " + getRotAngle() + ", startAngle = " + getStartAngle() +
           ", arcAngle = " + getArcAngle() + ")";
  }

  /**
   * ArcShapeUtil counts the crossings against this arc as a whole, so the result reflects the
   * current center, axes and angles.
   */
  @Override
  public int getLineSegmentIntersectionCount(ILcdPoint aFrom, ILcdPoint aTo) {
    return ArcShapeUtil.countLineSegmentIntersections(aFrom, aTo, this);
  }
}
