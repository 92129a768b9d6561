package com.luciad.util.collections;

import java.util.EventListener;

/**
 * Allows to receive notification of all changes in a {@link com.luciad.util.collections.ILcdMap}.
 */
public interface ILcdMapListener<K, V> extends EventListener {

  /**
   * Signals that the map that was listened to has changed.
   *
   * @param aEvent the map event.
   */
  void mapChanged( TLcdMapEvent<K, V> aEvent );

}
