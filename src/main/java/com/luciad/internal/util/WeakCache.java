/*
 * A ReferenceMap whose entries keep their keys strongly but reach their values only through weak
 * references.
 */
package com.luciad.internal.util;

import java.lang.ref.ReferenceQueue;

public class WeakCache<K, V> extends ReferenceMap<K, V> {

  @Override
  protected ReferenceEntry<K, V> createEntry(K iKey, V iValue, ReferenceQueue<? super V> iQueue) {
    return new WeakEntry<K, V>(iKey, iValue, iQueue);
  }

}
