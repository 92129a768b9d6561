/*
 * Edits a Long as text via Long.valueOf, and a NumberFormatException is rethrown as
 * IllegalArgumentException. The initialization string is the same decimal text that getAsText
 * returns.
 */
package com.luciad.beanedit;

import java.beans.PropertyEditorSupport;

public class LongEditor extends PropertyEditorSupport {
  public String getJavaInitializationString() {
    return getAsText();
  }

  public void setAsText(String theString)
      throws IllegalArgumentException {
    try {
      setValue(Long.valueOf(theString));
    } catch (NumberFormatException numberFormatException) {
      throw new IllegalArgumentException();
    }
  }

  public String getAsText() {
    return ((Long) getValue()).toString();
  }
}
