package com.luciad.internal.shape.shape2D;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.geodesy.TLinEllipsoidDistanceUtil;
import com.luciad.internal.geometry2.util.shape.TLinLonLatArcUtil;
import com.luciad.internal.geometry2.util.shape.TLinLonLatEllipseUtil;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdRing;
import com.luciad.shape.shape2D.ALcd2DEditableShape;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditableEllipse;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.util.ILcdCache;
import com.luciad.util.TLcdCache;

/**
 * Abstract 2D editable geodetic ellipse shape. Any shape that wants to represent a full ellipse on an ellipsoid
 * can extend this class.
 *
 */
public abstract class ALin2DEditableLonLatEllipse extends ALcd2DEditableShape implements ILcdRing, ILcd2DEditableEllipse, ILcdCache {

  private ILcdEllipsoid fEllipsoid;

  //bounds of the ellipse
  private ILcd2DEditableBounds fBounds;

  //cache for all cached objects
  private transient TLcdCache cache;

  private TLinEllipsoidDistanceUtil distanceUtil;

  /**
   * Creates a new ellipse shape with the default ellipsoid ({@link TLcdEllipsoid#DEFAULT}).
   */
  public ALin2DEditableLonLatEllipse() {
    this(TLcdEllipsoid.DEFAULT);
  }

  /**
   * Creates a new ellipse shape with the given ellipsoid.
   *
   * @param aEllipsoid The ellipsoid.
   */
  public ALin2DEditableLonLatEllipse(ILcdEllipsoid aEllipsoid) {
    fEllipsoid = aEllipsoid;
  }

  public ILcdEllipsoid getEllipsoid() {
    return fEllipsoid;
  }

  @Override
  public abstract ILcd2DEditablePoint getCenter();

  @Override
  public ILcdPoint getFocusPoint() {
    return getCenter();
  }

  @Override
  public void corner2DEditablePointSFCT(int aCorner, ILcd2DEditablePoint a2DEditablePointSFCT) {
    // The start and end angles are both the rotation angle, with a 360-degree sweep, so the arc
    // helpers treat the shape as a closed ellipse.
    TLinLonLatArcUtil.corner2DEditablePointSFCT(aCorner, a2DEditablePointSFCT, getCenter(), fEllipsoid, getA(), getB(), getRotAngle(), getRotAngle(), 360.);
  }

  @Override
  public void updateForCornerPoint2D(int aCorner, ILcdPoint aPoint) {
    TLinLonLatArcUtil.updateForCornerPoint2DSFCT(aCorner, aPoint, fEllipsoid, getCenter(), getRotAngle(), 360., this::setA, this::setB, this::setRotAngle, null, null);
  }

  /**
   * Resets the fBounds and the distance utility. Whenever the properties of the ellipse change, this method needs to be called.
   */
  protected synchronized void invalidateBounds() {
    fBounds = null;
    distanceUtil = null;
  }

