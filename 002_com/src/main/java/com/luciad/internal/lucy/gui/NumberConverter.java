/*
 * Maps integer indices to double values and back, and converts the number type T to and from
 * double.
 */
package com.luciad.internal.lucy.gui;

import com.luciad.util.Unit;

public interface NumberConverter<T extends Number> {
  double indexToValue(int index);

  int valueToIndex(double value);

  T fromDouble(double value);

  double toDouble(T value);

  Unit getUnit();

  Class<T> getType();
}
