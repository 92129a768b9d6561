/*
 * Event that carries the object a customizer changed and an integer type, which is one of the two
 * constants declared here.
 */
package com.luciad.internal.lucy.gui.customizer;

import java.util.EventObject;

public class CustomizerChangeEvent
    extends EventObject {

  public static final int TYPE_CHANGED = 0;
  public static final int TYPE_REPLACED = 1;

  private Object modifiedObject;
  private final int fType;

  /**
   * The type is stored as given and is not checked against the two constants.
   */
  public CustomizerChangeEvent( Object source, Object aModifiedObject, int aType ) {
    super( source );
    modifiedObject = aModifiedObject;
    fType = aType;
  }

  public int getType() {
    return fType;
  }

  public Object getModifiedObject() {
    return modifiedObject;
  }
}
