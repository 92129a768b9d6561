/*
 * Gives a three-point circular arc planar Cartesian behaviour by handing the arc to
 * TLinXYCircularArcUtil for every computation. Unlike the lon-lat variant, it keeps no state of
 * its own, and no ellipsoid is involved: each utility call takes only the arc plus the call's
 * arguments. The factory methods create XY points and bounds, so the shapes built for this arc
 * stay in the same coordinate system as the computations.
 */
package com.luciad.internal.shape.shape2D;

import com.luciad.internal.geometry.cartesian.TLinXYCircularArcUtil;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;

/**
 * <p>Circular arc by 3 points in Cartesian XY coordinates. The geometric computations are
 * delegated to TLinXYCircularArcUtil.</p>
 */
public abstract class ALinXYEditableCircularArcBy3Points extends ALin2DEditableCircularArcBy3Points {

  protected ILcd2DEditablePoint createPoint() {
    return new TLcdXYPoint();
  }

  protected ILcd2DEditableBounds createBounds() {
    return new TLcdXYBounds();
  }

  /**
   * The utility fills the caller's bounds object in place.
   */
  protected void calculateBounds(ILcd2DEditableBounds aResult) {
    TLinXYCircularArcUtil.getBounds(this, aResult);
  }

  /**
   * The resulting point is written into aResult, and the utility's double value is returned as is.
   */
  protected double calculateCenterAndRadius(ILcd2DEditablePoint aResult) {
    return TLinXYCircularArcUtil.getCenterAndRadius(this, aResult);
  }

  protected double calculateStartAngle() {
    return TLinXYCircularArcUtil.getStartAngle(this);
  }

  protected double calculateArcAngle() {
    return TLinXYCircularArcUtil.getArcAngle(this);
  }

  /**
   * A new XY point is allocated per call and filled by the utility, so each caller receives its
   * own instance.
   */
  public ILcdPoint getFocusPoint() {
    TLcdXYPoint ret = new TLcdXYPoint();
    TLinXYCircularArcUtil.getFocusPoint(this, ret);
    return ret;
  }

  public boolean contains2D(double aX, double aY) {
    return TLinXYCircularArcUtil.contains2D(this, aX, aY);
  }

  /**
   * The shift is applied by the utility to this arc, and nothing is computed locally.
   */
  public void translate2D(double aDeltaX, double aDeltaY) {
    TLinXYCircularArcUtil.translate2D(this, aDeltaX, aDeltaY);
  }

  public double getStartTangent2D() {
    return TLinXYCircularArcUtil.getStartTangent2D(this);
  }

  public double getEndTangent2D() {
    return TLinXYCircularArcUtil.getEndTangent2D(this);
  }

  public double getTangent2D(double aParam) {
    return TLinXYCircularArcUtil.getTangent2D(this, aParam);
  }

  public double getLength2D(double aParam1, double aParam2) {
    return TLinXYCircularArcUtil.getLength2D(this, aParam1, aParam2);
  }

  /**
   * Fills the caller's point at parameter aParam instead of returning a new point.
   */
  public void computePointSFCT(double aParam, ILcd3DEditablePoint aPointSFCT) {
    TLinXYCircularArcUtil.computePointSFCT(this, aParam, aPointSFCT);
  }

  public int getLineSegmentIntersectionCount(ILcdPoint aP1, ILcdPoint aP2) {
    return TLinXYCircularArcUtil.getLineSegmentIntersectionCount(this, aP1, aP2);
  }
}
