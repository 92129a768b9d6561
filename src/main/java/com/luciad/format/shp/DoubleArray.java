package com.luciad.format.shp;

/**
 * Representation of an array of doubles.
 */
public interface DoubleArray {

  /**
   * Returns the value at a specified index.
   *
   * @param idx the index of the value to access.
   * @return the value at the specified index.
   * @throws IndexOutOfBoundsException if idx &lt; 0 or idx &gt;= size.
   */
  double valueAt(int idx) throws IndexOutOfBoundsException;
}
