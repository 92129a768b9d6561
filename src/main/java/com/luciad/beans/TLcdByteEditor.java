package com.luciad.beans;

import java.beans.PropertyEditorSupport;

/**
 * Property editor for <code>Byte</code> objects.
 *
 */
public class TLcdByteEditor extends PropertyEditorSupport {

  /**
   * Numbers print as a literal cast to byte, for example 12 gives "((byte)12)", which is valid Java
   * for a byte-typed target.
   */
  public String getJavaInitializationString() {
    return "((byte)" + getAsText() + ")";
  }

  public void setAsText( String text ) throws IllegalArgumentException {
    try {
      // The text must be a decimal number from -128 to 127; anything else ends up as the
      // IllegalArgumentException below.
      setValue( new Byte( text ) );
    }
    catch ( NumberFormatException e ) {
      // The parse failure is not chained, so the offending text and the cause are not carried
      // along.
      throw new IllegalArgumentException();
    }
  }

  public String getAsText() {
    return ( ( Byte ) getValue() ).toString();
  }
}
