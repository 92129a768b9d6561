/*
 * Maps slider indices to integer values one to one. The interval from minimum to maximum is only
 * exposed as the unit, and no method clamps to it.
 */
package com.luciad.internal.lucy.gui.binding;

import com.luciad.internal.lucy.gui.NumberConverter;
import com.luciad.util.TLcdInterval;

class IntegerSliderModel implements NumberConverter {

  private final TLcdInterval range;

  final int minimum;
  final int maximum;

  IntegerSliderModel(int aMinimum, int aMaximum) {
    minimum = aMinimum;
    maximum = aMaximum;

    this.range = new TLcdInterval(minimum, maximum);
  }

  @Override
  public double indexToValue(int aIndex) {
    return aIndex;
  }

  @Override
  public int valueToIndex(double aX) {
    // The cast truncates toward zero, so 2.9 gives 2 and -2.9 gives -2.
    return (int) aX;
  }

  public Integer valueToInteger(double aX) {
    return (int) aX;
  }

  public double integerToValue(Integer aInteger) {
    return aInteger.intValue();
  }

  @Override
  public TLcdInterval getUnit() {
    return range;
  }

  @Override
  public Class<Integer> getType() {
    return Integer.class;
  }

  @Override
  public double toDouble(Number aNumber) {
    // Expects an Integer; any other Number type fails the cast with a ClassCastException.
    return integerToValue((Integer) aNumber);
  }

  @Override
  public Number fromDouble(double aDouble) {
    return valueToInteger(aDouble);
  }

}
