/*
 * Computes a cartesian polypoint's bounds as the smallest XYZ box holding all its points. The base
 * class caches the result.
 */
package com.luciad.internal.shape.shape3D;

import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.TLcdXYZBounds;

/**
 * Partial implementation of a poly-point.
 */
public abstract class ALin3DEditableXYPolypoint extends ALin3DEditablePolypoint {

  protected ILcd3DEditableBounds calculateBounds() {
    // With no points this gives empty XYZ bounds. Otherwise the box starts at point 0 and grows
    // over the rest.
    ILcd3DEditableBounds result = getPointCount() > 0 ? getPoint( 0 ).getBounds().cloneAs3DEditableBounds() : new TLcdXYZBounds();
    if ( getPointCount() > 0 ) {
      result.move3D( getPoint( 0 ) );
      for ( int i = 1; i < getPointCount(); i++ ) {
        result.setToIncludePoint3D( getPoint( i ) );
      }
    }
    return result;
  }
}
