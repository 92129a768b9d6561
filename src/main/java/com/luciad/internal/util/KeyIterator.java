/*
 * Iterates the inner keys of one MultiValueMap queue by unwrapping each MultiValueEntry; remove
 * throws UnsupportedOperationException.
 */
package com.luciad.internal.util;

import java.util.Iterator;

class KeyIterator implements Iterator {

  final Iterator backingIterator;
  final KeySetView owner;

  KeyIterator(KeySetView aOwner, Iterator aBackingIterator) {
    owner = aOwner;
    backingIterator = aBackingIterator;
  }

  @Override
  public boolean hasNext() {
    return backingIterator.hasNext();
  }

  @Override
  public Object next() {
    // Unchecked cast: the backing iterator must yield MultiValueEntry objects, or this throws
    // ClassCastException.
    MultiValueEntry<Object, Object> entry = (MultiValueEntry<Object, Object>) backingIterator.next();
    return entry.key;
  }

  @Override
  public void remove() {
    throw new UnsupportedOperationException();
  }
}
