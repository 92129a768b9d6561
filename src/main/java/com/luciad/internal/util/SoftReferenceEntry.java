/*
 * Map entry that holds its key strongly and its value softly, registered with the given queue.
 */
package com.luciad.internal.util;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;

/**
 * Entry for the {@link SoftReferenceMap}.
 */
class SoftReferenceEntry<K, V> extends SoftReference<V> implements ReferenceEntry<K, V> {

  private final K key;

  public SoftReferenceEntry( K aKey, V aValue, ReferenceQueue<? super V> aQueue ) {
    super( aValue, aQueue );
    key = aKey;
  }

  @Override
  public K getKey() {
    return key;
  }

  @Override
  public V getValue() {
    // Returns null once the garbage collector has cleared the value.
    return get();
  }
}
