/*
 * Adapts an iterator over CacheEntry objects to yield each entry's wrapped CacheResource; hasNext
 * and remove pass straight to the delegate, so removal works only as far as the underlying
 * iterator allows.
 */
package com.luciad.internal.lightspeed.view.handle;

import com.luciad.view.lightspeed.opengl.cache.CacheResource;

import java.util.Iterator;

class ResourceValueIterator implements Iterator {
  final Iterator delegate;
  final ResourceValueCollection outer;

  ResourceValueIterator(ResourceValueCollection aObj, Iterator aDelegate) {
    outer = aObj;
    delegate = aDelegate;
  }

  @Override
  public boolean hasNext() {
    return delegate.hasNext();
  }

  public CacheResource nextValue() {
    // The cast requires the delegate to yield only CacheEntry objects.
    CacheEntry info = (CacheEntry) delegate.next();
    return info.getResource();
  }

  @Override
  public void remove() {
    delegate.remove();
  }

  @Override
  public Object next() {
    return nextValue();
  }
}
