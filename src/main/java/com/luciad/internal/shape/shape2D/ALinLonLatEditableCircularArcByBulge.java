/*
 * Binds a circular arc defined by a bulge to an ellipsoid, so that its geometry is computed in
 * longitude-latitude. One ellipsoid is held, and every computation hands it, along with the arc,
 * to TLinLonLatCircularArcUtil. The superclass hooks work from a mid point: calculateMidPoint
 * fills it, and the centre and arc-angle hooks take it back as input. Because getEllipsoid() is
 * read on each call, replacing the ellipsoid changes all later results. The factory methods
 * produce lon-lat points and bounds.
 */
package com.luciad.internal.shape.shape2D;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.geometry.ellipsoidal.TLinLonLatCircularArcUtil;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;

/**
 * <p>Circular arc by bulge in lon-lat coordinates on an ellipsoid. The geometric computations are
 * delegated to TLinLonLatCircularArcUtil.</p>
 */
public abstract class ALinLonLatEditableCircularArcByBulge extends ALin2DEditableCircularArcByBulge {

  /**
   * Ellipsoid used by each delegated computation, read through getEllipsoid() at call time.
   */
  private ILcdEllipsoid fEllipsoid;

  public ALinLonLatEditableCircularArcByBulge(ILcdEllipsoid aEllipsoid) {
    fEllipsoid = aEllipsoid;
  }

  public ILcdEllipsoid getEllipsoid() {
    return fEllipsoid;
  }

  public void setEllipsoid(ILcdEllipsoid aEllipsoid) {
    fEllipsoid = aEllipsoid;
  }

  protected ILcd2DEditablePoint createPoint() {
    return new TLcdLonLatPoint();
  }

  protected ILcd2DEditableBounds createBounds() {
    return new TLcdLonLatBounds();
  }

  protected void calculateBounds(ILcd2DEditableBounds aResult) {
    TLinLonLatCircularArcUtil.getBounds(this, getEllipsoid(), aResult);
  }

  /**
   * Writes the arc's mid point into the caller's point; the utility derives it from the arc and
   * the ellipsoid.
   */
  protected void calculateMidPoint(ILcd2DEditablePoint aMidPoint) {
    TLinLonLatCircularArcUtil.getMidPoint(this, getEllipsoid(), aMidPoint);
  }

  /**
   * Uses the supplied mid point as input and writes the resulting point into aResult; the
   * utility's double result is returned unchanged.
   */
  protected double calculateCenterAndRadius(ILcdPoint aMidPoint, ILcd2DEditablePoint aResult) {
    return TLinLonLatCircularArcUtil.getCenterAndRadius(this, getEllipsoid(), aMidPoint, aResult);
  }

  /**
   * The aMidPoint argument is not passed on: the start angle is computed from the arc and
   * ellipsoid alone.
   */
  protected double calculateStartAngle(ILcdPoint aMidPoint) {
    return TLinLonLatCircularArcUtil.getStartAngle(this, getEllipsoid());
  }

  /**
   * Unlike the start angle, the arc angle is computed with the supplied mid point.
   */
  protected double calculateArcAngle(ILcdPoint aMidPoint) {
    return TLinLonLatCircularArcUtil.getArcAngle(this, getEllipsoid(), aMidPoint);
  }

  /**
   * Returns a freshly allocated lon-lat point on each call, filled by the utility.
   */
  public ILcdPoint getFocusPoint() {
    TLcdLonLatPoint ret = new TLcdLonLatPoint();
    TLinLonLatCircularArcUtil.getFocusPoint(this, getEllipsoid(), ret);
    return ret;
  }

  public boolean contains2D(double aX, double aY) {
    return TLinLonLatCircularArcUtil.contains2D(this, getEllipsoid(), aX, aY);
  }

  public void translate2D(double aDeltaX, double aDeltaY) {
    TLinLonLatCircularArcUtil.translate2D(this, getEllipsoid(), aDeltaX, aDeltaY);
  }

  public double getStartTangent2D() {
    return TLinLonLatCircularArcUtil.getStartTangent2D(this, getEllipsoid());
  }

  public double getEndTangent2D() {
    return TLinLonLatCircularArcUtil.getEndTangent2D(this, getEllipsoid());
  }

  public double getTangent2D(double aParam) {
    return TLinLonLatCircularArcUtil.getTangent2D(this, getEllipsoid(), aParam);
  }

  public double getLength2D(double aParam1, double aParam2) {
    return TLinLonLatCircularArcUtil.getLength2D(this, getEllipsoid(), aParam1, aParam2);
  }

  /**
   * Writes into the caller's point instead of allocating a new one.
   */
  public void computePointSFCT(double aParam, ILcd3DEditablePoint aPointSFCT) {
    TLinLonLatCircularArcUtil.computePointSFCT(this, getEllipsoid(), aParam, aPointSFCT);
  }

  public int getLineSegmentIntersectionCount(ILcdPoint aP1, ILcdPoint aP2) {
    return TLinLonLatCircularArcUtil.getLineSegmentIntersectionCount(this, getEllipsoid(), aP1, aP2);
  }

}
