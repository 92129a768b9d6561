package com.luciad.internal.lucy.gui.customizer;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParseException;
import java.text.ParsePosition;

/**
 * Format for a multi-value filter operator. The format always returns as parsed value the original string, it only checks
 * whether all parts of the string parse properly.
 */
final class MultiValueFormat extends Format {

  private final Format valueFormat;

  MultiValueFormat(Format aFormat) {
    valueFormat = aFormat;
  }

  @Override
  public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
    return toAppendTo.append(obj);
  }

  @Override
  public Object parseObject(String aString, ParsePosition pos) {
    // Each part is trimmed and must parse with the value format. For example, "a; b" checks "a"
    // and "b", and "a;" yields only "a" because split drops trailing empty parts.
    String[] elems = aString.split(";");
    for (String elem : elems) {
      // Note: will not work for formats containing a ';' delimiter.

      try {
        valueFormat.parseObject(elem.trim());
      } catch (ParseException e) {
        pos.setErrorIndex(pos.getIndex());
        return null;
      }
    }
    // Success
    pos.setIndex(aString.length());
    return aString;
  }
}
