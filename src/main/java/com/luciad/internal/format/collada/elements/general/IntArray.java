/*
 * Stores an int array as a NamedElement value, together with min and max bounds.
 */
package com.luciad.internal.format.collada.elements.general;

public class IntArray extends NamedElement<int[]> {
  private int min;
  private int max;
  private int[] values;

  public int getMin() {
    return min;
  }

  /**
   * The bound is stored as given, and nothing here compares the values against min or max.
   */
  public void setMin(int aMinInclusive) {
    this.min = aMinInclusive;
  }

  public int getMax() {
    return max;
  }

  public void setMax(int aMaxInclusive) {
    this.max = aMaxInclusive;
  }

  public int[] getValues() {
    return values;
  }

  public void setValues(int[] aValues) {
    this.values = aValues;
  }

  @Override
  public int[] getValue() {
    return getValues();
  }

  @Override
  public void setValue(int[] aValue) {
    setValues(aValue);
  }
}
