package com.luciad.internal.lucy.gui.binding;

import com.luciad.internal.lucy.gui.NumberConverter;
import com.luciad.util.aC;

/**
 * Uniform distribution over {aMinimum, aMaximum} because of the linear index mapping.
 */

class LinearSliderModel implements NumberConverter {

  private final aC range;

  private final int minIndex;
  private final int maxIndex;

  final double minValue;
  final double maxValue;
  final int steps;

  LinearSliderModel(double aMinValue, double aMaxValue, int aSteps) {
    minValue = aMinValue;
    maxValue = aMaxValue;
    steps = aSteps;

    this.range = new aC(minValue, maxValue);
    this.minIndex = 0;
    // Indices run from 0 to steps inclusive, so steps is the number of intervals.
    this.maxIndex = steps;
  }

  @Override
  public double indexToValue(int aIndex) {
    // Example with range.gdq() 0, range.gdr() 10 and 65535 steps: index 13107 gives fraction 0.2
    // and value 2.0.
    double fraction = (aIndex - minIndex) / (double) (maxIndex - minIndex);
    return range.gdq() + fraction * (range.gdr() - range.gdq());
  }

  @Override
  public int valueToIndex(double aValue) {
    double fraction = (aValue - range.gdq()) / (range.gdr() - range.gdq());
    // The cast truncates, so an in-range value between two steps maps to the lower index.
    return (int) (minIndex + fraction * (maxIndex - minIndex));
  }

  public Double valueToDouble(double aValue) {
    return aValue;
  }

  public double unboxDouble(Double aValue) {
    return aValue;
  }

  @Override
  public aC getUnit() {
    return range;
  }

  @Override
  public Class<Double> getType() {
    return Double.class;
  }

  @Override
  public double toDouble(Number aNumber) {
    return unboxDouble((Double) aNumber);
  }

  @Override
  public Number fromDouble(double aDouble) {
    return valueToDouble(aDouble);
  }
}
