/*
 * Wraps a Number so that every numeric conversion delegates to it, while toString renders it with
 * the environment's default scale format. Equality and hash code use only the wrapped value, so
 * two instances with equal values but different formats are equal.
 */
package com.luciad.internal.lucy.addons.areaofinterest;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.view.aH;

import java.text.Format;

/**
 * Number that is formatted for display.
 */
public class FormattedNumber extends Number {
  private final Number value;
  private final Format format;

  public FormattedNumber(aH value, ILcyLucyEnv lucyEnv) {
    this.value = value.getValue();
    this.format = lucyEnv.getDefaultScaleFormat();
  }

  public FormattedNumber(Number value, ILcyLucyEnv lucyEnv) {
    this.value = value;
    this.format = lucyEnv.getDefaultScaleFormat();
  }

  @Override
  public int intValue() {
    return value.intValue();
  }

  @Override
  public long longValue() {
    return value.longValue();
  }

  @Override
  public float floatValue() {
    return value.floatValue();
  }

  @Override
  public double doubleValue() {
    return value.doubleValue();
  }

  @Override
  public String toString() {
    // Formatting goes through doubleValue, so a wrapped Integer 3 reaches the format as the double
    // 3.0.
    return format.format(doubleValue());
  }

  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    FormattedNumber that = (FormattedNumber)o;
    // Number.equals also compares the boxed type, so wrapping Integer 1 and Long 1 gives instances
    // that are not equal.
    return value.equals(that.value);
  }

  public int hashCode() {
    return value.hashCode();
  }
}
