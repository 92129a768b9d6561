package com.luciad.util;

import java.io.Serializable;
import java.util.EventListener;

/**
 * Listener to notify when the selection of object in a source changes.
 */
public interface ILcdSelectionListener<T> extends Serializable, EventListener {

  /**
   * Notify that the selection of objects in the source has changed.
   *
   * @param aEvent The event holding the objects that were affected by the selection changed.
   */
  void selectionChanged( TLcdSelectionChangedEvent<T> aEvent );

}
