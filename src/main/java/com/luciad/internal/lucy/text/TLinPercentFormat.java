/*
 * Formats a Number as its value times 100 with a fixed count of fraction digits followed by "%",
 * and parses such text back to the value divided by 100. The number format uses the default
 * locale, or US English when aLocaleDependant is false.
 */
package com.luciad.internal.lucy.text;

import java.text.FieldPosition;
import java.text.Format;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Locale;

public class TLinPercentFormat extends Format {

  private NumberFormat fNumberFormat;

  public TLinPercentFormat(boolean aLocaleDependant, int aDigitsAfterDot) {
    fNumberFormat = aLocaleDependant ? NumberFormat.getNumberInstance() : NumberFormat.getInstance(new Locale("en", "US"));
    fNumberFormat.setMaximumFractionDigits(aDigitsAfterDot);
    fNumberFormat.setMinimumFractionDigits(aDigitsAfterDot);
  }

  @Override
  public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
    try {
      // E.g. 0.125 with one digit after the dot gives "12.5".
      String string = fNumberFormat.format(((Number) obj).doubleValue() * 100);
      return toAppendTo.append(string + "%");
    }
    catch (ClassCastException e) {
      // Non-Number arguments are reported as IllegalArgumentException.
      throw new IllegalArgumentException("Can only format instances of Number");
    }
    catch (NullPointerException npe) {
      throw new IllegalArgumentException("Trying to format Null object");
    }
  }

  @Override
  public Object parseObject(String source, ParsePosition pos) {
    if (source == null) {
      return null;
    }
    int error_index, percent_index;
    String percent_string = source.trim();

    percent_index = percent_string.indexOf('%');
    if (percent_index >= 0) {
      // After trimming, '%' must be the last character; "12%3" fails with error index 3.
      if (percent_index != percent_string.length() - 1) {
        error_index = percent_index + 1;
        pos.setIndex(0);
        pos.setErrorIndex(error_index);
        return null;
      }
      else {
        // "12.5 %" becomes "12.5"; text without '%' is parsed as is.
        percent_string = percent_string.substring(0, percent_index).trim();
      }
    }

    Number number = fNumberFormat.parse(percent_string, pos);

    // The number must consume the stripped text up to its end, e.g. "12.5x" stops at 4 of 5 and
    // fails.
    if (pos.getIndex() != 0 && pos.getIndex() == percent_string.length() && pos.getErrorIndex() == -1) {
      // On success the index jumps to the end of the untrimmed source.
      pos.setIndex(source.length());
      // E.g. 12.5 gives 0.125.
      return number.doubleValue() / 100.0;
    }
    else {
      if (pos.getErrorIndex() == -1) {
        // An error index set by the number format is kept; otherwise the stop index is reported.
        pos.setErrorIndex(pos.getIndex());
      }
      pos.setIndex(0);
      return null;
    }
  }
}
