/*
 * Replaces the delegate's mapping with a square law: a slider fraction f maps to (f² · 1e8 + 1e-4)
 * · 0.02, and toFraction inverts this.
 */
package com.luciad.internal.lucy.gui.binding;

import com.luciad.internal.lucy.gui.NumberConverter;

class SquarePowerScale extends DelegatingScale {

  SquarePowerScale(NumberConverter<Double> aSource) {
    super(aSource);
  }

  // Inverse of fromFraction, clamped to [0, 1]
  public double toFraction(Double iValue) {
    double fraction = Math.pow(((iValue.doubleValue() / 0.02f) - 1E-4f) / 1E8f, 0.5);
    // A value below the fraction-0 output makes the root argument negative, which gives NaN and so
    // maps to 0.
    if (fraction < 0 || Double.isNaN(fraction)) {
      return 0;
    } else if (fraction > 1) {
      return 1;
    } else {
      return fraction;
    }
  }

  public Double fromFraction(double aFraction) {
    // Example: 0.1 gives (0.01 · 1e8 + 1e-4) · 0.02 ≈ 20000; 0 gives about 2e-6 and 1 about 2e6.
    return (Math.pow(aFraction, 2.0) * 1E8f + 1E-4f) * 0.02f;
  }

  @Override
  public double toDouble(Number aValue) {
    return toFraction((Double) aValue);
  }

  @Override
  public Number fromDouble(double aValue) {
    return fromFraction(aValue);
  }
}
