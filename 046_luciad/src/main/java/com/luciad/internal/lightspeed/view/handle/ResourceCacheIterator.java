package com.luciad.internal.lightspeed.view.handle;

import java.util.Iterator;

class ResourceCacheIterator implements Iterator {
  final ResourceCache cache;
  private CacheEntry next;

  ResourceCacheIterator(ResourceCache aCache) {
    cache = aCache;
    // Walks the ring once from head; next becomes null when the walk is back at head.
    next = cache.head;
  }

  @Override
  public boolean hasNext() {
    return next != null;
  }

  public CacheEntry nextResource() {
    CacheEntry result = next;
    next = next.getNext();
    if (next == cache.head) {
      next = null;
    }
    return result;
  }

  @Override
  public void remove() {
    throw new UnsupportedOperationException();
  }

  @Override
  public Object next() {
    return nextResource();
  }
}
