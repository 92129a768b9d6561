package com.luciad.util.collections;

import java.util.EventListener;

/**
 * Allows to receive notification of all changes in a {@link com.luciad.util.collections.ILcdList}.
 */
public interface ILcdListListener<T> extends EventListener {

  /**
   * Signals that the list that was listened to has changed.
   *
   * @param aEvent the list event.
   */
  void listChanged( TLcdListEvent<T> aEvent );

}
