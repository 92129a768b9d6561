package com.luciad.format.shp;

/**
 * Adds write access to DoubleArray over the same index range as valueAt.
 */
interface Measurable extends DoubleArray {

  /**
   * Sets the value at the specified index.
   *
   * @param idx   index of the value to set.
   * @param value the new value.
   * @throws IndexOutOfBoundsException thrown the when index is out of bounds.
   */
  void setValueAt(int idx, double value) throws IndexOutOfBoundsException;
}
