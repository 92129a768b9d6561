/*
 * Edits a Double as text. Double.valueOf parses the text, and a NumberFormatException is rethrown
 * as IllegalArgumentException. The initialization string is the same text.
 */
package com.luciad.beanedit;

import java.beans.PropertyEditorSupport;

@Deprecated
public class DoubleEditor extends PropertyEditorSupport {
  public String getJavaInitializationString() {
    return getAsText();
  }

  public void setAsText(String theString)
      throws IllegalArgumentException {
    try {
      setValue(Double.valueOf(theString));
    } catch (NumberFormatException numberFormatException) {
      throw new IllegalArgumentException();
    }
  }

  public String getAsText() {
    return ((Double) getValue()).toString();
  }
}
