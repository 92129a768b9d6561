package com.luciad.util.collection;

import java.util.EventListener;

/**
 * The {@code MapListener} interface is for receiving changes concerning an {@link ObservableMap}.
 *
 * @param <K> the type of the keys in the map
 *            that this <tt>MapListener</tt> is interested in
 * @param <V> the type of the values in the map
 *            that this <tt>MapListener</tt> is interested in
 */
public interface MapListener<K, V> extends EventListener {

  /**
   * Callback for when a map has changed
   *
   * @param aEvent the event representing the change
   */
  void mapChanged(MapChangeEvent<K, V> aEvent);

}
