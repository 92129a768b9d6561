/*
 * Edits a Short as text via Short.valueOf. Text outside -32768..32767, such as "40000", throws
 * NumberFormatException, which is rethrown as IllegalArgumentException. The initialization string
 * is the plain decimal text.
 */
package com.luciad.beanedit;

import java.beans.PropertyEditorSupport;

/**
 * <p>Lightweight PropertyEditorSupport for the short primitive.</p>
 */
public class ShortEditor extends PropertyEditorSupport {
  public String getJavaInitializationString() {
    return getAsText();
  }

  public void setAsText(String theString)
      throws IllegalArgumentException {
    try {
      setValue(Short.valueOf(theString));
    } catch (NumberFormatException numberFormatException) {
      throw new IllegalArgumentException();
    }
  }

  public String getAsText() {
    return ((Short) getValue()).toString();
  }
}
