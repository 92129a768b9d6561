/*
 * Shows a scale factor as its deviation from 1 in parts per million and parses such text back to
 * the factor, mapping NaN and empty text to each other.
 */
package com.luciad.internal.lucy.addons.modelreference;

import java.text.FieldPosition;
import java.text.Format;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;

class ScaleDifferenceFormat extends Format {

  /**
   * This field is static, so every constructor call reapplies the same settings to one instance
   * shared by all objects of this class.
   */
  private static NumberFormat numberFormat = NumberFormat.getNumberInstance();

  public ScaleDifferenceFormat() {
    numberFormat.setGroupingUsed(false);
    numberFormat.setMaximumFractionDigits(6);
  }

  @Override
  public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
    if (obj instanceof Number) {
      toAppendTo.append(formatScaleDifference(((Number) obj).doubleValue()));
    } else {
      throw new IllegalArgumentException("MyScaleDifferenceFormat: format[" + obj + "]: not a Number");
    }
    return toAppendTo;
  }

  @Override
  public Object parseObject(String source, ParsePosition pos) {
    try {
      return Double.valueOf(parseScaleDifference(source, pos));
    } catch (ParseException e) {
      return null;
    }
  }

  public String formatScaleDifference(double lNumber) {
    if (Double.isNaN(lNumber)) {
      return "";
    } else {
      // Example: 1.000002 becomes (1.000002 - 1) * 1000000, about 2, printed as "2" with at most
      // six decimals and no grouping.
      return ""
             + numberFormat.format((lNumber - 1) * 1000000.0);
    }
  }

  public double parseScaleDifference(String source, ParsePosition pos) throws ParseException {
    if (source == null || source.isEmpty()) {
      return Double.NaN;
    }

    {
      Number result = numberFormat.parse(source, pos);

      double parsedNumber;
      // Text with no leading number counts as a difference of 0, which gives a factor of 1.
      if (result == null) {
        parsedNumber = 0.0;
      } else {
        parsedNumber = result.doubleValue();
      }

      return 1 + parsedNumber / 1000000.0;
    }
  }

}
