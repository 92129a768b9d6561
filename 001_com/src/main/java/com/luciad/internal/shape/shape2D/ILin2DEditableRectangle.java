package com.luciad.internal.shape.shape2D;

import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditableShape;

/**
 * Internal use only.
 */
public interface ILin2DEditableRectangle extends ILinRectangle, ILcd2DEditableShape {

  /**
   * Sets the length of the a semi-axis of the rectangle.
   *
   * @param aA The new length of the semi-axis.
   */
  void setA(double aA);

  /**
   * Sets the length of the b semi-axis of the rectangle.
   *
   * @param aB The new length of the semi-axis.
   */
  void setB(double aB);

  /**
   * Sets the orientation of the rectangle represented by an angle in degrees.
   *
   * @param aRotAngle The new angle.
   */
  void setRotAngle(double aRotAngle);

  /**
   * Narrowed to an editable point so that callers can move the rectangle's center in place.
   */
  @Override
  ILcd2DEditablePoint getCenter();

}
