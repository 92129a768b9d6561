/*
 * Wraps a 2D point list as an editable polyline that is also a curve, so that point edits and
 * whole-line moves go through the constraint and invalidation logic of ConstrainedPointList. The
 * geometry utility builds the polyline delegate, and containment, bounds and curve queries forward
 * to it through casts. Moving the polyline to a location becomes a translation by the offset from
 * its focus point, which routes through the constrained translate2D.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.editor.geometry;

import com.luciad.internal.symbology.common.geometry.ILinSymbologyGeometryUtil;
import com.luciad.internal.symbology.common.view.canvas.constraint.ALinSymbologyConstraint;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape2D.ILcd2DEditablePolyline;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;

/**
 * 2D polyline with Lightspeed constraints and skeleton state.
 */
public class ConstrainedPolyline extends ConstrainedPointList implements ILcdCurve, ILcd2DEditablePolyline {

  /**
   * Creates a new constrained polyline with the specified border center and constraint.
   *
   * @param aPointList       the border center point list.
   * @param aConstraint      the constraint for the element.
   * @param aGeometryUtil    the geometry util to mutate the polyline instance.
   * @param aSkeleton        the skeleton state of the polyline: whether it follows a curve.
   * @param aPointListHolder the point list holder of the polyline.
   */
  public ConstrainedPolyline(ILcd2DEditablePointList aPointList, ALinSymbologyConstraint aConstraint, ILinSymbologyGeometryUtil aGeometryUtil, boolean aSkeleton, Object aPointListHolder) {
    // The polyline built by the geometry utility becomes the delegate; unlike ConstrainedPolygon,
    // this constructor checks no type, so getPolyline and getCurve rely on the utility returning a
    // delegate that implements both interfaces.
    super(aGeometryUtil.editablePolyline(aPointList), aConstraint, aGeometryUtil, aSkeleton, aPointListHolder);
  }

  public boolean contains2D(ILcdPoint aPoint) {
    return getPolyline().contains2D(aPoint);
  }

  public boolean contains2D(double aX, double aY) {
    return getPolyline().contains2D(aX, aY);
  }

  public boolean contains3D(ILcdPoint aPoint) {
    return getPolyline().contains3D(aPoint);
  }

  public boolean contains3D(double aX, double aY, double aZ) {
    return getPolyline().contains3D(aX, aY, aZ);
  }

  public void move2D(ILcdPoint aPoint) {
    move2D(aPoint.getX(), aPoint.getY());
  }

  /**
   * Moving to (10, 4) from a focus point of (7, 6) gives dx = 3 and dy = -2, which are passed to
   * translate2D so that constraints and holder invalidation still apply.
   */
  public void move2D(double aX, double aY) {
    // With no points there is nothing to translate, so the call does nothing.
    if (getPointCount() > 0) {
      double dx = aX - getFocusPoint().getX();
      double dy = aY - getFocusPoint().getY();
      translate2D(dx, dy);
    }
  }

  public ILcdPoint getFocusPoint() {
    return getPolyline().getFocusPoint();
  }

  public ILcdBounds getBounds() {
    return getPolyline().getBounds();
  }


  protected final ILcd2DEditablePolyline getPolyline() {
    return (ILcd2DEditablePolyline) getDelegate();
  }

  /**
   * Requires both superclass equality (constraint, delegate and skeleton flag) and that the other
   * object is a ConstrainedPolyline.
   */
  public boolean equals(Object o) {
    return super.equals(o) && o instanceof ConstrainedPolyline;
  }

  public String toString() {
    return "TLspConstrainedPolyline{" +
           "Polyline=" + getDelegate() +
           "Constraint=" + getConstraint() +
           "Rounded=" + isSkeleton() +
           "}";
  }

  /**
   * Curve queries read the delegate directly and change no points, so none of them calls the
   * constraint or invalidates the holder.
   */
  private ILcdCurve getCurve() {
    return (ILcdCurve) getPolyline();
  }

  public ILcdPoint getStartPoint() {
    return getCurve().getStartPoint();
  }

  public ILcdPoint getEndPoint() {
    return getCurve().getEndPoint();
  }

  public double getStartTangent2D() {
    return getCurve().getStartTangent2D();
  }

  public double getEndTangent2D() {
    return getCurve().getEndTangent2D();
  }

  public double getTangent2D(double aParam) {
    return getCurve().getTangent2D(aParam);
  }

  public double getLength2D(double aP1, double aP2) {
    return getCurve().getLength2D(aP1, aP2);
  }

  public void computePointSFCT(double aP1, ILcd3DEditablePoint aPointSFCT) {
    getCurve().computePointSFCT(aP1, aPointSFCT);
  }

  public String getInterpolation() {
    return getCurve().getInterpolation();
  }

  public int getLineSegmentIntersectionCount(ILcdPoint aP1, ILcdPoint aP2) {
    return getCurve().getLineSegmentIntersectionCount(aP1, aP2);
  }
}
