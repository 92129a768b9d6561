package com.luciad.util;

import com.luciad.shape.ILcdPoint;

/**
 * A generic function interface. This interface is implemented by all sort of
 * classes wanting to provide a method that takes a single <code>ILcdPoint</code>
 * as an argument and returns a boolean value.
 *
 * @see ILcdFunction
 */
public interface ILcdOnPointFunction {

  /**
   * Applies this function on the given ILcdPoint. When the calls must be continued,
   * this method should return true. Otherwise, this method should return false.
   * <p/>
   * When the argument does not apply to this function, an IllegalArgumentException is thrown.
   * <p/>
   * @param aPointSFCT the ILcdPoint to apply this function on.
   * @return true if it is OK to continue, and false otherwise.
   * @throws IllegalArgumentException is thrown when the ILcdPoint does not apply to this function.
   *
   * @see ILcdPoint
   */
  public boolean applyOnPoint(ILcdPoint aPointSFCT);
}
