package com.luciad.view;

import java.io.Serializable;
import java.util.EventListener;

/**
 * An object implementing this interface can be registered at an
 * {@link ILcdLayered}.
 * After a successful registration the listener will get notified of
 * changes in the set of layers.
 */
public interface ILcdLayeredListener extends Serializable, EventListener {

  /**
   * Callback method from the layered which notifies the listener of a change in the layered.
   * @param aLayeredEvent the event object that describes the change.
   */
  public void layeredStateChanged(  TLcdLayeredEvent aLayeredEvent );
}
