package com.luciad.internal.samples.lucy.e;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

/**
 * Decorates a nested {@link java.text.Format} to filter out negative numbers. If the result is not
 * a {@link Number} instance the
 * format passes the result to the nested {@link java.text.Format} naively.
 *
 *
 */
public class NonNegativeFormat extends Format {
  private Format delegate;

  public NonNegativeFormat(Format delegate) {
    this.delegate = delegate;
  }

  public StringBuffer format(Object number, StringBuffer result, FieldPosition fieldPosition) {
    // Formatting never filters, so negative values still format.
    return delegate.format(number, result, fieldPosition);
  }

  public Object parseObject(String source, ParsePosition pos) {
    int begin = pos.getIndex();
    Object value = delegate.parseObject(source, pos);

    // Negative numbers count as a failed parse, with the error index at the start of the input.
    if (value instanceof Number && ((Number) value).doubleValue() < 0) {
      pos.setIndex(begin);
      pos.setErrorIndex(begin);
      return null;
    }

    return value;
  }
}
