/*
 * Wraps an entry iterator so each entry is handed out as a SimpleImmutableEntry copy, whose
 * setValue throws, and remove is refused.
 */
package com.luciad.internal.util.collections;

import java.util.AbstractMap;
import java.util.Iterator;
import java.util.Map;

class ImmutableEntryIterator<K, V> implements Iterator<Map.Entry<K, V>> {

  final Iterator<Map.Entry<K, V>> delegate;
  final ImmutableEntrySet<K, V> owner;

  ImmutableEntryIterator(ImmutableEntrySet<K, V> owner, Iterator<Map.Entry<K, V>> delegate) {
    this.owner = owner;
    this.delegate = delegate;
  }

  @Override
  public boolean hasNext() {
    return delegate.hasNext();
  }

  public Map.Entry<K, V> nextEntry() {
    // The copy captures the key and value at the moment next is called.
    return new AbstractMap.SimpleImmutableEntry<>(delegate.next());
  }

  @Override
  public void remove() {
    throw new UnsupportedOperationException();
  }

  @Override
  public Map.Entry<K, V> next() {
    return nextEntry();
  }
}
