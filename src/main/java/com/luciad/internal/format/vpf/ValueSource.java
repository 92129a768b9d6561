package com.luciad.internal.format.vpf;

/**
 * <p>This interface has a method valueAt that reads a value and returns it.</p>
 *
 */
public interface ValueSource {

  /**
   * Return the value object located at a certain offset.
   *
   * @param aOffset the offset in the table
   * @return the value
   */
  public Object valueAt(int aOffset);
}
