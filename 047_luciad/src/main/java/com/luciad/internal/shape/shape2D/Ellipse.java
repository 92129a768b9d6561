/*
 * Models a geodesic ellipse on an ellipsoid, defined by a center, semi-axes a and b, and a
 * rotation angle. Containment, corner handles, tangents, outline points and segment intersections
 * are delegated to EllipseContainment and EllipseUtil with these parameters, while length goes
 * through a lazily built EllipticalArc. Bounds are approximated by sampling the outline at fixed
 * directions, with a pole check and extra points at the axis ends. The bounds, the arc helper and
 * a reference cache are discarded by setEllipsoid, translate2D and move2D, and rebuilt on the next
 * query.
 */
package com.luciad.internal.shape.shape2D;

import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.geodesy.Ellipsoid;
import com.luciad.internal.geometry.EllipticalArc;
import com.luciad.internal.relate.engine.ellipse.EllipseContainment;
import com.luciad.internal.relate.engine.ellipse.EllipseUtil;
import com.luciad.math.geometry.GeometryMath;
import com.luciad.shape.AreaShape;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.geodesic.GeodesicPoint3D;
import com.luciad.shape.shape2D.AbstractShape2D;
import com.luciad.shape.shape2D.GeodesicPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.MutableEllipse2D;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.GeoBox2D;
import com.luciad.util.ForwardSampleMapper;
import com.luciad.util.ReferenceCache;

/**
 * Subclasses supply the center through getCenterPoint, and a, b and the rotation through getA,
 * getB, getRotAngle and the matching setters.
 */
public abstract class Ellipse extends AbstractShape2D implements AreaShape, MutableEllipse2D, ForwardSampleMapper {
  private Ellipsoid ellipsoid;

  /**
   * Lazily computed box; null means getBounds must recompute it.
   */
  private ILcd2DEditableBounds fBounds = null;

  /**
   * Created on the first insert and released when emptied; transient, so it is absent after
   * deserialization.
   */
  private transient ReferenceCache cache = null;

  public Ellipse() {
    this(TLcdEllipsoid.DEFAULT_ELLIPSOID);
  }

  public Ellipse(Ellipsoid aEllipsoid) {
    ellipsoid = aEllipsoid;
  }

  public Ellipsoid getEllipsoid() {
    return ellipsoid;
  }


  public void setEllipsoid(Ellipsoid ellipsoid) {
    this.ellipsoid = ellipsoid;
    clearCache();
    invalidateBounds();
  }

  /**
   * Zero is accepted; only negative lengths are rejected.
   */
  private void checkSemiMajorAxis(double semiMajorAxis) {
    if (semiMajorAxis < 0) {
      throw new IllegalArgumentException("Invalid length of the semi-major axis," + semiMajorAxis + ": an ellipse cannot have a negative length of a semi-major axis.");
    }
  }

  private void checkSemiMinorAxis(double semiMinorAxis) {
    if (semiMinorAxis < 0) {
      throw new IllegalArgumentException("Invalid length of the semi-minor axis," + semiMinorAxis + ": an ellipse cannot have a negative length of a semi-minor axis.");
    }
  }

  // methods that must be implemented in subclasses ----------------------------------------------------------------------------------

  public abstract ILcd2DEditablePoint getCenterPoint();

  // Bounds ------------------------------------------------------------------------------------------------------------

  @Override
  public ILcdPoint getFocusPoint() {
    return getCenterPoint();
  }

  @Override
  public void corner2DEditablePointSFCT(int cornerIndex, ILcd2DEditablePoint resultCornerPoint) {
    // Passes the rotation angle twice and then 360, the same trailing arguments that
    // getEllipseHelper gives EllipticalArc.
    EllipseUtil.cornerPointSFCT(cornerIndex, resultCornerPoint, getCenterPoint(), ellipsoid, getA(), getB(), getRotAngle(),
                                getRotAngle(), 360d);

  }

  @Override
  public void updateForCornerPoint2D(int cornerIndex, ILcdPoint resultCornerPoint) {
    // The setters are passed as callbacks, so the utility writes the new a, b and rotation back
    // into this ellipse.
    EllipseUtil.updateForCornerPoint(cornerIndex, resultCornerPoint, ellipsoid, getCenterPoint(), getRotAngle(), 360d, this::setA, this::setB, this::setRotAngle, null, null);
  }

  /**
   * Also drops the EllipticalArc, which was built from the a, b, rotation and ellipsoid values
   * current when it was created.
   */
  protected synchronized void invalidateBounds() {
    fBounds = null;
    ellipseHelper = null;
  }

