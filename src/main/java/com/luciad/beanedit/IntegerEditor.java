/*
 * Edits an Integer as decimal text via Integer.valueOf. Unparsable or out-of-range text, such as
 * "2147483648", becomes an IllegalArgumentException. The initialization string is the plain text,
 * which is a valid int literal.
 */
package com.luciad.beanedit;

import java.beans.PropertyEditorSupport;

/**
 * <p>Lightweight PropertyEditor for the integer primitive.</p>
 */

public class IntegerEditor extends PropertyEditorSupport {
  public String getJavaInitializationString() {
    return getAsText();
  }

  public void setAsText(String theString)
      throws IllegalArgumentException {
    try {
      setValue(Integer.valueOf(theString));
    } catch (NumberFormatException numberFormatException) {
      throw new IllegalArgumentException();
    }
  }

  public String getAsText() {
    return ((Integer) getValue()).toString();
  }
}
