/*
 * Formats degree values as plain numbers and parses them back, with NaN shown as empty text; every
 * instance shares one static NumberFormat, whose settings each constructor call resets.
 */
package com.luciad.internal.lucy.addons.modelreference;

import java.text.FieldPosition;
import java.text.Format;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;

/**
 * Plain number format without a unit; no degree conversion is applied.
 */
class DegreesFormat extends Format {

  private static NumberFormat numberFormat = NumberFormat.getNumberInstance();

  /**
   * Grouping is turned off so that, for example, 1234.5 formats without a thousands separator, and
   * up to ten fraction digits are kept.
   */
  public DegreesFormat() {
    numberFormat.setGroupingUsed(false);
    numberFormat.setMaximumFractionDigits(10);
  }

  @Override
  public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
    if (obj instanceof Number) {
      toAppendTo.append(formatDegrees(((Number) obj).doubleValue()));
    } else {
      throw new IllegalArgumentException("MyDegreesFormat: format[" + obj + "]: not a Number");
    }
    return toAppendTo;
  }

  @Override
  public Object parseObject(String source, ParsePosition pos) {
    try {
      return Double.valueOf(parseDegrees(source, pos));
    } catch (ParseException e) {
      return null;
    }
  }

  @Override
  public Object parseObject(String source) throws ParseException {
    // Empty text is handled here because parseDegrees leaves the position unmoved for it, and the
    // superclass then throws ParseException. For the same reason, unparsable text throws here,
    // even though parseDegrees returns 0.0 for it.
    if (source != null && source.isEmpty()) {
      return Double.valueOf(Double.NaN);
    }
    return super.parseObject(source);
  }

  public String formatDegrees(double lNumber) {
    // NaN shows as an empty string; empty input parses back to NaN.
    if (Double.isNaN(lNumber)) {
      return "";
    } else {
      return ""
             + numberFormat.format(lNumber);
    }
  }

  public double parseDegrees(String source, ParsePosition pos) throws ParseException {
    if (source == null || source.isEmpty()) {
      return Double.NaN;
    }

    {
      // On success this moves pos past the parsed digits; on failure pos stays where it was and
      // the result is null.
      Number result = numberFormat.parse(source, pos);

      double parsedNumber;
      // Unparsable input gives 0.0 rather than null or an exception.
      if (result == null) {
        parsedNumber = 0.0;
      } else {
        parsedNumber = result.doubleValue();
      }

      return parsedNumber;
    }
  }

}
