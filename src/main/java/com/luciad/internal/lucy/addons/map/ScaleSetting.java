/*
 * Wraps a scale number together with the environment's default scale format, so it acts as a
 * Number but prints as formatted text. Equality and hash code depend only on the number, not on
 * the format.
 */
package com.luciad.internal.lucy.addons.map;

import com.luciad.lucy.ILcyLucyEnv;

import java.text.Format;

/**
 *         Class that represents a scale and its formatted string representation.
 */
public class ScaleSetting extends Number {

  private final Number number;
  private final Format format;

  public ScaleSetting(double aScale, ILcyLucyEnv aLucyEnv) {
    this.number = aScale;
    this.format = aLucyEnv.getDefaultScaleFormat();
  }

  public ScaleSetting(Number aScale, ILcyLucyEnv aLucyEnv) {
    this.number = aScale;
    this.format = aLucyEnv.getDefaultScaleFormat();
  }

  public int intValue() {
    return number.intValue();
  }

  public long longValue() {
    return number.longValue();
  }

  public float floatValue() {
    return number.floatValue();
  }

  public double doubleValue() {
    return number.doubleValue();
  }

  @Override
  public String toString() {
    // Formats the double value, so a scale given as another Number type is still shown through its
    // double.
    return format.format(doubleValue());
  }

  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    ScaleSetting scale = (ScaleSetting) o;

    // Delegates to the wrapped numbers, so a Double 2.0 from the first constructor and an Integer
    // 2 from the second are not equal.
    return number.equals(scale.number);
  }

  public int hashCode() {
    return number.hashCode();
  }
}
