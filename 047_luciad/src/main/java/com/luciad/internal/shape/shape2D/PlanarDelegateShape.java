/*
 * Supplies the geometry hooks of AbstractCircularArc2PointWithBulge in a flat Cartesian plane,
 * forwarding each one to PlanarArcUtil with this shape. It holds no fields of its own, so every
 * result comes from the arc's current points at call time. CartesianPoint2D and TLcdXYBounds are
 * the point and box types the base class fills.
 */
package com.luciad.internal.shape.shape2D;


import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.internal.geometry.planar.PlanarArcUtil;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.CartesianPoint2D;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;

public abstract class PlanarDelegateShape
  extends AbstractCircularArc2PointWithBulge {

  @Override
  protected MutablePoint2D createPoint() {
    return new CartesianPoint2D();
  }

  @Override
  protected ILcd2DEditableBounds createBounds() {
    return new TLcdXYBounds();
  }

  @Override
  protected void fitBounds(ILcd2DEditableBounds aBoundsToFit) {
    PlanarArcUtil.fitBounds(this, aBoundsToFit);
  }

  @Override
  protected void computeCenter(MutablePoint2D aCalculatedCenter) {
    PlanarArcUtil.computeCenter(this, aCalculatedCenter);
  }

  @Override
  protected double computeRadius(ILcdPoint aCenter, MutablePoint2D aEndPoint) {
    return PlanarArcUtil.computeRadiusFromCenter(this, aCenter, aEndPoint);
  }

  @Override
  protected double computeStartAngle(ILcdPoint aCalculatedCenter) {
    // The passed center is ignored here, and the angle comes from the shape alone, unlike
    // computeEndAngle.
    return PlanarArcUtil.computeStartAngle(this);
  }

  @Override
  protected double computeEndAngle(ILcdPoint aCalculatedCenter) {
    return PlanarArcUtil.computeEndAngleFromCenter(this, aCalculatedCenter);
  }

  @Override
  public ILcdPoint getFocusPoint() {
    // A fresh point is built on every call, independent of the center passed to the compute
    // methods.
    CartesianPoint2D centerPoint = new CartesianPoint2D();
    PlanarArcUtil.computeFocusPoint(this, centerPoint);
    return centerPoint;
  }

  @Override
  public boolean contains2D(double aX, double aY) {
    // PlanarShape uses the same planar routine, so both arc kinds share one containment rule.
    return PlanarArcUtil.containsPoint((ILcdCurve) this, aX, aY);
  }

  @Override
  public void translate2D(double aDX, double aDY) {
    PlanarArcUtil.translate(this, aDX, aDY);
  }

  @Override
  public double getStartTangent2D() {
    return PlanarArcUtil.getStartTangent((ILcdCurve) this);
  }

  @Override
  public double getEndTangent2D() {
    return PlanarArcUtil.getEndTangent((ILcdCurve) this);
  }

  @Override
  public double getTangent2D(double aParameter) {
    return PlanarArcUtil.getTangentAt(this, aParameter);
  }

  @Override
  public double getLength2D(double aWorldDX, double aWorldDY) {
    return PlanarArcUtil.getLengthBetween(this, aWorldDX, aWorldDY);
  }

  @Override
  public void computePointSFCT(double aParameter, ILcd3DEditablePoint aResult) {
    PlanarArcUtil.computePointAt(this, aParameter, aResult);
  }

  @Override
  public int getLineSegmentIntersectionCount(ILcdPoint aP0, ILcdPoint aP1) {
    // Gives the planar intersection count; HorizontalSegmentShape passes its Cartesian test
    // segment to a curve's version of this method.
    return PlanarArcUtil.countIntersections(this, aP0, aP1);
  }
}
