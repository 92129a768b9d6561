/*
 * Presents a constrained point list as an editable 2D polygon. The given point list is first
 * converted by the geometry helper, and that result becomes the delegate. Polygon queries such as
 * orientation, containment, focus point and bounds read from it, while edits flow through the
 * inherited constraint handling.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.editor.geometry;

import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.constraint.PointConstraint;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.canvas.SymbologyGeometry;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape2D.ILcd2DEditablePolygon;

public class ConstrainedPolygon extends ConstrainedPointList2 implements ILcd2DEditablePolygon {
  public ConstrainedPolygon( ILcd2DEditablePointList aPointList, PointConstraint aConstraint, SymbologyGeometry aGeometryUtil, boolean aRounded, Object aPointListHolder) {
    // The converted list must be an ILcd2DEditablePolygon, because getPolygon casts the delegate
    // to that type.
    super( aGeometryUtil.toPolygon( aPointList ), aConstraint, aGeometryUtil, aRounded, aPointListHolder );
  }

  @Override
  public int getOrientation() {
    return getPolygon().getOrientation();
  }

  @Override
  public void setOrientation(int aOrientation) {
    // Orientation changes go straight to the polygon without a constraint check or invalidation.
    getPolygon().setOrientation( aOrientation );
  }

  @Override
  public boolean contains2D( ILcdPoint aPoint) {
    return getPolygon().contains2D( aPoint );
  }

  @Override
  public boolean contains2D( double aX, double aY) {
    return getPolygon().contains2D( aX, aY );
  }

  @Override
  public boolean contains3D( ILcdPoint aPoint) {
    return getPolygon().contains3D( aPoint );
  }

  @Override
  public boolean contains3D(double aX, double aY, double aZ) {
    return getPolygon().contains3D( aX, aY, aZ );
  }

  @Override
  public void move2D( ILcdPoint aPoint) {
    move2D( aPoint.getX(), aPoint.getY() );
  }

  @Override
  public void move2D( double aX, double aY) {
    // An empty list has no focus point to measure from, so the move is skipped.
    if ( getPointCount() > 0) {
      // The move is turned into a translation from the current focus point: focus (2, 3) moved to
      // (5, 1) gives dx 3 and dy -2. translate2D then applies the constraint and invalidates the
      // holder.
      double dx = aX - getFocusPoint().getX();
      double dy = aY - getFocusPoint().getY();
      translate2D( dx, dy );
    }
  }

  @Override
  public ILcdPoint getFocusPoint() {
    return getPolygon().getFocusPoint();
  }

  @Override
  public ILcdBounds getBounds() {
    return getPolygon().getBounds();
  }

  protected final ILcd2DEditablePolygon getPolygon() {
    return (ILcd2DEditablePolygon) getDelegate();
  }

  @Override
  public boolean equals(Object o) {
    return super.equals( o ) && o instanceof ConstrainedPolygon;
  }

  @Override
  public String toString() {
    return "TLspConstrainedPolygon{Polygon=" + getDelegate() + "Constraint=" + getConstraint() + "Rounded=" + isRounded() + '}';
  }

}
