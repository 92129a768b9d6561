/*
 * Wraps a delegate format so numbers are converted from degrees to radians before formatting, and
 * parsed numbers from radians back to degrees; non-numbers pass through unchanged.
 */
package com.luciad.internal.lucy.format2;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

public class RadianFormat extends Format {

  private Format delegate = null;

  public RadianFormat(Format aFormat) {
    delegate = aFormat;
  }

  @Override
  public StringBuffer format(Object aObject, StringBuffer aStringBuffer, FieldPosition aFieldPosition) {
    if (aObject instanceof Number) {
      // For example, 180 becomes about 3.14159 before the delegate formats it.
      Double tiltAsDegrees = Math.toRadians(((Number) aObject).doubleValue());
      return delegate.format(tiltAsDegrees, aStringBuffer, aFieldPosition);
    } else {
      return delegate.format(aObject, aStringBuffer, aFieldPosition);
    }
  }

  @Override
  public Object parseObject(String aString, ParsePosition aParsePosition) {
    Object result = delegate.parseObject(aString, aParsePosition);
    if (result instanceof Number) {
      // Inverse step: a parsed 3.14159 comes back as about 180.
      return Math.toDegrees(((Number) result).doubleValue());
    } else {
      return result;
    }
  }
}
