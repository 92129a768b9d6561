/*
 * Maps slider indices 0 to steps linearly onto the interval from minValue to maxValue and back,
 * and boxes values as Double.
 */
package com.luciad.internal.lucy.gui.binding;

import com.luciad.internal.lucy.gui.NumberConverter;
import com.luciad.util.TLcdInterval;

/**
 * Uniform distribution over {aMinimum, aMaximum} because of the linear index mapping.
 */

class LinearSliderModel implements NumberConverter {

  private final TLcdInterval range;

  /**
   * minIndex is fixed at 0 and maxIndex equals steps, so there are steps + 1 index positions.
   */
  private final int minIndex;
  private final int maxIndex;

  final double minValue;
  final double maxValue;
  final int steps;

  LinearSliderModel(double aMinValue, double aMaxValue, int aSteps) {
    minValue = aMinValue;
    maxValue = aMaxValue;
    steps = aSteps;

    this.range = new TLcdInterval(minValue, maxValue);
    this.minIndex = 0;
    this.maxIndex = steps;
  }

  @Override
  public double indexToValue(int aIndex) {
    // Example with range.getMin() 0, range.getMax() 10 and 65535 steps: index 13107 gives fraction 0.2
    // and value 2.0.
    double fraction = (aIndex - minIndex) / (double) (maxIndex - minIndex);
    return range.getMin() + fraction * (range.getMax() - range.getMin());
  }

  @Override
  public int valueToIndex(double aValue) {
    // Inverse of indexToValue. With range 0 to 10 and 65535 steps, value 2.0 gives fraction 0.2
    // and, after the multiply, index 13107.
    double fraction = (aValue - range.getMin()) / (range.getMax() - range.getMin());
    // The int cast truncates, so a value lying between two indices maps to the lower one; values
    // outside the range give indices outside 0 to steps.
    return (int) (minIndex + fraction * (maxIndex - minIndex));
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
