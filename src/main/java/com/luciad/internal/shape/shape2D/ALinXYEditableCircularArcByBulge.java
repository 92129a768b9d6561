/*
 * Computes a bulge-defined circular arc in planar Cartesian coordinates by passing the arc to
 * TLinXYCircularArcUtil, with no ellipsoid and no fields of its own. The superclass hooks revolve
 * around a mid point: calculateMidPoint writes it into a caller-supplied point, and the centre and
 * arc-angle hooks then take that point as input. Public queries such as tangents, length,
 * containment and intersections go straight to the utility with the arc and their own arguments.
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
 * <p>Circular arc by bulge whose geometric computations are delegated to TLinXYCircularArcUtil.</p>
 */
public abstract class ALinXYEditableCircularArcByBulge extends ALin2DEditableCircularArcByBulge {

  /**
   * These create Cartesian points and bounds, matching the Cartesian computations.
   */
  protected ILcd2DEditablePoint createPoint() {
    return new TLcdXYPoint();
  }

  protected ILcd2DEditableBounds createBounds() {
    return new TLcdXYBounds();
  }

  protected void calculateBounds(ILcd2DEditableBounds aResult) {
    TLinXYCircularArcUtil.getBounds(this, aResult);
  }

  /**
   * Writes the mid point into the caller's point rather than returning a new one.
   */
  protected void calculateMidPoint(ILcd2DEditablePoint aMidPoint) {
    TLinXYCircularArcUtil.getMidPoint(this, aMidPoint);
  }

  /**
   * Takes the previously computed mid point as input, writes the result point into aResult, and
   * returns the utility's double unchanged.
   */
  protected double calculateCenterAndRadius(ILcdPoint aMidPoint, ILcd2DEditablePoint aResult) {
    return TLinXYCircularArcUtil.getCenterAndRadius(this, aMidPoint, aResult);
  }

  /**
   * The aMidPoint argument is not used: the start angle is computed from the arc alone.
   */
  protected double calculateStartAngle(ILcdPoint aMidPoint) {
    return TLinXYCircularArcUtil.getStartAngle(this);
  }

  protected double calculateArcAngle(ILcdPoint aMidPoint) {
    // The arc angle, unlike the start angle, depends on the supplied mid point.
    return TLinXYCircularArcUtil.getArcAngle(this, aMidPoint);
  }

  /**
   * Each call allocates a new XY point for the utility to fill.
   */
  public ILcdPoint getFocusPoint() {
    TLcdXYPoint ret = new TLcdXYPoint();
    TLinXYCircularArcUtil.getFocusPoint(this, ret);
    return ret;
  }

  public boolean contains2D(double aX, double aY) {
    return TLinXYCircularArcUtil.contains2D(this, aX, aY);
  }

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
   * Fills the caller's point in place at parameter aParam.
   */
  public void computePointSFCT(double aParam, ILcd3DEditablePoint aPointSFCT) {
    TLinXYCircularArcUtil.computePointSFCT(this, aParam, aPointSFCT);
  }

  public int getLineSegmentIntersectionCount(ILcdPoint aP1, ILcdPoint aP2) {
    return TLinXYCircularArcUtil.getLineSegmentIntersectionCount(this, aP1, aP2);
  }

}
