package com.luciad.util;

import java.util.EventListener;

/**
 * A listener for state change events on ILcdChangeSource objects.
 *
 * @see ILcdChangeSource
 * @see TLcdChangeEvent
 */
public interface ILcdChangeListener extends EventListener {

  /**
   * Called when a change happens in the object on which this listener is registered.
   *
   * @param aChangeEvent The change event describing the changed context.
   */
  public void stateChanged(TLcdChangeEvent aChangeEvent);
}
