package com.luciad.shape.shape2D;

import com.luciad.shape.ILcdPolygon;

/**
 * A mutable list of Points (2D) with an orientation
 *
 */
public interface MutableOrientedPointSequence2D extends ILcdPolygon, ILcd2DEditableShape,
                                                        MutablePointSequence2D{

  /**
   * Set the orientation.
   *
   * @param orientation
   */
  public void setOrientation(int orientation);

}
