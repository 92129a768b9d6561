package com.luciad.internal.shape.shape2D;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

/**
 * Small interface for all shapes that represent a rectangle.
 * Offers a minimal set of methods for rectangle calculations.
 */
public interface ILinRectangle extends ILcdShape {

  /**
   * Returns the center of the rectangle.
   *
   * @return the center.
   */
  ILcdPoint getCenter();

  /**
   * Returns the length of the A semi-axis of the rectangle.
   *
   * @return The length of the semi-axis.
   */
  double getA();

  /**
   * Returns the length of the B semi-axis of the rectangle.
   *
   * @return The length of the semi-axis.
   */
  double getB();

  /**
   * Returns the orientation (in degrees) of the rectangle.
   *
   * @return The orientation expressed in degrees.
   */
  double getRotAngle();

  /**
   * Sets the given point to the middle of one of the sides of the rectangle.
   *
   * @param aCorner a value between 0 and 3 that indicates a side of the rectangle.
   * @param aPoint  the point that is set to the requested middle point.
   */
  void middle2DEditablePointSFCT(int aCorner, ILcd2DEditablePoint aPoint);

}
