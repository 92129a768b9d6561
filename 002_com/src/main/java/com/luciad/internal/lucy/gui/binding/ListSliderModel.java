/*
 * Uses list positions as slider indices. The unit runs from 0 to size - 1, an index maps to the
 * list element at that position, and a number maps back to the position of the nearest element.
 */
package com.luciad.internal.lucy.gui.binding;

import com.luciad.internal.lucy.gui.NumberConverter;
import com.luciad.util.TLcdInterval;

import java.util.List;

class ListSliderModel implements NumberConverter {

  private TLcdInterval range;

  final List values;
  final Class valueType;

  ListSliderModel(List aValues, Class aValueType) {
    values = aValues;
    valueType = aValueType;
    this.range = new TLcdInterval(0.0, values.size() - 1);
  }

  @Override
  public double indexToValue(int aIndex) {
    return aIndex;
  }

  @SuppressWarnings({"RedundantCast"})
  @Override
  public int valueToIndex(double aX) {
    return (int) aX;
  }

  @Override
  public Number fromDouble(double aDouble) {
    // The double is truncated to an index; an index outside the list makes List.get throw.
    return (Number) values.get(valueToIndex(aDouble));
  }

  @Override
  public double toDouble(Number aNumber) {
    // Numbers below the first element clamp to index 0. The scan below relies on the list being in
    // ascending order.
    if (aNumber.doubleValue() < ((Number) values.get(0)).doubleValue()) {
      return 0;
    }

    for (int i = 0; i < values.size() - 1; i++) {
      Number lowerBound = (Number) values.get(i);
      Number higherBound = (Number) values.get(i + 1);
      if (aNumber.doubleValue() >= lowerBound.doubleValue() && aNumber.doubleValue() <= higherBound.doubleValue()) {
        // Compares the distances to both neighbours. For list 10, 20 and number 14 the difference
        // is 4 - 6 = -2, so index 0; a tie at 15 gives 0 and picks i + 1.
        double diff = Math.abs(aNumber.doubleValue() - lowerBound.doubleValue()) - Math.abs(aNumber.doubleValue() - higherBound.doubleValue());
        return diff < 0 ? i : i + 1;
      }
    }

    // larger than the top value
    return values.size() - 1;
  }

  @Override
  public TLcdInterval getUnit() {
    return range;
  }

  @Override
  public Class getType() {
    return valueType;
  }

}
