/*
 * Binds a three-point circular arc to an ellipsoid so that its geometry is worked out in
 * longitude-latitude. The class holds one ellipsoid and passes it, together with the arc itself,
 * to TLinLonLatCircularArcUtil for each tangent, length, point, intersection, containment, bounds,
 * centre, angle and translation computation. Each of these reads the ellipsoid through
 * getEllipsoid() at call time, so a later setEllipsoid call affects every computation that
 * follows. The factory methods supply lon-lat point and bounds types.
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
 * <p>Circular arc by 3 points in lon-lat coordinates on an ellipsoid. The geometric computations are
 * delegated to TLinLonLatCircularArcUtil.</p>
 */
public abstract class ALinLonLatEditableCircularArcBy3Points extends ALin2DEditableCircularArcBy3Points {

  /**
   * Ellipsoid that every delegated computation runs on; it is stored exactly as given to the
   * constructor or setter.
   */
  private ILcdEllipsoid fEllipsoid;

  protected ALinLonLatEditableCircularArcBy3Points(ILcdEllipsoid aEllipsoid) {
    fEllipsoid = aEllipsoid;
  }

  public ILcdEllipsoid getEllipsoid() {
    return fEllipsoid;
  }

  public void setEllipsoid(ILcdEllipsoid aEllipsoid) {
    fEllipsoid = aEllipsoid;
  }

  /**
   * Tangents come from the utility working on the ellipsoid, not from planar angles between the
   * stored points.
   */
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
   * Fills the caller's point in place rather than allocating one; aParam is handed to the utility
   * unchanged.
   */
  public void computePointSFCT(double aParam, ILcd3DEditablePoint aPointSFCT) {
    TLinLonLatCircularArcUtil.computePointSFCT(this, getEllipsoid(), aParam, aPointSFCT);
  }

  public int getLineSegmentIntersectionCount(ILcdPoint aP1, ILcdPoint aP2) {
    return TLinLonLatCircularArcUtil.getLineSegmentIntersectionCount(this, getEllipsoid(), aP1, aP2);
  }

  /**
   * Allocates a new lon-lat point on each call and has the utility fill it, so callers get their
   * own instance.
   */
  public ILcdPoint getFocusPoint() {
    ILcd2DEditablePoint ret = new TLcdLonLatPoint();
    TLinLonLatCircularArcUtil.getFocusPoint(this, getEllipsoid(), ret);
    return ret;
  }

  public boolean contains2D(double aX, double aY) {
    return TLinLonLatCircularArcUtil.contains2D(this, getEllipsoid(), aX, aY);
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
   * The utility writes the point into aResult and its double return value is passed back
   * unchanged.
   */
  protected double calculateCenterAndRadius(ILcd2DEditablePoint aResult) {
    return TLinLonLatCircularArcUtil.getCenterAndRadius(this, getEllipsoid(), aResult);
  }

  protected double calculateStartAngle() {
    return TLinLonLatCircularArcUtil.getStartAngle(this, getEllipsoid());
  }

  protected double calculateArcAngle() {
    return TLinLonLatCircularArcUtil.getArcAngle(this, getEllipsoid());
  }

  /**
   * No offset arithmetic happens here; the utility receives the arc and the ellipsoid and applies
   * the shift itself.
   */
  public void translate2D(double aDeltaX, double aDeltaY) {
    TLinLonLatCircularArcUtil.translate2D(this, getEllipsoid(), aDeltaX, aDeltaY);
  }

}
