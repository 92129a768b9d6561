package com.luciad.shape.shape2D;

import com.luciad.shape.ILcdPoint;

/**
 * <p>Shape that can be moved and translated in 2D.</p>
 */
public interface Shape2D extends com.luciad.shape.ILcdShape {

  /**
   * Moves the shape so that its focus point is at the given point.
   *
   * @param p a point to move to
   */
  public void move2D( ILcdPoint p );

  /**
   * Moves the shape so that its focus point is at the given coordinates.
   *
   * @param x x coordinate of the new focus point
   * @param y y coordinate of the new focus point
   */
  public void move2D( double x, double y );

  /**
   * Translates the shape with the given values.
   *
   * @param dx value to be added to every x coordinate
   * @param dy value to be added to every y coordinate
   */
  public void translate2D( double dx, double dy );
}
