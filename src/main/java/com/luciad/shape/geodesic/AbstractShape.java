package com.luciad.shape.geodesic;


import com.luciad.shape.shape3D.ILcd3DEditableShape;
import com.luciad.shape.ILcdPoint;

/**
 * Base class providing default implementations of the 3D move methods.
 */
public abstract class AbstractShape extends com.luciad.shape.shape2D.AbstractShape2D implements ILcd3DEditableShape {

  // Implementation of Movable3D
  /**
   * Moves the shape so that its focus point is at the given point.
   */
  public void move3D( ILcdPoint p ) {
    // Uses all three coordinates of p, including z.
    move3D( p.getX(), p.getY(), p.getZ() );
  }

  /**
   * Moves the shape so that its focus point is at the given coordinates.
   */
  public void move3D( double x, double y, double z ) {
    //we take x, y and z to be absolute coordinates
    //determine the previous focus point
    ILcdPoint fp = getFocusPoint();
    //translate the shape over x-fp.getX(), y-fp.getY() and z-fp.getZ()
    //in order to bring fp to the new location of the desired focus point
    translate3D( x - fp.getX(), y - fp.getY(), z - fp.getZ() );
  }

}
