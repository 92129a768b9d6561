/*
 * Converts an Integer property to and from decimal text. Text the Integer constructor rejects,
 * such as "1.5", is reported as an IllegalArgumentException without a message.
 */
package com.luciad.beans;

import java.beans.PropertyEditorSupport;

/**
 * Property editor for <code>Integer</code> objects.
 */
public class TLcdIntegerEditor extends PropertyEditorSupport {

  public String getJavaInitializationString() {
    return getAsText();
  }

  public void setAsText( String text ) throws IllegalArgumentException {
    try {
      setValue( new Integer( text ) );
    }
    catch ( NumberFormatException e ) {
      throw new IllegalArgumentException();
    }
  }

  public String getAsText() {
    return ( ( Integer ) getValue() ).toString();
  }
}
