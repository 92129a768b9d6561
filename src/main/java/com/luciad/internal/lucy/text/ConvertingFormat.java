package com.luciad.internal.lucy.text;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

/**
 * Formatter using the converter operation to format the label in the combobox button
 */
public abstract class ConvertingFormat extends Format {
  /**
   * for a particular object, return the corresponding String that can represent this object
   *
   * @param aObject the object to convert
   * @return a String representation of the object
   */
  public abstract String convertToString(Object aObject);

  @Override
  public StringBuffer format(Object aComboBoxItem, StringBuffer toAppendTo, FieldPosition pos) {
    // Returns a new buffer; the passed buffer is not appended to.
    return new StringBuffer(convertToString(aComboBoxItem));
  }


  @Override
  public Object parseObject(String source, ParsePosition pos) {
    // Parsing is unsupported; this format only produces strings.
    throw new UnsupportedOperationException("Not supported !!");
  }
}