  /**
   * Calculates the bounds of the ellipse.
   */
  private void calculateBounds() {
    //this method calculates a list of points that represent the ellipse, then includes these points in the bounds.
    ILcd2DEditablePoint center = getCenter();
    double a = getA();
    double b = getB();
    double rotAngle = getRotAngle();

    // Twelve samples, one every 30 degrees of azimuth; azimuth decreases from 0, and the sixth
    // sample (azimuth -180) is handled apart for the south-pole check.
    int steps = 12;
    double dangle = 360.0 / steps;
    double azimuth = 0.;

    //clear the bounds.
    if (fBounds == null) {
      fBounds = new TLcdLonLatBounds();
    }
    // Resets the reused bounds to a zero-size box at the center before points are added, so
    // extents from earlier geometry do not remain.
    fBounds.move2D(center);
    fBounds.setWidth(0.);
    fBounds.setHeight(0.);

    // create a geoPoint that will be used as a temp object
    TLcdLonLatPoint llp = new TLcdLonLatPoint();

    //first point
    double distance_center_equator = fEllipsoid.meridionalArcDistance(getCenter().getY(), getCenter().getCosY(), getCenter().getSinY());
    // Fixed distance compared with the meridional arc from the equator; when the ellipse reaches
    // past it, the bounds are widened to all longitudes and to the pole.
    double circumference = 1.0001965729312126E07;
    // The 90 - angle conversion maps the azimuth (clockwise from north) onto the angle used by the
    // ellipse equation, with the rotation removed.
    double distance = TLcdCartesian.ellipticalDistance2D(a, b, 90 - rotAngle);
    fEllipsoid.geodesicPointSFCT(center, distance, azimuth, llp);
    fBounds.setToIncludePoint2D(llp);

    if (distance + distance_center_equator > circumference) {
      fBounds.setWidth(360.);
      fBounds.setToIncludePoint2D(0.0, 90.0);
    }

    //without 180th point
    azimuth -= dangle;
    for (int i = 1; i < steps / 2; i++) {
      distance = TLcdCartesian.ellipticalDistance2D(a, b, 90 - azimuth - rotAngle);
      fEllipsoid.geodesicPointSFCT(center, distance, azimuth, llp);
      fBounds.setToIncludePoint2D(llp);
      azimuth -= dangle;
    }

    // point at 180 degrees
    distance = TLcdCartesian.ellipticalDistance2D(a, b, 90 - azimuth - rotAngle);
    fEllipsoid.geodesicPointSFCT(center, distance, azimuth, llp);
    fBounds.setToIncludePoint2D(llp);

    // Mirror of the north check: a reach south past the same distance extends the bounds to -90
    // latitude across all longitudes.
    if (distance - distance_center_equator > circumference) {
      fBounds.setWidth(360.);
      fBounds.setToIncludePoint2D(0.0, -90.0);
    }

    azimuth -= dangle;
    for (int i = steps / 2 + 1; i <= steps; i++) {
      distance = TLcdCartesian.ellipticalDistance2D(a, b, 90 - azimuth - rotAngle);
      fEllipsoid.geodesicPointSFCT(center, distance, azimuth, llp);
      fBounds.setToIncludePoint2D(llp);
      azimuth -= dangle;
    }

    // When the rotation is not a multiple of 30 degrees, the axis end points fall between samples
    // and are added separately so the bounds include the extreme points.
    if (rotAngle % dangle != 0.0) {
      //compute the special points, these are the points according to the axis. These don't get included
      //by the stepSize.
      fEllipsoid.geodesicPointSFCT(center, a, 90 - rotAngle, llp);
      fBounds.setToIncludePoint2D(llp);
      fEllipsoid.geodesicPointSFCT(center, b, 90 - rotAngle - 90, llp);
      fBounds.setToIncludePoint2D(llp);
      fEllipsoid.geodesicPointSFCT(center, a, 90 - rotAngle - 180, llp);
      fBounds.setToIncludePoint2D(llp);
      fEllipsoid.geodesicPointSFCT(center, b, 90 - rotAngle - 270, llp);
      fBounds.setToIncludePoint2D(llp);
    }
  }

