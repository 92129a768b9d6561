/*
 * Presents a constrained point list as an editable 2D polyline that the geometry helper builds
 * from the given points. Containment, focus point and bounds are answered by that polyline. Point
 * edits and translations pass through the inherited constraint handling and invalidate the holder.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.editor.geometry;

import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.constraint.PointConstraint;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.canvas.SymbologyGeometry;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape2D.ILcd2DEditablePolyline;

public class ConstrainedPolyline extends ConstrainedPointList2 implements ILcd2DEditablePolyline {
  public ConstrainedPolyline(ILcd2DEditablePointList aPointList, PointConstraint aConstraint, SymbologyGeometry aGeometryUtil, boolean aRounded, Object aPointListHolder) {
    // getPolyline casts the delegate, so the helper's result must be an ILcd2DEditablePolyline.
    super( aGeometryUtil.toPolyline( aPointList ), aConstraint, aGeometryUtil, aRounded, aPointListHolder );
  }

  @Override
  public boolean contains2D(ILcdPoint aPoint) {
    return getPolyline().contains2D( aPoint );
  }

  @Override
  public boolean contains2D( double aX, double aY) {
    return getPolyline().contains2D( aX, aY );
  }

  @Override
  public boolean contains3D( ILcdPoint aPoint) {
    return getPolyline().contains3D( aPoint );
  }

  @Override
  public boolean contains3D(double aX, double aY, double aZ) {
    return getPolyline().contains3D( aX, aY, aZ );
  }

  @Override
  public void move2D( ILcdPoint aPoint) {
    // Both move2D variants end in the same translation, so whole-shape moves follow one path.
    move2D( aPoint.getX(), aPoint.getY() );
  }

  @Override
  public void move2D( double aX, double aY) {
    // With no points nothing moves. Otherwise the translation is the target minus the focus point:
    // focus (0, 0) and target (4, -1) translate by (4, -1), routed through translate2D so the
    // constraint applies.
    if ( getPointCount() > 0) {
      double dx = aX - getFocusPoint().getX();
      double dy = aY - getFocusPoint().getY();
      translate2D( dx, dy );
    }
  }

  @Override
  public ILcdPoint getFocusPoint() {
    return getPolyline().getFocusPoint();
  }

  @Override
  public ILcdBounds getBounds() {
    return getPolyline().getBounds();
  }

  protected final ILcd2DEditablePolyline getPolyline() {
    return (ILcd2DEditablePolyline) getDelegate();
  }

  @Override
  public boolean equals(Object o) {
    return super.equals( o ) && o instanceof ConstrainedPolyline;
  }

  @Override
  public String toString() {
    return "TLspConstrainedPolyline{Polyline=" + getDelegate() + "Constraint=" + getConstraint() + "Rounded=" + isRounded() + '}';
  }
}
