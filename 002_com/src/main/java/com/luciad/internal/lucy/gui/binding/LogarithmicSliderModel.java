/*
 * Maps slider indices 0 to steps onto minValue to maxValue along an exponential curve, and back
 * through the matching logarithm. With a positive exponent, equal index steps cover growing value
 * steps. Both end indices are pinned to the exact bounds in each direction to absorb
 * floating-point error.
 */
package com.luciad.internal.lucy.gui.binding;

import static java.lang.Math.abs;
import static java.lang.Math.exp;
import static java.lang.Math.log;

import com.luciad.internal.lucy.gui.NumberConverter;
import com.luciad.util.TLcdInterval;

/**
 * Non linear slider model: value = minValue + scaleFactor * (exp(fraction * exponent) - 1),
 * where scaleFactor is chosen so that the maximum index maps to the maximum value.
 */

class LogarithmicSliderModel implements NumberConverter {

  private final TLcdInterval range;

  private final int minIndex;
  private final int maxIndex;
  private final int indexScale;
  private final double scaleFactor;

  final double minValue;
  final double maxValue;
  final int steps;
  final double exponent;

  LogarithmicSliderModel(double aMinValue, double aMaxValue, int aSteps, double aExponent) {
    minValue = aMinValue;
    maxValue = aMaxValue;
    steps = aSteps;
    exponent = aExponent;

    this.range = new TLcdInterval(minValue, maxValue);
    this.minIndex = 0;
    this.maxIndex = steps;
    this.indexScale = maxIndex - minIndex;
    // Chosen so that fraction 1 gives scaleFactor * (exp(exponent) - 1) = maxValue - minValue,
    // which lands exactly on maxValue.
    this.scaleFactor = (maxValue - minValue) / (exp(exponent) - 1);
  }

  @Override
  public double indexToValue(int aIndex) {
    if (aIndex == maxIndex) {
      // to account for rounding errors
      return maxValue;
    } else if (aIndex == minIndex) {
      return minValue;
    }

    double fraction = (aIndex - minIndex) / (double) indexScale;

    // Example with minValue 0, maxValue 100 and exponent 2: scaleFactor is about 15.65, and
    // fraction 0.5 gives 15.65 * (e - 1), about 26.9.
    return minValue + scaleFactor * (exp(fraction * exponent) - 1);
  }

  @Override
  public int valueToIndex(double aValue) {
    if (nearlyEqual(aValue, minValue)) {
      return minIndex;
    } else if (nearlyEqual(aValue, maxValue)) {
      return maxIndex;
    }

    // Inverts the curve. Continuing the example, log(1 + 26.9 / 15.65) / 2 is log(e) / 2, which is
    // 0.5.
    double fraction = log(1 + (aValue - minValue) / scaleFactor) / exponent;
    // The int cast truncates, so the result may sit one index below the exact fractional position.
    return (int) (minIndex + indexScale * fraction);
  }

  /**
   * @return true if the two values are closer to each other than half an index step.
   */
  private boolean nearlyEqual(double aValue, double aValue2) {
    // The tolerance is half the average value width of one index step. For range 0 to 100 over
    // 65535 steps that is about 0.00076.
    return abs(aValue - aValue2) < (maxValue - minValue) / (indexScale * 2);
  }

  public Double valueToDouble(double aValue) {
    return aValue;
  }

  public double unboxDouble(Double aValue) {
    return aValue;
  }

  @Override
  public TLcdInterval getUnit() {
    return range;
  }

  @Override
  public Class<Double> getType() {
    return Double.class;
  }

  @Override
  public double toDouble(Number aNumber) {
    // Expects a Double; any other Number type fails the cast.
    return unboxDouble((Double) aNumber);
  }

  @Override
  public Number fromDouble(double aDouble) {
    return valueToDouble(aDouble);
  }

}
