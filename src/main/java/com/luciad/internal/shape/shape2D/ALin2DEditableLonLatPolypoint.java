/*
 * Computes lon/lat bounds and a focus point for a polypoint. The bounds start from a copy of the
 * first point's bounds placed on that point and grow to include each later point. With no points
 * they are an empty TLcdLonLatBounds. The focus point is the center of the box.
 */
package com.luciad.internal.shape.shape2D;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape2D.TLcdLonLatPoint;

/**
 * Base implementation of the ILcd2DEditablePolypoint interface for shapes in lon/lat coordinates and with lon/lat bounds.
 */
public abstract class ALin2DEditableLonLatPolypoint extends ALin2DEditablePolypoint {

  protected void calculateBounds() {
    fBounds = (getPointCount() > 0) ? getPoint( 0 ).getBounds().cloneAs2DEditableBounds() : new TLcdLonLatBounds();
    if (getPointCount() > 0) {
      fBounds.move2D( getPoint( 0 ) );
      for ( int index = 1 ; index < getPointCount() ; index++ )
        fBounds.setToIncludePoint2D( getPoint( index ) );
    }
  }

  protected void calculateFocusPoint() {
    ILcdBounds bounds = getBounds();
    // For bounds at (10, 20) with width 4 and height 2, the focus point is (12, 21).
    fFocusPoint = new TLcdLonLatPoint( bounds.getLocation().getX() + bounds.getWidth()/2.0, bounds.getLocation().getY() + bounds.getHeight()/2.0 );
  }
}
