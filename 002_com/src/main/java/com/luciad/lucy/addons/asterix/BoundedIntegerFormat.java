/*
 * Restricts an integer field format to the values 0 through the maximum given at construction. The
 * superclass does the formatting and parsing, and each override accepts its result only when that
 * result is an Integer in the range.
 */
package com.luciad.lucy.addons.asterix;

import java.text.FieldPosition;
import java.text.ParseException;
import java.text.ParsePosition;

/**
 * Format for a field which contains an integer value which has a maximum.
 */
class BoundedIntegerFormat extends com.luciad.internal.samples.lucy.e.f {

  private int maxValue;

  BoundedIntegerFormat(int aMaxValue) {
    maxValue = aMaxValue;
  }

  @Override
  public StringBuffer format(Object aObject, StringBuffer aStringBuffer, FieldPosition aFieldPosition) {
    if (aObject instanceof Integer && isInRange((Integer) aObject)) {
      return super.format(aObject, aStringBuffer, aFieldPosition);
    }
    throw new IllegalArgumentException("Could not format object [" + aObject + "] since it is not a valid Integer!");
  }

  @Override
  public Object parseObject(String aSource) throws ParseException {
    Object aObject = super.parseObject(aSource);
    if (aObject instanceof Integer && isInRange((Integer) aObject)) {
      return aObject;
    }
    throw new ParseException("This int " + aObject + " is too large! Max value is " + maxValue, 0);
  }

  private boolean isInRange(Integer aObject) {
    // Both bounds are inclusive: with maxValue 255, the values 0 and 255 pass, while -1 and 256
    // fail.
    return aObject >= 0 && aObject <= maxValue;
  }

  @Override
  public Object parseObject(String aSource, ParsePosition aParsePosition) {
    int originalIndex = aParsePosition.getIndex();
    Object value = super.parseObject(aSource, aParsePosition);
    if (value instanceof Integer && isInRange((Integer) value)) {
      return value;
    }
    // On rejection the index goes back to where parsing began, the error index is set there and
    // null is returned, so callers of this overload can see the failure.
    aParsePosition.setIndex(originalIndex);
    aParsePosition.setErrorIndex(originalIndex);
    return null;
  }
}
