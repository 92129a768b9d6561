package com.luciad.util.collections;

import java.util.Map;

/**
 * Extension of {@link java.util.Map} that notifies map listeners of its changes.
 */
public interface ILcdMap<K, V> extends Map<K, V> {

  /**
   * Registers a listener that is notified of changes to this map.
   */
  void addMapListener(ILcdMapListener<K, V> aMapListener);

  /**
   * Unregisters a listener that was added with addMapListener.
   */
  void removeMapListener(ILcdMapListener<K, V> aMapListener);
}
