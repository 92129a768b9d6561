package com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.editor.geometry;

import com.luciad.internal.symbology.common.geometry.ILinSymbologyGeometryUtil;
import com.luciad.internal.symbology.common.view.canvas.constraint.ALinSymbologyConstraint;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape2D.ILcd2DEditablePolypoint;

/**
 * 2D polypoint with Lightspeed constraints and skeleton state.
 */
public class ConstrainedPolypoint extends ConstrainedPointList implements ILcd2DEditablePolypoint {

  /**
   * Creates a new constrained polypoint with the specified points and constraint.
   *
   * @param aPointList       the points to be edited.
   * @param aConstraint      the constraint for the polypoint element.
   * @param aGeometryUtil    the geometry util to mutate the polypoint instance.
   * @param aSkeleton        the skeleton state of the polypoint: whether it follows a curve.
   * @param aPointListHolder the point list holder of the polypoint.
   */
  public ConstrainedPolypoint(ILcd2DEditablePointList aPointList, ALinSymbologyConstraint aConstraint, ILinSymbologyGeometryUtil aGeometryUtil, boolean aSkeleton, Object aPointListHolder) {
    // The delegate is built by the geometry util from the given points. getPolypoint relies on it
    // being an ILcd2DEditablePolypoint.
    super(aGeometryUtil.editablePolypoint(aPointList), aConstraint, aGeometryUtil, aSkeleton, aPointListHolder);
  }

  public boolean contains2D(ILcdPoint aPoint) {
    return getPolypoint().contains2D(aPoint);
  }

  public boolean contains2D(double aX, double aY) {
    return getPolypoint().contains2D(aX, aY);
  }

  public boolean contains3D(ILcdPoint aPoint) {
    return getPolypoint().contains3D(aPoint);
  }

  public boolean contains3D(double aX, double aY, double aZ) {
    return getPolypoint().contains3D(aX, aY, aZ);
  }

  public void move2D(ILcdPoint aPoint) {
    move2D(aPoint.getX(), aPoint.getY());
  }

  public void move2D(double aX, double aY) {
    // An empty polypoint has no focus point to measure from, so the move does nothing.
    if (getPointCount() > 0) {
      double dx = aX - getFocusPoint().getX();
      double dy = aY - getFocusPoint().getY();
      // The move is routed through translate2D so that the constraint applies. For example, a
      // focus at (1,1) and a target of (1,6) translate by (0,5).
      translate2D(dx, dy);
    }
  }

  public ILcdPoint getFocusPoint() {
    return getPolypoint().getFocusPoint();
  }

  public ILcdBounds getBounds() {
    return getPolypoint().getBounds();
  }

  protected final ILcd2DEditablePolypoint getPolypoint() {
    return (ILcd2DEditablePolypoint) getDelegate();
  }

  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Unlike the other subclasses, the type is checked before the base comparison. A plain
    // ConstrainedPointList never equals a polypoint from this side, although the base equals may
    // still accept the reverse comparison.
    if (!(o instanceof ConstrainedPolypoint)) {
      return false;
    }
    return super.equals(o);
  }

  public String toString() {
    return "TLspConstrainedPolypoint{" +
           "Polypoint=" + getDelegate() +
           "Constraint=" + getConstraint() +
           "Skeleton=" + isSkeleton() +
           "}";
  }
}
