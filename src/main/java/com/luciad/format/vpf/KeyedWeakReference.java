package com.luciad.format.vpf;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

class KeyedWeakReference extends WeakReference {
  //Keeps the cache key so the entry can still be removed
  //after the referenced value has been cleared.

  private Object key;

  /**
   * The referent is weak while the key stays strongly held, so the cleared entry can still be
   * found in the map.
   */
  public KeyedWeakReference(Object key, Object entryValue, ReferenceQueue staleQueue) {
    super(entryValue, staleQueue);
    this.key = key;
  }

  public Object getKey() {
    return key;
  }
}
