package com.luciad.util.collection;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Delivers map events synchronously, on the calling thread.
 */
class MapChangeNotifier<K, V> {

  private CopyOnWriteArrayList<MapListener<K, V>> listeners = new CopyOnWriteArrayList<MapListener<K, V>>();

  /**
   * Adds a MapListener.
   *
   * @param aListener A MapListener
   */
  public void addListener(MapListener<K, V> aListener) {
    listeners.add(aListener);
  }

  /**
   * Removes a MapListener.
   *
   * @param aListener A MapListener
   */
  public void removeListener(MapListener<K, V> aListener) {
    listeners.remove(aListener);
  }

  /**
   * Passes the given event to all registered listeners.
   *
   * @param aEvent the event to deliver
   */
  public void notifyListeners(MapChangeEvent<K, V> aEvent) {
    // The copy-on-write list gives a snapshot, so a listener may unregister itself while the event
    // is being delivered.
    for(MapListener listener : listeners) {
      listener.mapChanged(aEvent);
    }
  }

}
