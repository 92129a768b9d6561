/*
 * Formats numbers with a fixed number of fraction digits and no grouping, then appends a unit
 * suffix. Parsing reads only the number.
 */
package com.luciad.internal.lucy.gui.style.editor;

import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.text.Format;
import java.text.NumberFormat;
import java.text.ParsePosition;

/**
 * Simple {@link java.text.Format} implementation that adds a suffix to a decimal number.
 */
class UnitSuffixFormat extends Format {

  private final String suffix;
  private final Format numberFormat;

  /**
   * Minimum and maximum fraction digits are equal. With 2 digits and suffix "m", 3.14159 becomes
   * "3.14m" and 3 becomes "3.00m", using the default locale's decimal separator.
   */
  UnitSuffixFormat(int aDigits, String aSuffix) {
    NumberFormat numberFormat = DecimalFormat.getInstance();
    numberFormat.setMaximumFractionDigits(aDigits);
    numberFormat.setMinimumFractionDigits(aDigits);
    numberFormat.setGroupingUsed(false);
    this.numberFormat = numberFormat;
    suffix = aSuffix;
  }

  public StringBuffer format(Object aValue, StringBuffer aResultBuffer, FieldPosition aFieldPosition) {
    // Appends the suffix after the number, into the same buffer the caller passed in.
    StringBuffer result = numberFormat.format(aValue, aResultBuffer, aFieldPosition);
    result.append(suffix);
    return result;
  }

  /**
   * The suffix is not consumed; the parse position stops at the first character the number format
   * cannot read.
   */
  public Object parseObject(String aString, ParsePosition aParsePosition) {
    return numberFormat.parseObject(aString, aParsePosition);
  }
}
