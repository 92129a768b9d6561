/*
 * Wraps a key; ReferenceCache passes these to ByteLruCache, matched by identity.
 */
package com.luciad.internal.util.cache;

class KeyHolder<K> {

  final K key;

  public KeyHolder(K key) {
    this.key = key;
  }

}
