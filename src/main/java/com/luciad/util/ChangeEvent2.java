package com.luciad.util;

import java.util.EventObject;

/**
 * Event fired by a {@link ChangeSource} to notify {@link ChangeListener2} implementations that some state has changed.
 */
public class ChangeEvent2 extends EventObject {
  /**
   * The source must not be null; EventObject rejects null with an IllegalArgumentException.
   */
  public ChangeEvent2( Object source ) {
    super( source );
  }
}
