/*
 * Text format that renders an option item as its label for a combo box; parsing is not supported
 * and always throws.
 */
package com.luciad.internal.lucy.addons.print;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

/**
 * Formats option items by their label.
 */
class PrintOptionFormat extends Format {
  @Override
  public StringBuffer format(Object aObject, StringBuffer aStringBuffer, FieldPosition aFieldPosition) {
    // Any object that is not an OptionItem raises a ClassCastException.
    aStringBuffer.append(((OptionItem) aObject).label);
    return aStringBuffer;
  }

  @Override
  public Object parseObject(String aString, ParsePosition aParsePosition) {
    throw new RuntimeException("Non editable combobox, so we should never parse a value");
  }
}
