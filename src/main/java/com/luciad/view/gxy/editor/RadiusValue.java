/*
 * Mutable Number holding one double; setValue changes it in place, and the narrowing getters cast
 * as Java does.
 */
package com.luciad.view.gxy.editor;

class RadiusValue extends Number {
  double value;

  @Override
  public int intValue() {
    // The cast truncates toward zero: 2.9 gives 2, -2.9 gives -2, NaN gives 0.
    return (int) value;
  }

  @Override
  public long longValue() {
    return (long) value;
  }

  @Override
  public float floatValue() {
    return (float) value;
  }

  @Override
  public double doubleValue() {
    return value;
  }

  public void setValue(double value_) {
    value = value_;
  }
}
