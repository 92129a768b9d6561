package com.luciad.internal.samples.lucy.e;

import com.luciad.util.Interval;

import java.text.FieldPosition;
import java.text.Format;
import java.text.NumberFormat;
import java.text.ParsePosition;

/**
 * Decorates a nested {@link java.text.Format} to filter out numbers that are not
 * in a certain range. If not a {@link Number} instance the
 * format passes the data to the nested {@link java.text.Format} naively.
 *
 *
 */
public class RangeFormat extends Format {
  /**
   * The default delegate is a locale-default NumberFormat, used when only a range is given.
   */
  private Format delegate = NumberFormat.getInstance();
  private Interval range;

  public RangeFormat(Interval range) {
    this.range = range;
  }

  public RangeFormat(Format delegate, Interval range) {
    this.delegate = delegate;
    this.range = range;
  }

  public StringBuffer format(Object number, StringBuffer result, FieldPosition fieldPosition) {
    // Numbers outside the range produce no text; anything else goes to the delegate unchecked.
    if (number instanceof Number) {
      if (((Number) number).doubleValue() < range.getMin() ||
          ((Number) number).doubleValue() > range.getMax()) {
        // Nothing is appended, so an out-of-range value formats as empty.
        return result;
      }
    }

    return delegate.format(number, result, fieldPosition);
  }

  public Object parseObject(String source, ParsePosition pos) {
    int begin = pos.getIndex();
    int error = pos.getErrorIndex();
    Object value = delegate.parseObject(source, pos);
    if (value instanceof Number) {
      Number number = (Number) value;
      // Out-of-range numbers are rejected, with index and error index restored to their values
      // before the call, so the caller sees the parse position unchanged.
      if (number.doubleValue() < range.getMin() || number.doubleValue() > range.getMax()) {
        pos.setIndex(begin);
        pos.setErrorIndex(error);
        return null;
      }
    }
    return value;
  }

  public Format getDelegateFormat() {
    return delegate;
  }

}
