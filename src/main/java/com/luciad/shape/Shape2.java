package com.luciad.shape;

import com.luciad.util.Buffer3;
import java.io.Serializable;

/**
 * A <code>Shape2</code> is a bounded shape with a focus point that can check whether points are contained in it.
 */

public interface Shape2 extends ILcdBounded, Buffer3, Serializable {
  /**
   * Gets focus point.
   * @return the focus point
   */
  public ILcdPoint getFocusPoint();


  /**
   * Checks if a point is contained in this shape.
   * @param aX the x coordinate of the point
   * @param aY the y coordinate of the point
   * @return <code>true</code> if the point is contained in this shape, <code>false</code> otherwise
   */
  boolean contains2D(double aX, double aY);

  /**
   * Checks if a point is contained in this shape.
   * @param aPoint the point
   * @return <code>true</code> if the point is contained in this shape, <code>false</code> otherwise
   */
  boolean contains2D(ILcdPoint aPoint);

  /**
   * Checks if a point is contained in this shape.
   * @param aX the x coordinate of the point
   * @param aY the y coordinate of the point
   * @param aZ the z coordinate of the point
   * @return <code>true</code> if the point is contained in this shape, <code>false</code> otherwise
   */
  boolean contains3D(double aX, double aY, double aZ);

  /**
   * Check if shape contains point.
   * @param aPoint2 Point.
   * @return <code>true</code> if the point is contained in this shape, <code>false</code> otherwise
   */
  boolean contains3D(ILcdPoint aPoint2);
}