  /**
   * Samples 13 directions, from azimuth 0 down to -360 in 30-degree steps. The samples at 0 and
   * -180 are taken outside the loops so they can run the north and south pole checks.
   */
  private void calculateBounds() {
    // Approximates the bounds by sampling points on the contour of the ellipse.
    ILcd2DEditablePoint cntr = getCenterPoint();
    double pA = getA();
    double pB = getB();
    double rangle = getRotAngle();

    int segmentCount = 12;
    double step = 360.0 / (double) segmentCount;
    double angle = 0.0;
    if (fBounds == null) {
      fBounds = new GeoBox2D();
    }
    fBounds.move2D(cntr);
    fBounds.setWidth(0.0);
    fBounds.setHeight(0.0);


    GeodesicPoint gp = new GeodesicPoint();


    double topLimit = 10001965.729312126d;
    double yPos = ellipsoid.meridianDistance(getCenterPoint().getY(), getCenterPoint().getCosY(), getCenterPoint().getSinY());
    // An azimuth becomes an angle relative to the rotated axis as 90 minus azimuth minus rotation;
    // for rotation 30, the azimuth-0 sample asks GeometryMath.ellipseRadius for angle 60.
    double radius = GeometryMath.ellipseRadius(pA, pB, 90.0 - rangle);

    ellipsoid.pointAtDistanceSFCT(cntr, radius, angle, gp);

    fBounds.setToIncludePoint2D(gp);
    // If the meridian distance plus this radius passes topLimit, the box spans 360 degrees of
    // longitude and reaches latitude 90.
    if( radius + yPos > topLimit){
      fBounds.setWidth(360.0);
      fBounds.setToIncludePoint2D(0.0, 90.0);
    }
    angle -= step;
    for (int i = 1; i < segmentCount / 2; i++) {
      radius = GeometryMath.ellipseRadius(pA, pB, 90.0 - angle - rangle);

      ellipsoid.pointAtDistanceSFCT(cntr, radius, angle, gp);

      fBounds.setToIncludePoint2D(gp);

      angle -= step;
    }

    // After five loop steps the angle is -180, and this sample is checked against latitude -90
    // below.
    radius = GeometryMath.ellipseRadius(pA, pB, 90.0 - angle - rangle);

    ellipsoid.pointAtDistanceSFCT(cntr, radius, angle, gp);

    fBounds.setToIncludePoint2D(gp);
    if( yPos - radius < -topLimit){
      fBounds.setWidth(360.0);
      fBounds.setToIncludePoint2D(0.0, -90.0);
    }
    angle -= step;
    for (int i = (segmentCount / 2) + 1; i <= segmentCount; i++) {
      radius = GeometryMath.ellipseRadius(pA, pB, 90.0 - angle - rangle);
      ellipsoid.pointAtDistanceSFCT(cntr, radius, angle, gp);
      fBounds.setToIncludePoint2D(gp);
      angle -= step;
    }

    // Add a vertex between to ensure the bounds are large enough.
    // The above calculation only takes the vertices into account,
    // the following calculation might take points outside the ellipse
    // into account but that's ok.

    if ((rangle % step) != 0) {
      // When the rotation is not a multiple of the 30-degree step, the axis ends can fall between
      // samples. The four ends at 90 minus rotation and its 90, 180 and 270 offsets are therefore
      // added; rotation 45 gives azimuths 45, -45, -135 and -225.
      ellipsoid.pointAtDistanceSFCT(cntr, pA, 90.0 - rangle, gp);
      fBounds.setToIncludePoint2D(gp);

      ellipsoid.pointAtDistanceSFCT(cntr, pB, 90.0 - rangle - 90.0, gp);
      fBounds.setToIncludePoint2D(gp);

      ellipsoid.pointAtDistanceSFCT(cntr, pA, 90.0 - rangle - 180.0, gp);
      fBounds.setToIncludePoint2D(gp);

      ellipsoid.pointAtDistanceSFCT(cntr, pB, 90.0 - rangle - 270.0, gp);
      fBounds.setToIncludePoint2D(gp);
    }
  }

  /**
   * Synchronized with invalidateBounds; returns the internal box itself.
   */
  @Override
  public synchronized ILcdBounds getBounds() {
    if (fBounds == null) {
      calculateBounds();
    }
    return fBounds;
  }

  @Override
  public boolean contains2D(double aLon, double aLat) {
    return contains2D(new GeodesicPoint(aLon, aLat));
  }

  @Override
  public boolean contains2D(ILcdPoint point2) {
    return EllipseContainment.contains(point2, getCenterPoint(), getA(), getB(), getRotAngle(), getEllipsoid());

  }

  /**
   * Takes effect only if getCenterPoint returns the ellipse's own point; the derived state is then
   * rebuilt around the new center.
   */
  @Override
  public void translate2D(double aDLon, double aDLat) {
    getCenterPoint().translate2D(aDLon, aDLat);
    clearCache();
    invalidateBounds();
  }

  @Override
  public void move2D(double aDLon, double aDLat) {
    getCenterPoint().move2D(aDLon, aDLat);
    clearCache();
    invalidateBounds();
  }

