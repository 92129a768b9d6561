/*
 * Provides geometry for an editable surface built from the exterior ring and the interior rings
 * returned by subclass accessors. Bounds come from the exterior ring alone, and a point is inside
 * when the exterior ring holds it and no interior ring does.
 */
package com.luciad.internal.shape;

import com.luciad.shape.ALcdShape;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdEditableSurface;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdRing;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYBounds;

public abstract class ALinEditableSurface extends ALcdShape implements ILcdEditableSurface {

  /**
   * Returns the focus point of the surface.
   * @return the focus point of the surface
   */
  public ILcdPoint getFocusPoint() {
    // The focus point is the bounds centre, built from a clone of the bounds location translated
    // by half the width and half the height.
    ILcdBounds bounds = getBounds();
    ILcd2DEditablePoint point = bounds.getLocation().cloneAs2DEditablePoint();
    point.translate2D( bounds.getWidth() / 2.0, bounds.getHeight() / 2.0 );
    return point;
  }

  public boolean contains2D( double aX, double aY ) {
    // Without an exterior ring nothing is contained, and the interior rings are not checked.
    if ( getExteriorRing() == null || ! getExteriorRing().contains2D( aX, aY ) ) {
      return false;
    }
    for ( ILcdRing interiorRing : getInteriorRings() ) {
      if ( interiorRing.contains2D( aX, aY ) ) {
        return false;
      }
    }
    return true;
  }

  public boolean contains3D( double aX, double aY, double aZ ) {
    return getBounds().contains3D( aX, aY, aZ ) && contains2D( aX, aY );
  }

  public ILcdBounds getBounds() {
    return getExteriorRing() != null ? getExteriorRing().getBounds() : new TLcdXYBounds();
  }
}
