/*
 * Immutable annotation carrying a numeric minimum and maximum, whose order is checked on
 * construction.
 */
package com.luciad.internal.dataobjects;

import com.luciad.datamodel.ILcdAnnotation;
import com.luciad.internal.util.Preconditions;

/**
 * Annotation holding a minimum and maximum numeric value.
 */
public final class NumericPropertyRange implements ILcdAnnotation {

  private final double minimum;
  private final double maximum;

  public NumericPropertyRange(double aMinimum, double aMaximum) {
    // Equal bounds are allowed, for example [3,3]. A minimum above the maximum fails the check,
    // and so does a NaN bound, because every comparison with NaN is false.
    Preconditions.checkTrue(aMinimum <= aMaximum, String.format("The minimum value [%.7f] cannot be greater than the maximum value [%.7f]", aMinimum, aMaximum));
    minimum = aMinimum;
    maximum = aMaximum;
  }

  public double getMinimum() {
    return minimum;
  }

  public double getMaximum() {
    return maximum;
  }

  @Override
  public String toString() {
    return "TLinNumericPropertyRange{" +
           "fMinimumValue=" + minimum +
           ", fMaximumValue=" + maximum +
           '}';
  }
}
