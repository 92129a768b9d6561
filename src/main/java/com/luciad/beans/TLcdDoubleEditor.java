/*
 * Converts a Double property to and from text with Double.toString and the Double constructor, so
 * unparseable input surfaces as an IllegalArgumentException without a message.
 */
package com.luciad.beans;

import java.beans.PropertyEditorSupport;

/**
 * Property editor for <code>Double</code> objects.
 *
 */
public class TLcdDoubleEditor extends PropertyEditorSupport {

  public String getJavaInitializationString() {
    return getAsText();
  }

  public void setAsText( String text ) throws IllegalArgumentException {
    try {
      setValue( new Double( text ) );
    }
    catch ( NumberFormatException e ) {
      throw new IllegalArgumentException();
    }
  }

  public String getAsText() {
    return ( ( Double ) getValue() ).toString();
  }
}
