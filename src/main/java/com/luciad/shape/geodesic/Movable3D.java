package com.luciad.shape.geodesic;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableShape;

/**
 * This interface defines how this shape can be moved in 3D space.
 */
public interface Movable3D extends ILcd2DEditableShape {

  /**
   * Move this shape to a given point.
   *
   * @param aPoint The target point to move the shape to.
   */
  void move3D(ILcdPoint aPoint);

  /**
   * Moves this shape to a specified position, defined by x, y, and z coordinates.
   *
   * @param anX the x coordinate of the new position of the shape
   * @param anY the y coordinate of the new position of the shape
   * @param aZ  the z coordinate of the new position of the shape
   */
  void move3D(double anX, double anY, double aZ);

  /**
   * Translate this shape by a given delta.
   *
   * @param aDX the length of the translation in the x direction.
   * @param aDY the length of the translation in the y direction.
   * @param aDZ the length of the translation in the z direction.
   */
  void translate3D(double aDX, double aDY, double aDZ);

}
