package com.luciad.shape;

/**
 * <p>Interface for any class with a bounding box.
 * Bounding boxes of shapes enable getting the smallest box encapsulating the shape's points.
 *
 */
public interface ILcdBounded {

  /**
   * Returns a bounding box of this instance.
   * The depth of the bounding box can be zero, meaning that
   * this shape or bounding box lies in 2 dimensions.
   * @return the limits of this bounding box
   */
  ILcdBounds getBounds();

}
