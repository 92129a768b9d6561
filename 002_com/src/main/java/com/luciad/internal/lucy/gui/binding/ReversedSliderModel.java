package com.luciad.internal.lucy.gui.binding;

import com.luciad.internal.lucy.gui.NumberConverter;

/**
 * Mirrors the delegate: the lowest index maps to getUnit().getMax() and the highest to
 * getUnit().getMin().
 */
class ReversedSliderModel extends DelegatingScale {

  ReversedSliderModel(NumberConverter aDelegate) {
    super(aDelegate);
  }

  @Override
  public double indexToValue(int aIndex) {
    NumberConverter delegate = getDelegate();
    // The index limits are recomputed from the delegate on every call.
    int minIndex = delegate.valueToIndex(getUnit().getMin());
    double f = (aIndex - minIndex) / ((double) (delegate.valueToIndex(getUnit().getMax()) - minIndex));
    double reversedValue = getUnit().getMin() + (1.0 - f) * (getUnit().getMax() - getUnit().getMin());

    // This takes care of rounding errors in the case of an integer based scale.
    if (getDelegate().getType().equals(Integer.class)) {
      return (int) Math.round(reversedValue);
    } else {
      return reversedValue;
    }
  }

  @Override
  public int valueToIndex(double aValue) {
    NumberConverter delegate = getDelegate();
    int minIndex = delegate.valueToIndex(getUnit().getMin());
    int maxIndex = delegate.valueToIndex(getUnit().getMax());
    // Rounds rather than truncates, so a value maps to the nearest mirrored index.
    return minIndex + (int) Math.round((1.0 - (aValue - getUnit().getMin()) / (getUnit().getMax() - getUnit().getMin())) * (maxIndex - minIndex));
  }

}
