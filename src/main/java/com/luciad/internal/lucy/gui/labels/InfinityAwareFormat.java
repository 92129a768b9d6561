/*
 * Format wrapper that prints Double.MAX_VALUE as the infinity sign and -Double.MAX_VALUE as minus
 * infinity, passing every other value and all parsing to the delegate.
 */
package com.luciad.internal.lucy.gui.labels;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

class InfinityAwareFormat extends Format {
  private final Format delegate;

  InfinityAwareFormat(Format delegate) {
    this.delegate = delegate;
  }

  @Override
  public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
    // The argument must be a Double or the cast throws; actual infinite doubles do not match and
    // go to the delegate.
    if (Double.MAX_VALUE == ((Double) obj).doubleValue()) {
      toAppendTo.append("\u221e");
      return toAppendTo;
    } else if (-Double.MAX_VALUE == ((Double) obj).doubleValue()) {
      toAppendTo.append("-\u221e");
      return toAppendTo;
    }
    return delegate.format(obj, toAppendTo, pos);
  }

  @Override
  public Object parseObject(String text, ParsePosition pos) {
    // The infinity strings are parsed only as far as the delegate itself handles them.
    return delegate.parseObject(text, pos);
  }
}
