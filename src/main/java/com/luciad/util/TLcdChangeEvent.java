package com.luciad.util;

import java.util.EventObject;

/**
 * Describes a change in an object.
 * Instances of this class are used to notify ILcdChangeListener
 * instances about object changes.
 *
 * @see ILcdChangeListener
 */
public class TLcdChangeEvent extends EventObject {

  /**
   * Constructs a new change event.
   *
   * @param aSource the source of the event.
   */
  public TLcdChangeEvent(Object aSource) {
    // EventObject rejects a null source with an IllegalArgumentException.
    super(aSource);
  }
}
