package com.luciad.util;

/**
 * A generic function interface. This interface is implemented by all sort of
 * classes wanting to provide a method that takes a single argument and returns a boolean value.
 * When the result is false, the caller should stop calling the function.
 *
 * @see ILcdOnPointFunction
 */
public interface ILcdFunction {
  /**
   * Applies this function on the given object. When the calls must be continued,
   * this method should return true. Otherwise, this method should return false.
   * <p/>
   * When the argument does not apply to this function, an IllegalArgumentException is thrown.
   *
   * @param aObject the object to apply this function on.
   * @return true if it is OK to continue, and false otherwise.
   */
  public boolean applyOn(Object aObject) throws IllegalArgumentException;
}
