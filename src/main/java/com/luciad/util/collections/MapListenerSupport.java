/*
 * Keeps a list of map listeners and hands each map event to every registered listener, in the
 * order they were added.
 */
package com.luciad.util.collections;

import java.util.concurrent.CopyOnWriteArrayList;

class MapListenerSupport<K, V> {

  /**
   * The copy-on-write list makes each fire loop run over a snapshot, so adding or removing
   * listeners during a fire does not disturb it.
   */
  private CopyOnWriteArrayList<ILcdMapListener<K, V>> mapListeners = new CopyOnWriteArrayList<ILcdMapListener<K, V>>();

  public void addMapListener(ILcdMapListener<K, V> aMapListener) {
    mapListeners.add(aMapListener);
  }

  public void removeMapListener(ILcdMapListener<K, V> aMapListener) {
    mapListeners.remove(aMapListener);
  }

  public void fireMapChanged(TLcdMapEvent<K, V> aMapEvent) {
    for (ILcdMapListener<K, V> listener : mapListeners) {
      listener.mapChanged(aMapEvent);
    }
  }
}
