/*
 * Models a geodesic circle on an ellipsoid. Containment is a distance test against the radius, and
 * bounds come from sampling the rim plus a pole check. Path queries go to a lazily built
 * CirclePath, and changing the ellipsoid drops the cache, bounds and path helper so they are
 * rebuilt from current values.
 */
package com.luciad.internal.shape.shape2D;

import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.geodesy.Ellipsoid;
import com.luciad.shape.AreaShape;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape2D.GeoBox2D;
import com.luciad.shape.shape2D.GeodesicPoint;

/**
 * The center, radius, fBounds and cache are inherited; this class adds the computations that
 * depend on the ellipsoid.
 */
public abstract class Circle extends AbstractCircle implements AreaShape {
  private Ellipsoid ellipsoid;

  public Circle() {
    this(TLcdEllipsoid.DEFAULT_ELLIPSOID);
  }

  public Circle(Ellipsoid aEllipsoid) {
    ellipsoid = aEllipsoid;
  }

  public Ellipsoid getEllipsoid() {
    return ellipsoid;
  }

  public void setEllipsoid(Ellipsoid aEllipsoid) {
    ellipsoid = aEllipsoid;
    clearCache();
    invalidateBounds();
  }

  @Override
  public boolean contains2D(double aX, double aY) {
    double distance = ellipsoid.distanceBetweenLonLat(getCenterPoint().getX(), getCenterPoint().getY(), aX, aY);

    // Points exactly on the rim count as inside.
    return distance <= getRadius();
  }

  /**
   * Samples 12 rim points every 30 degrees of azimuth, starting at 0 and decreasing, into a fresh
   * box seeded at the center.
   */
  @Override
  protected void calculateBounds() {
    int segmentCount = 12;
    double rotAngle = 360.0 / segmentCount;
    double angle = 0.0;

    fBounds = new GeoBox2D(getCenterPoint(), 0.0, 0.0);

    GeodesicPoint gp = new GeodesicPoint();
    for (int i = 0; i < segmentCount; i++) {
      ellipsoid.pointAtDistanceSFCT(getCenterPoint(), getRadius(), angle, gp);
      fBounds.setToIncludePoint2D(gp);
      angle -= rotAngle;
    }

    // Extend the bounds to a pole when the circle reaches beyond it
    double topLimit = 10001965.729312126d;
    // The center's meridian distance plus or minus the radius is compared with topLimit. When it
    // passes that limit, the box is extended to that pole and given a width of 360.
    double meridianRadius = ellipsoid.meridianDistance(getCenterPoint().getY(), getCenterPoint().getCosY(), getCenterPoint().getSinY());
    if (meridianRadius - getRadius() < -topLimit) {
      fBounds.setToIncludePoint2D(0.0, -90.0);
      fBounds.setWidth(360.0);
    }
    if (meridianRadius + getRadius() > topLimit) {
      fBounds.setToIncludePoint2D(0.0, 90.0);
      fBounds.setWidth(360.0);
    }
  }

  @Override
  protected synchronized void invalidateBounds() {
    super.invalidateBounds();
    // CirclePath is built with the ellipsoid current at that time, so it is dropped together with
    // the bounds and recreated by getCircleHelper.
    circleHelper = null;
  }

  // Path --------------------------------------------------------------------------------------------------------------

  private CirclePath circleHelper;

  private synchronized CirclePath getCircleHelper() {
    if (this.circleHelper == null) {
      this.circleHelper = new CirclePath(this, getEllipsoid());
    }
    return this.circleHelper;
  }

  /**
   * Each path query below delegates to the CirclePath helper.
   */
  @Override
  public ILcdPoint getStartPoint() {
    return getCircleHelper().getStartPoint();
  }

  @Override
  public ILcdPoint getEndPoint() {
    return getCircleHelper().getEndPoint();
  }

  @Override
  public double getStartTangent2D() {
    return getCircleHelper().getStartTangent2D();
  }

  @Override
  public double getEndTangent2D() {
    return getCircleHelper().getEndTangent2D();
  }

  @Override
  public double getTangent2D(double t) {
    return getCircleHelper().getTangent2D(t);
  }

  @Override
  public double getLength2D(double arg0, double arg1) {
    return getCircleHelper().getLength2D(arg0, arg1);
  }

  @Override
  public void computePointSFCT(double t, ILcd3DEditablePoint resultPoint) {
    getCircleHelper().computePointSFCT(t, resultPoint);
  }

  @Override
  public String getInterpolation() {
    return getCircleHelper().getInterpolation();
  }

  @Override
  public int getLineSegmentIntersectionCount(ILcdPoint p1, ILcdPoint p2) {
    return getCircleHelper().getLineSegmentIntersectionCount(p1, p2);
  }
}
