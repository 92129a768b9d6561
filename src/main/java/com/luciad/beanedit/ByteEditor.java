/*
 * Edits Byte property values as decimal text and as a Java source expression, reporting unparsable
 * text as IllegalArgumentException.
 */
package com.luciad.beanedit;

import java.beans.PropertyEditorSupport;

@Deprecated
public class ByteEditor extends PropertyEditorSupport {
  public String getJavaInitializationString() {
    // For example, a value of 5 gives ((byte)5), since a bare 5 is an int literal in Java source.
    return "((byte)" + getAsText() + ")";
  }

  public void setAsText(String theString)
      throws IllegalArgumentException {
    try {
      // Values outside the byte range also raise NumberFormatException and so become
      // IllegalArgumentException.
      setValue(Byte.valueOf(theString));
    } catch (NumberFormatException numberFormatException) {
      throw new IllegalArgumentException();
    }
  }

  public String getAsText() {
    return ((Byte) getValue()).toString();
  }
}
