/*
 * Walks a ByteLruCache's circular entry list once, starting at its most recently used head; an
 * empty cache, whose head is null, yields nothing.
 */
package com.luciad.internal.util.cache;

import java.util.Iterator;

class CacheEntryIterator implements Iterator {

  final ByteLruCache owner;
  private CacheEntry lastReturned;
  private CacheEntry next;

  CacheEntryIterator(ByteLruCache owner) {
    this.owner = owner;
    lastReturned = null;
    next = owner.head;
  }

  @Override
  public boolean hasNext() {
    return next != null;
  }

  public CacheEntry nextEntry() {
    lastReturned = next;
    next = next.getNext();
    // Reaching the head again means the whole ring was visited.
    if (next == owner.head) {
      next = null;
    }
    return lastReturned;
  }

  @Override
  public void remove() {
    throw new UnsupportedOperationException();
  }

  @Override
  public Object next() {
    return nextEntry();
  }
}
