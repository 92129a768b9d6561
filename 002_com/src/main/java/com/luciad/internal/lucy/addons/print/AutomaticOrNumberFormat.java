/*
 * Formats numbers with the inherited number formatter but writes a fixed text for any non-number
 * value, null included. Parsing that exact text returns the marker string "automatic" instead of a
 * number.
 */
package com.luciad.internal.lucy.addons.print;

import java.text.FieldPosition;
import java.text.ParsePosition;

import com.luciad.internal.lucy.format.NumberFormatter;

class AutomaticOrNumberFormat extends NumberFormatter {

  private final String automaticText;

  public AutomaticOrNumberFormat(String automaticText) {
    super(true, 2);
    this.automaticText = automaticText;
  }

  @Override
  public StringBuffer format(Object object, StringBuffer stringBuffer, FieldPosition position) {
    if (object instanceof Number) {
      return super.format(object, stringBuffer, position);
    }
    stringBuffer.append(automaticText);
    return stringBuffer;
  }

  @Override
  public Object parseObject(String string, ParsePosition position) {
    // Only an exact whole-string match counts. The parse position moves to the end, so callers see
    // all input as consumed.
    if (automaticText.equals(string)) {
      position.setIndex(string.length());
      return "automatic";
    }
    return super.parseObject(string, position);
  }
}
