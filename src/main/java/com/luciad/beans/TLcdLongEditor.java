/*
 * Converts a Long property to and from decimal text, wrapping parse failures from the Long
 * constructor in an IllegalArgumentException. The Java initialization string is that same text.
 */
package com.luciad.beans;

import java.beans.PropertyEditorSupport;

/**
 * Property editor for <code>Long</code> objects.
 *
 */
public class TLcdLongEditor extends PropertyEditorSupport {

  public String getJavaInitializationString() {
    return getAsText();
  }

  public void setAsText( String text ) throws IllegalArgumentException {
    try {
      setValue( new Long( text ) );
    }
    catch ( NumberFormatException e ) {
      throw new IllegalArgumentException();
    }
  }

  public String getAsText() {
    return ( ( Long ) getValue() ).toString();
  }
}
