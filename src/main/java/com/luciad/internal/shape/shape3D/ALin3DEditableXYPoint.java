/*
 * Cartesian editable point whose moves all go through the abstract setters that subclasses
 * implement. The clone methods copy it into new XY or XYZ points, or into bounds.
 */
package com.luciad.internal.shape.shape3D;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.ALcd3DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;

/**
 * Partial implementation of the ILcd<code>Point</code>3D interface.
 * This implementation may be used by subclasses to simplify and reuse
 * a number of commonly used default implementations.
 */
public abstract class ALin3DEditableXYPoint extends ALcd3DEditablePoint {

  /**
   * Subclasses decide where the coordinate is stored; move3D and move2D only call these setters.
   */
  protected abstract void setX( double aX );

  protected abstract void setY( double aY );

  protected abstract void setZ( double aZ );

  public void move3D( double aX, double aY, double aZ ) {
    setX( aX );
    setY( aY );
    setZ( aZ );
  }

  public void move2D( double aX, double aY ) {
    // Only x and y are set, so the z value is kept.
    setX( aX );
    setY( aY );
  }

  public ILcd2DEditablePoint cloneAs2DEditablePoint() {
    return new TLcdXYPoint( this );
  }

  public ILcd3DEditablePoint cloneAs3DEditablePoint() {
    return new TLcdXYZPoint( this );
  }

  public ILcd2DEditableBounds cloneAs2DEditableBounds() {
    // The cast picks the constructor that takes bounds rather than the one that takes a point, so
    // this point is copied as bounds.
    return new TLcdXYBounds( (ILcdBounds) this );
  }

  public ILcd3DEditableBounds cloneAs3DEditableBounds() {
    return new TLcdXYZBounds( (ILcdBounds) this );
  }

}
