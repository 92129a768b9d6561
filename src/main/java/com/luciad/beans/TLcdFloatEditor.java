/*
 * Converts a Float property to and from text. getJavaInitializationString appends F, so 2.5 prints
 * as "2.5F", a float literal rather than a double one.
 */
package com.luciad.beans;

import java.beans.PropertyEditorSupport;

/**
 * Property editor for <code>Float</code> objects.
 *
 */
public class TLcdFloatEditor extends PropertyEditorSupport {

  public String getJavaInitializationString() {
    return getAsText() + "F";
  }

  public void setAsText( String text ) throws IllegalArgumentException {
    try {
      setValue( new Float( text ) );
    }
    catch ( NumberFormatException e ) {
      throw new IllegalArgumentException();
    }
  }

  public String getAsText() {
    return ( ( Float ) getValue() ).toString();
  }
}
