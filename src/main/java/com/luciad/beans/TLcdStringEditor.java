package com.luciad.beans;

import java.beans.PropertyEditorSupport;

/**
 * {@link String} property editor.
 */
public class TLcdStringEditor extends PropertyEditorSupport {

  @Override
  public String getJavaInitializationString() {
    // The text is wrapped in quotes without escaping, so embedded quotes or backslashes are copied
    // as they are.
    return "\"" + getAsText() +"\"";
  }

  /**
   * Sets the value from the specified {@link String}.
   *
   * @param text A string representation of the value
   */
  @Override
  public void setAsText(String text) throws java.lang.IllegalArgumentException {
    setValue(text);
  }

  /**
   * Gets the <code>String</code> value.
   */
  @Override
  public String getAsText() {
    return (String)getValue();
  }
}
