/*
 * Lets a double array act as a hash key by value: equality and hash code both come from the
 * array's contents.
 */
package com.luciad.internal.k.d.meshdata;

import java.util.Arrays;
import java.util.Objects;

/**
 * Helper class that wraps a double array and implements <code>equals</code> and
 * <code>hashcode</code>.
 */
public class DoubleArrayWrapper {
  /**
   * The array is kept without copying, so changing it after use as a key changes the hash code.
   */
  private final double[] values;

  public DoubleArrayWrapper(double[] values) {
    this.values = values;
  }

  public double[] getValues() {
    return values;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    DoubleArrayWrapper that = (DoubleArrayWrapper) o;
    // For double arrays this compares like Arrays.equals, so NaN equals NaN and 0.0 differs from
    // -0.0. That matches Arrays.hashCode.
    return Objects.deepEquals(this.values, that.values);
  }

  @Override
  public int hashCode() {
    return Arrays.hashCode(values);
  }
}
