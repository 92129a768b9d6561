package com.luciad.internal.imaging.engine.opencl;

import java.util.Iterator;

/**
 * Walks the circular pool list of a ResourceCache once, starting at its head and stopping when the
 * next link wraps back to the head. remove is unsupported.
 */
class PoolIterator implements Iterator {

  final ResourceCache owner;
  private ResourceInfo next;

  PoolIterator(ResourceCache aOwner) {
    owner = aOwner;
    next = owner.head;
  }

  @Override
  public boolean hasNext() {
    return next != null;
  }

  public ResourceInfo nextEntry() {
    ResourceInfo ers = next;
    // Reaching head again ends the walk; next must be non-null here, so calling next once hasNext
    // is false throws a NullPointerException.
    next = next.nextPool == owner.head ? null : next.nextPool;
    return ers;
  }

  @Override
  public void remove() {
    throw new UnsupportedOperationException("This iterator is for debugging only, do not call this method.");
  }

  @Override
  public Object next() {
    return nextEntry();
  }
}
