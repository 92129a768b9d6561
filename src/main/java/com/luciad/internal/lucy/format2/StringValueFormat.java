/*
 * Base for one-way formats: subclasses supply formatValue, format wraps its text, and parsing
 * throws UnsupportedOperationException.
 */
package com.luciad.internal.lucy.format2;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

/**
 * An abstract Format that only needs to override the formatValue method.
 */
public abstract class StringValueFormat extends Format {

  public abstract String formatValue(Object oValue);

  @Override
  public StringBuffer format(Object aE, StringBuffer aStringBuffer, FieldPosition aFieldPosition) {
    // Returns a new buffer holding only formatValue's text.
    return new StringBuffer(formatValue(aE));
  }

  @Override
  public Object parseObject(String aString, ParsePosition aParsePosition) {
    throw new UnsupportedOperationException("Not supported !!");
  }
}
