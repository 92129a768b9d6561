/*
 * Iterates the values of one MultiValueMap queue by unwrapping each MultiValueEntry and returns
 * null values as they are; remove throws UnsupportedOperationException.
 */
package com.luciad.internal.util;

import java.util.Iterator;

class ValueIterator implements Iterator {

  final Iterator backingIterator;
  final ValueCollectionView owner;

  ValueIterator(ValueCollectionView aOwner, Iterator aBackingIterator) {
    owner = aOwner;
    backingIterator = aBackingIterator;
  }

  @Override
  public boolean hasNext() {
    return backingIterator.hasNext();
  }

  @Override
  public Object next() {
    // Unchecked cast: the backing iterator must yield MultiValueEntry objects.
    MultiValueEntry<Object, Object> entry = (MultiValueEntry<Object, Object>) backingIterator.next();
    return entry.value;
  }

  @Override
  public void remove() {
    throw new UnsupportedOperationException();
  }
}
