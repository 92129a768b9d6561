package com.luciad.shape.geodesic;

import com.luciad.shape.Point2;

/**
 * Base class providing default implementations of the 3D move methods.
 */
public abstract class AbstractShape extends com.luciad.shape.shape2D.AbstractShape2D implements Movable3D {

  // Implementation of Movable3D
  /**
   * Moves the shape so that its focus point is at the given point.
   */
  public void move3D( Point2 p ) {
    // Uses all three coordinates of p, including z.
    move3D( p.getX(), p.getY(), p.getZ() );
  }

  /**
   * Moves the shape so that its focus point is at the given coordinates.
   */
  public void move3D( double x, double y, double z ) {
    //we take x, y and z to be absolute coordinates
    //determine the previous focus point
    Point2 fp = getFocusPoint();
    //translate the shape over x-fp.getX(), y-fp.getY() and z-fp.getZ()
    //in order to bring fp to the new location of the desired focus point
    translate3D( x - fp.getX(), y - fp.getY(), z - fp.getZ() );
  }

}