  /**
   * Calculates the bounds of the ellipse if needed.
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
    return contains2D(new TLcdLonLatPoint(aLon, aLat));
  }

  @Override
  public boolean contains2D(ILcdPoint aLLP) {
    return TLinLonLatEllipseUtil.contains2D(aLLP, getCenter(), getA(), getB(), getRotAngle(), getEllipsoid());
  }

  @Override
  public void translate2D(double x, double y) {
    getCenter().translate2D(x, y);
    // The cache is cleared as well, so polygons computed elsewhere and keyed on this shape are not
    // reused after the shape moves.
    clearCache();
    invalidateBounds();
  }

  @Override
  public void move2D(double x, double y) {
    // Directly update the geometry
    getCenter().move2D(x, y);
    // Manually clear cache
    clearCache();
    // Manually invalidate bounds
    invalidateBounds();
  }

  @Override
  public void insertIntoCache(Object aKey, Object aObject) {
    // Reads the field once into a local so that a concurrent clearCache between the check and the
    // use cannot lead to a null dereference.
    TLcdCache tCache = cache;
    if (tCache == null) {
      tCache = new TLcdCache();
      cache = tCache;
    }
    tCache.insertIntoCache(aKey, aObject);
  }

  @Override
  public Object getCachedObject(Object aKey) {
    TLcdCache tCache = cache;
    return tCache == null ? null : tCache.getCachedObject(aKey);
  }

  @Override
  public Object removeCachedObject(Object aKey) {
    Object value = null;
    TLcdCache tCache = cache;
    if (tCache != null) {
      value = tCache.removeCachedObject(aKey);

      // Drop the cache once it is empty.
      if (tCache.size() == 0) {
        clearCache();
      }
    }

    return value;
  }

  @Override
  public void clearCache() {
    cache = null;
  }

  @Override
  public Object clone() {
    // The clone drops derived state so it does not share bounds, cache or distance utility with
    // the original; these are rebuilt lazily.
    ALin2DEditableLonLatEllipse ellipse = (ALin2DEditableLonLatEllipse) super.clone();
    ellipse.fBounds = null;
    ellipse.cache = null;
    ellipse.distanceUtil = null;
    return ellipse;
  }

  @Override
  public boolean equals(Object aObject) {
    if (this == aObject) {
      return true;
    }
    // Comparing with super.equals first is what makes the cast below valid for objects of another
    // class.
    if (!super.equals(aObject)) {
      return false;
    }
    ALin2DEditableLonLatEllipse other = (ALin2DEditableLonLatEllipse) aObject;
    return getCenter().equals(other.getCenter()) &&
           getA() == other.getA() &&
           getB() == other.getB() &&
           getRotAngle() == other.getRotAngle() &&
           getEllipsoid().equals(other.getEllipsoid());
  }

  @Override
  public int hashCode() {
    // Factors 3, 5 and 7 keep equal A, B and rotation values from cancelling each other out under
    // XOR.
    long bits = Double.doubleToLongBits(3 * (getA())) ^
                Double.doubleToLongBits(5 * (getB())) ^
                Double.doubleToLongBits(7 * (getRotAngle()));
    return super.hashCode() ^ getCenter().hashCode() ^ (int) (bits ^ (bits >>> 32)) ^ getEllipsoid().hashCode();
  }

  @Override
  public String toString() {
    return getClass().getName() + "(center = " + getCenter() + ", a = " + getA() + ", b = " + getB() + ", rotAngle = " + getRotAngle() + ")";
  }

  // Implementations for methods from the ILcdRing interface.
  @Override
  public ILcdPoint getStartPoint() {
    TLcdLonLatHeightPoint result = new TLcdLonLatHeightPoint();
    computePointSFCT(0.0, result);
    return result;
  }

  @Override
  public ILcdPoint getEndPoint() {
    TLcdLonLatHeightPoint result = new TLcdLonLatHeightPoint();
    computePointSFCT(1.0, result);
    return result;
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
   * Returns the tangent at a given parameter.
   * @param aParam the parameter for which to calculate the tangent.
   * @return the tangent at a given parameter, expressed in degrees.
   */
  public double getTangent2D(double aParam) {
    return TLinLonLatArcUtil.getTangent2D(aParam, getCenter(), getA(), getB(), getRotAngle(), 360.0, getEllipsoid(), this);
  }

  @Override
  public double getLength2D(double aParam1, double aParam2) {
    return getDistanceUtil().distanceAlongArcSegment(aParam1, aParam2);
  }

  @Override
  public void computePointSFCT(double aParam, ILcd3DEditablePoint aPointSFCT) {
    TLinLonLatArcUtil.computePointSFCT(aParam, aPointSFCT, getA(), getB(), getCenter(), 0.0, getRotAngle(), 360.0, fEllipsoid);
  }

  @Override
  public String getInterpolation() {
    return "elliptical";
  }

  @Override
  public int getLineSegmentIntersectionCount(ILcdPoint aP1, ILcdPoint aP2) {
    return TLinLonLatArcUtil.getLineSegmentIntersectionCount(aP1, aP2, fEllipsoid, this);
  }

  private synchronized TLinEllipsoidDistanceUtil getDistanceUtil() {
    // Built once and kept until invalidateBounds; it is built from the values at first use.
    if (distanceUtil == null) {
      distanceUtil = new TLinEllipsoidDistanceUtil(getCenter(), getA(), getB(), getRotAngle(),
                                                   getRotAngle(), 360.0d, fEllipsoid);
    }
    return distanceUtil;
  }
}
