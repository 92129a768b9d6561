package com.luciad.internal.shape.shape2D;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape2D.ILcd2DEditableShape;

/**
 * Groups common functionality of 2D editable buffers.
 *
 */
public interface ILin2DEditableBuffer extends ILcd2DEditablePointList, ILcd2DEditableShape {

  /**
   * Returns the width of the buffer, i.e. the distance between a point of the base
   * shape and all points of the buffer.
   * @return the width of the buffer.
   */
  double getWidth();

  /**
   * Sets the width of the buffer, i.e. the distance between a point of the base
   * shape and all points of the buffer.
   * @param aWidth the width of the buffer.
   */
  void setWidth(double aWidth);

  /**
   * Returns the ellipsoid used to calculate this buffer.
   * @return the ellipsoid used to calculate this buffer.
   */
  ILcdEllipsoid getEllipsoid();

}