  @Override
  public void insertIntoCache(Object key, Object value) {
    // Reads the field once, so a concurrent clearCache cannot null it between the check and the
    // insert.
    ReferenceCache tmp = cache;
    if (tmp == null) {
      tmp = new ReferenceCache();
      cache = tmp;
    }
    tmp.insertIntoCache(key, value);
  }

  @Override
  public Object getCachedObject(Object key) {
    ReferenceCache tmp = cache;
    return (tmp == null) ? null : tmp.getCachedObject(key);
  }

  @Override
  public Object removeCachedObject(Object key) {
    Object tmpObject = null;
    ReferenceCache tmp = cache;
    if (tmp != null) {
      tmpObject = tmp.removeCachedObject(key);
      if (tmp.size() == 0) {
        clearCache();
      }
    }
    return tmpObject;
  }

  @Override
  public void clearCache() {
    cache = null;
  }

  @Override
  public Object clone() {
    // The clone gets no share of the original's bounds, cache or arc helper; each is rebuilt
    // lazily.
    Ellipse cloned = (Ellipse) super.clone();
    cloned.fBounds = null;
    cloned.cache = null;
    cloned.ellipseHelper = null;

    return cloned;
  }

  @Override
  public boolean equals(Object obj) {
    // Short-circuit
    if (this == obj) {
      return true;
    }
    // Check class inequality. Allows subclasses to be equal.
    if (!super.equals(obj)) {
      return false;
    }
    // Must be an ellipse
    Ellipse ellipse = (Ellipse) obj;

    // Doubles are compared with ==; the ellipsoid must also be equal.
    return getCenterPoint().equals(ellipse.getCenterPoint()) &&
           getA() == ellipse.getA() &&
           getB() == ellipse.getB() &&
           getRotAngle() == ellipse.getRotAngle() &&
           getEllipsoid().equals(ellipse.getEllipsoid());
  }

  @Override
  public int hashCode() {
    // The relevant attributes are the a- and b-radius, the position of the center,
    // the rotation angle and the ellipsoid.
    long aPrime = Double.doubleToLongBits(3 * getA());
    // Distinct factors keep equal values from cancelling in the XOR: with a and b both 10, the bit
    // patterns of 30 and 50 are combined instead of two identical ones.
    long bPrime = Double.doubleToLongBits(5 * getB());
    long rPrime = Double.doubleToLongBits(7 * getRotAngle());

    long prime = aPrime ^ bPrime ^ rPrime;
    return super.hashCode() ^ getCenterPoint().hashCode() ^ (int) (prime ^ (prime >>> 32)) ^ getEllipsoid().hashCode();
  }

  @Override
  public String toString() {
    return getClass().getName() + "(center = " + getCenterPoint() + ", a = " + getA() + ", b = " + getB() + ", rotAngle = " + getRotAngle() + ")";
  }

  // ---------------------------------------------------------------------------------------------------
  // Ellipse helper
  // ---------------------------------------------------------------------------------------------------

  private EllipticalArc ellipseHelper;

  @Override
  public ILcdPoint getStartPoint() {
    // Evaluates the outline at parameter 0 into a new point on each call.
    GeodesicPoint3D result = new GeodesicPoint3D();
    computePointSFCT(0.0, result);
    return result;
  }

  @Override
  public ILcdPoint getEndPoint() {
    GeodesicPoint3D result = new GeodesicPoint3D();
    computePointSFCT(1.0, result);
    return result;
  }

  @Override
  public double getStartTangent2D() {
    return getTangent2D(0);
  }

  @Override
  public double getEndTangent2D() {
    return getTangent2D(1);
  }

  @Override
  public double getTangent2D(double t) {
    return EllipseUtil.tangent2D(t, getCenterPoint(), getA(), getB(), getRotAngle(), 360d,
                                 getEllipsoid(), this);
  }

  @Override
  public double getLength2D(double aT1, double aT2) {
    return getEllipseHelper().computeLength(aT1, aT2);
  }

  @Override
  public void computePointSFCT(double aT, ILcd3DEditablePoint resultPoint3D) {
    EllipseUtil.computePointSFCT(aT, resultPoint3D, getA(), getB(), getCenterPoint(), 0.0, getRotAngle(), 360d, ellipsoid);
  }

  @Override
  public String getInterpolation() {
    return "elliptical";
  }

  @Override
  public int getLineSegmentIntersectionCount(ILcdPoint aP1, ILcdPoint aP2) {
    return EllipseUtil.lineSegmentIntersectionCount(aP1, aP2, ellipsoid, this);
  }

  /**
   * Built on first use; invalidateBounds and clone reset it.
   */
  private synchronized EllipticalArc getEllipseHelper() {
    if (this.ellipseHelper == null) {
      this.ellipseHelper = new EllipticalArc(getCenterPoint(), getA(), getB(), getRotAngle(), getRotAngle(), 360.0, ellipsoid);
    }
    return this.ellipseHelper;
  }

  @Override
  public ILcdPoint getCenter() {
    return getCenterPoint();
  }
}
