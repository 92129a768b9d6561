package com.luciad.internal.lightspeed.view.handle;

import java.util.Iterator;

class ResourceCacheIterator implements Iterator {
  final ResourceCache cache;
  private CacheEntry next;

  ResourceCacheIterator(ResourceCache aCache) {
    cache = aCache;
    // The ring is circular, so hasNext stays true while the cache holds entries; stop after size()
    // elements.
    next = cache.head;
  }

  @Override
  public boolean hasNext() {
    return next != null;
  }

  public CacheEntry nextResource() {
    CacheEntry result = next;
    next = next.getNext();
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
