package com.luciad.lucy.addons.csv;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;

/**
 * Converts a String to a SimpleDateFormat object, or back.
 */
class PatternDateFormat extends Format {
  final CsvImportPanel owner;

  PatternDateFormat(CsvImportPanel panel) {
    this.owner = panel;
  }

  @Override
  public Object parseObject(String string, ParsePosition pos) {
    // An invalid pattern makes the parse fail.
    try {
      // Moving the index to the end marks the whole string as consumed; Format.parseObject(String)
      // treats a parse that leaves the index at 0 as a failure.
      SimpleDateFormat format = new SimpleDateFormat(string);
      pos.setIndex(string.length());
      return format;
    } catch (Exception e) {
      // Setting an error index signals failure to callers that check ParsePosition instead of the
      // return value.
      pos.setErrorIndex(0);
      return null;
    }
  }

  @Override
  public StringBuffer format(Object object, StringBuffer sb, FieldPosition pos) {
    // Only SimpleDateFormat values are accepted; any other object gives a ClassCastException.
    return sb.append(((SimpleDateFormat) object).toPattern());
  }

}
