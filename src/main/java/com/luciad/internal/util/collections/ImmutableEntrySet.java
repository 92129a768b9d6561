/*
 * A read-only view of an entry set. size and lookups go to the delegate, and iteration yields
 * immutable entry copies through ImmutableEntryIterator.
 */
package com.luciad.internal.util.collections;

import java.util.AbstractSet;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

class ImmutableEntrySet<K, V> extends AbstractSet<Map.Entry<K, V>> {

  private final Set<Map.Entry<K, V>> delegate;

  public ImmutableEntrySet(Set<Map.Entry<K, V>> delegate) {
    this.delegate = delegate;
  }

  @Override
  public int size() {
    return delegate.size();
  }

  @Override
  public boolean isEmpty() {
    return delegate.isEmpty();
  }

  @Override
  public boolean contains(Object o) {
    return delegate.contains(o);
  }

  @Override
  public Iterator<Map.Entry<K, V>> iterator() {
    Iterator<Map.Entry<K, V>> itr = delegate.iterator();
    // add is not overridden, and AbstractCollection's removal methods go through this iterator,
    // which refuses removal. So any mutation that would change the set throws
    // UnsupportedOperationException.
    return new ImmutableEntryIterator<>(this, itr);
  }

  @Override
  public boolean containsAll(Collection<?> coll) {
    return delegate.containsAll(coll);
  }
}
