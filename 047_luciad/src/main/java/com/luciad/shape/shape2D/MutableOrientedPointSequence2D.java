package com.luciad.shape.shape2D;

import com.luciad.shape.ArcShape;

/**
 * A mutable list of Points (2D) with an orientation
 *
 */
public interface MutableOrientedPointSequence2D extends ArcShape, Shape2D,
                                                        MutablePointSequence2D{

  /**
   * Set the orientation.
   *
   * @param orientation
   */
  public void setOrientation(int orientation);

}
