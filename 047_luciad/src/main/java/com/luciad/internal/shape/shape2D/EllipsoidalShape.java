/*
 * Supplies the geometry hooks of AbstractCircularArc2PointWithBulge for an arc on an ellipsoid,
 * forwarding each one to ArcGeodesyUtil together with this shape and the current ellipsoid. Points
 * and bounds are created as GeodesicPoint and GeoBox2D, so the base class stores and fits geodetic
 * coordinates. Every call reads getEllipsoid() when it runs, so setEllipsoid changes the results
 * of later calls.
 */
package com.luciad.internal.shape.shape2D;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.internal.arc.ArcGeodesyUtil;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.GeoBox2D;
import com.luciad.shape.shape2D.GeodesicPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;

/**
 * Arc shape whose geometry is computed on an ellipsoid.
 */
public abstract class EllipsoidalShape
  extends AbstractCircularArc2PointWithBulge {

  /**
   * May be replaced at any time through setEllipsoid, and no method here checks it for null.
   */
  private Ellipsoid ellipsoid;

  /**
   * Creates an arc shape on the given ellipsoid.
   */
  public EllipsoidalShape(Ellipsoid aEllipsoid) {
    ellipsoid = aEllipsoid;
  }

  /**
   * @return The current ellipsoid
   */
  public Ellipsoid getEllipsoid() {
    return ellipsoid;
  }

  /**
   * Sets the ellipsoid
   */
  public void setEllipsoid(Ellipsoid aEllipsoid) {
    ellipsoid = aEllipsoid;
  }

  @Override
  protected MutablePoint2D createPoint() {
    // The base class receives geodetic points and boxes from these two factories.
    return new GeodesicPoint();
  }

  @Override
  protected ILcd2DEditableBounds createBounds() {
    return new GeoBox2D();
  }

  @Override
  protected void fitBounds(ILcd2DEditableBounds aBounds) {
    ArcGeodesyUtil.includePoints(this, getEllipsoid(), aBounds);
  }

  @Override
  protected void computeCenter(MutablePoint2D aCalculatedCenter) {
    // The center is written into the caller's point rather than returned.
    ArcGeodesyUtil.computeEllipticArcPoint(this, getEllipsoid(), aCalculatedCenter);
  }

  @Override
  protected double computeRadius(ILcdPoint aCenter, MutablePoint2D aEndPoint) {
    return ArcGeodesyUtil.ellipticArcLengthTo(this, getEllipsoid(), aCenter, aEndPoint);
  }

  @Override
  protected double computeStartAngle(ILcdPoint aCalculatedCenter) {
    // Unlike computeEndAngle, this ignores the passed center and derives the angle from the shape
    // alone.
    return ArcGeodesyUtil.getCircleStartAngle(this, getEllipsoid());
  }

  @Override
  protected double computeEndAngle(ILcdPoint aCalculatedCenter) {
    return ArcGeodesyUtil.ellipticArcSweepTo(this, getEllipsoid(), aCalculatedCenter);
  }

  @Override
  public ILcdPoint getFocusPoint() {
    // A new point is built on every call, so callers may keep it without it changing under them.
    GeodesicPoint centerPoint = new GeodesicPoint();
    ArcGeodesyUtil.setCircleCenterPoint(this, getEllipsoid(), centerPoint);
    return centerPoint;
  }

  @Override
  public boolean contains2D(double aX, double aY) {
    // The answer is whatever ArcGeodesyUtil.isOnBoundary reports for this curve, not an area test.
    return ArcGeodesyUtil.isOnBoundary((ILcdCurve) this, getEllipsoid(), aX, aY);
  }

  @Override
  public void translate2D(double aDX, double aDY) {
    ArcGeodesyUtil.applyEdgeGeometry(this, getEllipsoid(), aDX, aDY);
  }

  @Override
  public double getStartTangent2D() {
    return ArcGeodesyUtil.getStartBearing((ILcdCurve) this, getEllipsoid());
  }

  @Override
  public double getEndTangent2D() {
    return ArcGeodesyUtil.getEndBearing((ILcdCurve) this, getEllipsoid());
  }

  @Override
  public double getTangent2D(double aParameter) {
    return ArcGeodesyUtil.getBearingAtFraction(this, getEllipsoid(), aParameter);
  }

  @Override
  public double getLength2D(double aWorldDX, double aWorldDY) {
    return ArcGeodesyUtil.getDistanceAlong(this, getEllipsoid(), aWorldDX, aWorldDY);
  }

  @Override
  public void computePointSFCT(double aParameter, ILcd3DEditablePoint aResult) {
    ArcGeodesyUtil.computeArcPoint(this, getEllipsoid(), aParameter, aResult);
  }

  @Override
  public int getLineSegmentIntersectionCount(ILcdPoint aP0, ILcdPoint aP1) {
    // Crossing counters such as EllipsoidalAntimeridianShape call this for each test segment and
    // add the start-point correction themselves.
    return ArcGeodesyUtil.countArcPoints(this, getEllipsoid(), aP0, aP1);
  }
}
