/*
 * Builds lon/lat/height bounds for a polypoint. The focus point is the center of the bounds that
 * getBounds returns.
 */
package com.luciad.internal.shape.shape3D;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.TLcdLonLatHeightBounds;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;

/**
 * Partial implementation of the ILcd3DEditablePolypoint interface to simplify subclass implementations based on
 * Lon/Lat/Alt points.
 */
public abstract class ALin3DEditableLonLatPolypoint extends ALin3DEditablePolypoint {

  protected ILcd3DEditableBounds calculateBounds() {
    // With no points this gives empty lon/lat/height bounds. Otherwise the box starts as a copy of
    // the first point's bounds and is grown over the points after it.
    ILcd3DEditableBounds result = getPointCount() > 0 ? getPoint( 0 ).getBounds().cloneAs3DEditableBounds() : new TLcdLonLatHeightBounds();
    if ( getPointCount() > 0 ) {
      // Anchoring the box at point 0 is why the loop starts at index 1.
      result.move3D( getPoint( 0 ) );
      for ( int i = 1; i < getPointCount(); i++ ) {
        result.setToIncludePoint3D( getPoint( i ) );
      }
    }
    return result;
  }

  protected void calculateFocusPoint() {
    ILcdBounds bounds = getBounds();
    // Each coordinate is the location plus half the extent, for example x 10 with width 4 gives
    // 12.
    fFocusPoint = new TLcdLonLatHeightPoint(
        bounds.getLocation().getX() + bounds.getWidth() / 2,
        bounds.getLocation().getY() + bounds.getHeight() / 2,
        bounds.getLocation().getZ() + bounds.getDepth() / 2
    );
  }

}
