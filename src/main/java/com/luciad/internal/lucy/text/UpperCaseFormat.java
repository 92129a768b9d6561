/*
 * Wraps another Format so that formatted text comes back in upper case, while parsing is handed
 * unchanged to the wrapped format.
 */
package com.luciad.internal.lucy.text;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

/**
 * <code>Format</code> that changes a given format to produce uppercase strings.
 */
public class UpperCaseFormat extends Format {

  private Format delegateFormat;

  public UpperCaseFormat(Format aDelegateFormat) {
    delegateFormat = aDelegateFormat;
  }

  public StringBuffer format(Object aObjectToFormat, StringBuffer aStringBufferToAppendTo, FieldPosition aFieldPosition) {
    StringBuffer buffer = delegateFormat.format(aObjectToFormat, aStringBufferToAppendTo, aFieldPosition);
    // Returns a new buffer holding the upper-cased text, including anything the passed-in buffer
    // already held; the passed-in buffer keeps the delegate's original casing.
    return buffer != null ? new StringBuffer(buffer.toString().toUpperCase()) : null;
  }

  public Object parseObject(String aSourceString, ParsePosition aParsePosition) {
    // Input is not case-converted, so it must match what the delegate accepts.
    return delegateFormat.parseObject(aSourceString, aParsePosition);
  }
}
