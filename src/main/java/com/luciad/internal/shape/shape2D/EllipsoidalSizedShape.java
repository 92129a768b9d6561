package com.luciad.internal.shape.shape2D;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.shape.shape2D.MutablePointSequence2D;
import com.luciad.shape.shape2D.ILcd2DEditableShape;

/**
 * A shape with a width, defined on an ellipsoid.
 */
public interface EllipsoidalSizedShape extends ILcd2DEditableShape, MutablePointSequence2D {

  /**
   * The width of the shape.
   */
  double getWidth();

  /**
   * Sets the width of the shape.
   */
  void setWidth(double aWidth);

  /**
   * The ellipsoid associated with the shape
   */
  Ellipsoid getEllipsoid();
}
