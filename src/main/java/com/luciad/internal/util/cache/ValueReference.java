/*
 * Weakly holds a ReferenceCache value kept outside its sized cache, plus its key; size lets get
 * re-put it.
 */
package com.luciad.internal.util.cache;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

class ValueReference<K, V> extends WeakReference<V> {

  final WeakReference<K> keyRef;
  final int size;

  public ValueReference(K key, V value, int size, ReferenceQueue<V> queue) {
    super(value, queue);
    this.keyRef = new WeakReference<>(key);
    this.size = size;
  }

}
