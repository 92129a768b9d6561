package com.luciad.beans;

import java.beans.PropertyEditorSupport;

/**
 * {@link Short} property editor.
 */
public class TLcdShortEditor extends PropertyEditorSupport {

  @Override
  public String getJavaInitializationString() {
    // The plain number text is used as the Java initialization expression, e.g. "42".
    return getAsText();
  }

  /**
   * Sets the value from the specified {@link String}.
   *
   * @param text A string representation of the value
   * @throws IllegalArgumentException if the <code>Short</code> value cannot be constructed from the
   *                                  specified <code>text</code>.
   */
  @Override
  public void setAsText(String text) throws java.lang.IllegalArgumentException {
    try {
      // Out-of-range values such as "40000" also throw NumberFormatException and are rethrown as
      // IllegalArgumentException without the cause.
      setValue(new Short(text));
    } catch (NumberFormatException e) {
      throw new IllegalArgumentException();
    }
  }

  /**
   * Gets a <code>String</code> representing the <code>short</code> value.
   */
  @Override
  public String getAsText() {
    // Throws NullPointerException when no value has been set.
    return (((Short) getValue()).toString());
  }
}
