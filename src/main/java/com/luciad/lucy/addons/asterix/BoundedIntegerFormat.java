/*
 * Integer format that accepts only values from 0 to maxValue inclusive. Each path first lets
 * IntegerFormat do the work and then range-checks the result. format throws
 * IllegalArgumentException, and parseObject(String) throws ParseException. The ParsePosition
 * variant rewinds the position and returns null.
 */
package com.luciad.lucy.addons.asterix;

import com.luciad.internal.samples.lucy.e.IntegerFormat;

import java.text.FieldPosition;
import java.text.ParseException;
import java.text.ParsePosition;

/**
 * Formatter for integers values only allowed values between zero and the given maximum.
 */
class BoundedIntegerFormat extends IntegerFormat {

  private int maxValue;

  BoundedIntegerFormat(int aMaxValue) {
    super();
    maxValue = aMaxValue;
  }

  public StringBuffer format(Object aObject, StringBuffer aToBuffer, FieldPosition aPosition) {
    // Example with maxValue 255: 255 formats, while 256 and -1 are rejected, as are non-Integer
    // objects.
    if (aObject instanceof Integer && isInRange(((Integer) aObject).intValue())) {
      return super.format(aObject, aToBuffer, aPosition);
    }
    throw new IllegalArgumentException("Could not format object [" + aObject + "] since it is not a valid Integer!");
  }

  public Object parseObject(String aLabel) throws ParseException {
    Object obj = super.parseObject(aLabel);
    if (obj instanceof Integer && isInRange(((Integer) obj).intValue())) {
      return obj;
    }
    throw new ParseException("This int " + obj + " is too large! Max value is " + maxValue, 0);
  }

  private boolean isInRange(Integer aInteger) {
    return aInteger.intValue() >= 0 && aInteger.intValue() <= maxValue;
  }

  public Object parseObject(String aLabel, ParsePosition aParsePosition) {
    // The start index is saved so a rejected value can be rewound as if nothing was consumed.
    int index = aParsePosition.getIndex();
    Object obj = super.parseObject(aLabel, aParsePosition);
    if (obj instanceof Integer && isInRange(((Integer) obj).intValue())) {
      return obj;
    }
    // Under the java.text.Format contract, null plus an error index at the start is how a failed
    // parse is reported.
    aParsePosition.setIndex(index);
    aParsePosition.setErrorIndex(index);
    return null;
  }
}
