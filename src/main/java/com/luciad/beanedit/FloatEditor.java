/*
 * Edits a Float as text. Float.valueOf parses it, and a NumberFormatException is rethrown as
 * IllegalArgumentException. The initialization string appends F, so 2.5 becomes the float literal
 * "2.5F".
 */
package com.luciad.beanedit;

import java.beans.PropertyEditorSupport;

/**
 * <p>Lightweight PropertyEditor for the float primitive.</p>
 */
@Deprecated
public class FloatEditor extends PropertyEditorSupport {
  public String getJavaInitializationString() {
    return getAsText() + "F";
  }

  public void setAsText(String theString)
      throws IllegalArgumentException {
    try {
      setValue(Float.valueOf(theString));
    } catch (NumberFormatException numberFormatException) {
      throw new IllegalArgumentException();
    }
  }

  public String getAsText() {
    return ((Float) getValue()).toString();
  }
}
