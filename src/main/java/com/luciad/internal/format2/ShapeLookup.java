package com.luciad.internal.format2;

import com.luciad.shape.ILcdPoint;

/**
 * Looks up point shapes by their code.
 */
interface ShapeLookup {

  /**
   * Returns true if the point shape with the given code exists.
   * @param aCode the code of the shape
   * @return true if the shape with the given code exists
   */
  boolean hasShape(String aCode);

  /**
   * Returns the point shape with the given code.
   * @param code the code of the shape requested
   * @return the point shape with the given code.
   */
  ILcdPoint getShape(String code);
}
