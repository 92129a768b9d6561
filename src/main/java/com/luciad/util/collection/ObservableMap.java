package com.luciad.util.collection;

import java.util.Map;

/**
 * This interface represents an observable Map. Users can register listeners
 * to be notified of changes in the map.
 *
 * @param <K> type of the keys for the map
 * @param <V> type of the values for the map
 */
public interface ObservableMap<K, V> extends Map<K, V> {

  /**
   * Adds a listener to this map
   *
   * @param aListener the listener to add
   */
  void addListener(MapListener<K, V> aListener);

  /**
   * Removes a listener from this map
   *
   * @param aListener the listener to remove
   */
  void removeListener(MapListener<K, V> aListener);

}
