/*
 * Cartesian editable bounds: move3D repositions the corner point, and the clone methods copy these
 * bounds into new 2D XY or 3D XYZ bounds.
 */
package com.luciad.internal.shape.shape3D;

import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape3D.ALcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;

/**
 * Partial implementation of editable 3D cartesian bounds.
 */
public abstract class ALin3DEditableXYBounds extends ALcd3DEditableBounds {

  public void move3D( double aX, double aY, double aZ ) {
    ( (ILcd3DEditablePoint) getLocation() ).move3D( aX, aY, aZ );
    // Marks the bounds as defined once they have been given a location.
    setDefined( true );
  }

  public ILcd2DEditableBounds cloneAs2DEditableBounds() {
    return new TLcdXYBounds( this );
  }

  public ILcd3DEditableBounds cloneAs3DEditableBounds() {
    return new TLcdXYZBounds( this );
  }
}
