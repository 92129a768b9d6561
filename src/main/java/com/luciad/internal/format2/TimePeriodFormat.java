/*
 * Converts between millisecond counts and ISO 8601 duration text. Formatting always writes the
 * whole amount as seconds in a single "PT…S" form, while parsing adds up every number multiplied
 * by the length its unit letter stands for.
 */
package com.luciad.internal.format2;

import java.math.BigDecimal;
import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

/**
 * Provides functionality for formatting and parsing ISO 8601 time periods, using seconds with a decimal point for a smaller granularity
 * than a standard second.
 *
 * Syntax: P(n)Y(n)M(n)DT(n)H(n)M(n)S
 *
 */
public class TimePeriodFormat extends Format {

  /**
   * Fixed unit lengths: a year counts as 365 days (365 × 86400000) and a month as 31 days (31 ×
   * 86400000).
   */
  private static long MS_PER_YEAR = 31536000000l;
  private static long MS_PER_MONTH = 2678400000l;
  private static long MS_PER_DAY = 86400000l;
  private static long MS_PER_HOUR = 3600000l;
  private static long MS_PER_MINUTE = 60000l;
  private static long MS_PER_SECOND = 1000l;

  @Override
  public StringBuffer format(Object aTObj, StringBuffer aTVebuf, FieldPosition aFieldPosition) {
    if (!(aTObj instanceof Number)) {
      throw new IllegalArgumentException("The object is not of type java.lang.Number");
    }
    Number number = (Number) aTObj;
    // The number is taken as milliseconds; for example 1500 becomes 1.5 and is written as
    // "PT1.5S", with toPlainString keeping exponent notation out.
    double seconds = number.doubleValue() / 1000;
    //we will always convert this into the 'seconds' definition.
    aTVebuf.append("PT");
    aTVebuf.append(BigDecimal.valueOf(seconds).toPlainString());
    aTVebuf.append("S");
    return aTVebuf;
  }

  @Override
  public Object parseObject(String aTXt, ParsePosition aParsePosition) {
    // Text shorter than three characters throws here instead of returning null.
    if (aTXt.length() < 3) {
      throw new IllegalArgumentException("Invalid timeperiod!");
    }

    StringBuilder text = new StringBuilder(aTXt);
    StringBuilder number = new StringBuilder();
    double time = 0;
    boolean timeSection = false;
    // Scans from the first character of the text; digits, '.' and ',' build the pending number,
    // and a unit letter adds it and clears it. 'T' switches 'M' from months to minutes, and other
    // characters such as 'P' are skipped, so "P1DT1M" gives 86400000 + 60000 = 86460000.
    for (int i = 0; i < text.length(); i++) {
      char character = text.charAt(i);
      if (Character.isDigit(character) || character == '.' || character == ',') {
        if (character == ',') {
          character = '.';
        }
        number.append(character);
      } else if (character == 'Y' && number.length() > 0) {
        time += MS_PER_YEAR * Double.parseDouble(number.toString());
        number.delete(0, number.length());
      } else if (character == 'M' && number.length() > 0) {
        if (!timeSection) {
          time += MS_PER_MONTH * Double.parseDouble(number.toString());
        } else {
          time += MS_PER_MINUTE * Double.parseDouble(number.toString());
        }
        number.delete(0, number.length());
      } else if (character == 'D' && number.length() > 0) {
        time += MS_PER_DAY * Double.parseDouble(number.toString());
        number.delete(0, number.length());
      } else if (character == 'H' && number.length() > 0) {
        time += MS_PER_HOUR * Double.parseDouble(number.toString());
        number.delete(0, number.length());
      } else if (character == 'S' && number.length() > 0) {
        time += MS_PER_SECOND * Double.parseDouble(number.toString());
        number.delete(0, number.length());
      } else if (character == 'T') {
        timeSection = true;
      }
    }
    aParsePosition.setIndex(aTXt.length());
    // The cast drops any fractional milliseconds, rounding toward zero.
    return (long) time;
  }
}
