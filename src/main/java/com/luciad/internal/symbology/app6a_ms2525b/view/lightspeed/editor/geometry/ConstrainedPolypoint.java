/*
 * Presents a constrained point list as an editable 2D polypoint, using the geometry helper to
 * convert the given points into the delegate. Queries for containment, focus point and bounds come
 * from that polypoint. Moving the whole shape is a translation from its focus point through the
 * inherited constrained translate2D, and single-point edits keep the inherited constraint checks.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.editor.geometry;

import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.constraint.PointConstraint;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.canvas.SymbologyGeometry;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape2D.ILcd2DEditablePolypoint;

public class ConstrainedPolypoint extends ConstrainedPointList2 implements ILcd2DEditablePolypoint {
  public ConstrainedPolypoint(ILcd2DEditablePointList aPointList, PointConstraint aConstraint, SymbologyGeometry aGeometryUtil, boolean aSkeleton, Object aPointListHolder) {
    // The fourth argument becomes the inherited rounded flag, and the converted list must be an
    // ILcd2DEditablePolypoint for getPolypoint's cast to succeed.
    super( aGeometryUtil.toPolypoint( aPointList ), aConstraint, aGeometryUtil, aSkeleton, aPointListHolder);
  }

  @Override
  public boolean contains2D(ILcdPoint aPoint) {
    return getPolypoint().contains2D( aPoint );
  }

  @Override
  public boolean contains2D(double aX, double aY) {
    return getPolypoint().contains2D( aX, aY );
  }

  @Override
  public boolean contains3D(ILcdPoint aPoint) {
    return getPolypoint().contains3D( aPoint );
  }

  @Override
  public boolean contains3D(double aX, double aY, double aZ) {
    return getPolypoint().contains3D( aX, aY, aZ );
  }

  @Override
  public void move2D( ILcdPoint aPoint ) {
    move2D( aPoint.getX(), aPoint.getY() );
  }

  @Override
  public void move2D( double aX, double aY ) {
    // With no points there is no focus point, so nothing moves; focus (1, 1) moved to (1, 6)
    // translates by (0, 5).
    if ( getPointCount() > 0) {
      double dx = aX - getFocusPoint().getX();
      double dy = aY - getFocusPoint().getY();
      translate2D( dx, dy );
    }
  }

  @Override
  public ILcdPoint getFocusPoint() {
    return getPolypoint().getFocusPoint();
  }

  @Override
  public ILcdBounds getBounds() {
    return getPolypoint().getBounds();
  }

  protected final ILcd2DEditablePolypoint getPolypoint() {
    return (ILcd2DEditablePolypoint) getDelegate();
  }

  @Override
  public boolean equals( Object o ) {
    if (this == o) {
      return true;
    }
    // Equality requires a ConstrainedPolypoint on the other side before the inherited checks of
    // constraint, point list and rounded flag run.
    if (!( o instanceof ConstrainedPolypoint)) {
      return false;
    }
    return super.equals(o);
  }

  @Override
  public String toString() {
    return "TLspConstrainedPolypoint{Polypoint=" + getDelegate() + "Constraint=" + getConstraint() + "Skeleton=" + isRounded() + '}';
  }
}
