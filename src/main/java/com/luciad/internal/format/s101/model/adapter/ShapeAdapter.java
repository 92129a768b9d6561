package com.luciad.internal.format.s101.model.adapter;

import com.luciad.internal.format.s101.model.Shape;
import com.luciad.shape.ILcdShape;

/**
 * This {@code ILcdShape} object wraps a {@link Shape}. It does not do much geometrical
 * operations: the sole goal of this class is to provide a view on the S101 internal structure.
 */
public interface ShapeAdapter extends ILcdShape {

  Shape getShape();

  default long getSpatialID() {
    return getShape().getSpatialID();
  }

  /**
   * Builds the label every adapter's toString returns: the wrapped shape's type and spatial ID,
   * joined by a colon.
   */
  static String describe(ShapeAdapter shape) {
    return shape.getShape().getType() + ":" + shape.getSpatialID();
  }
}
