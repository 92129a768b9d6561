/*
 * Map entry holding its key strongly and its value weakly, so the value can be collected and then
 * enqueued on the given queue.
 */
package com.luciad.internal.util;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

class WeakEntry<K, V> extends WeakReference<V>
    implements ReferenceEntry<K, V> {

  private final K key;

  public WeakEntry(K iKey,
                   V iValue,
                   ReferenceQueue<? super V> iQueue) {
    super(iValue, iQueue);
    key = iKey;
  }

  public K getKey() {
    return key;
  }

  /**
   * Returns null once the value has been collected.
   */
  public V getValue() {
    return get();
  }
}
