/*
 * Shows an angle held in radians as arcseconds and parses arcsecond text back to radians, mapping
 * NaN and empty text to each other.
 */
package com.luciad.internal.lucy.addons.modelreference;

import java.text.FieldPosition;
import java.text.Format;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;

class SecondsFormat extends Format {

  private NumberFormat numberFormat = NumberFormat.getNumberInstance();
  
  public SecondsFormat() {
    numberFormat.setGroupingUsed(false);
    numberFormat.setMaximumFractionDigits(10);
  }

  @Override
  public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
    if (obj instanceof Number) {
      toAppendTo.append(formatSeconds(((Number) obj).doubleValue()));
    } else {
      throw new IllegalArgumentException("MySecondsFormat: format[" + obj + "]: not a Number");
    }
    return toAppendTo;
  }

  @Override
  public Object parseObject(String source, ParsePosition pos) {
    try {
      return Double.valueOf(parseSeconds(source, pos));
    } catch (ParseException e) {
      return null;
    }
  }

  public String formatSeconds(double lNumber) {
    if (Double.isNaN(lNumber)) {
      return "";
    } else {
      // Example: pi/180 radians is 1 degree; multiplied by 60*60 it gives 3600, printed with up to
      // ten decimals and no grouping.
      return ""
             + numberFormat.format(Math.toDegrees(lNumber) * 60*60);
    }
  }

  public double parseSeconds(String source, ParsePosition pos) throws ParseException {
    if (source == null || source.isEmpty()) {
      return Double.NaN;
    }

    {
      Number result = numberFormat.parse(source, pos);

      double parsedNumber;
      if (result == null) {
        // Unparseable text yields 0 radians rather than an error.
        parsedNumber = 0.0;
      } else {
        parsedNumber = result.doubleValue();
      }

      // Example: "3600" becomes 3600 / 60 / 60 = 1 degree, returned as about 0.01745 radians.
      return Math.toRadians(parsedNumber  / 60 / 60);
    }
  }

}
