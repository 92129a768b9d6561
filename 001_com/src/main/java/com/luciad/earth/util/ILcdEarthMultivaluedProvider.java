package com.luciad.earth.util;

import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdPoint;

/**
 * Interface for elements that provide nonvisual information at given Earth locations.
 */
public interface ILcdEarthMultivaluedProvider extends ILcdBounded{

  /**
   * Retrieves the element values for a given point.
   *
   * @param aPoint
   * the point in Earth for which the values are to be retrieved.
   * @param aResult
   * the result array for the element values. Element at index i of this result array
   * corresponds to the value of element parameter i.
   */
  public void retrieveValuesSFCT( ILcdPoint aPoint, double[] aResult );
}
