/*
 * Entry-set view of a ReferenceMap. Iteration skips entries whose value reads null, but size
 * counts every backing entry, so size can exceed the number of entries iterated.
 */
package com.luciad.internal.util;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;

class ReferenceEntrySet extends AbstractSet {

  final ReferenceMap owner;

  ReferenceEntrySet(ReferenceMap aOwner) {
    owner = aOwner;
  }

  @Override
  public Iterator iterator() {
    Iterator<Map.Entry<Object, ReferenceEntry>> backingIterator = owner.entryMap.entrySet().iterator();
    return new ReferenceEntryIterator(owner, backingIterator);
  }

  @Override
  public boolean contains(Object aEntryObject) {
    throw new UnsupportedOperationException();
  }

  @Override
  public boolean remove(Object aEntryObject) {
    return owner.remove(aEntryObject) != null;
  }

  @Override
  public int size() {
    return owner.size();
  }

  @Override
  public void clear() {
    // Clears the backing map directly, so onEntryRemoved is not called.
    owner.entryMap.clear();
  }

}
