/*
 * Walks the cache's circular entry list once, starting at head (the most recently used entry), and
 * stops when the next link wraps back to head; the cache field must be set before the first call.
 */
package com.luciad.internal.util.cache;

import java.util.Iterator;

class TLinMemoryLimitedCache$1 implements Iterator {

  private TLinMemoryLimitedCache.CacheEntry current;
  private TLinMemoryLimitedCache.CacheEntry following;
  private boolean started;
  TLinMemoryLimitedCache cache;

  @Override
  public boolean hasNext() {
    start();
    return following != null;
  }

  /**
   * Head is read lazily, so the walk starts from whatever head is at the first hasNext or next
   * call.
   */
  private void start() {
    if (!started) {
      started = true;
      following = cache.head;
    }
  }

  public TLinMemoryLimitedCache.CacheEntry advance() {
    start();
    current = following;
    following = following.getNext();
    // In a one-entry ring, next points back to itself, so following becomes null after a single
    // step.
    if (following == cache.head) {
      following = null;
    }
    return current;
  }

  @Override
  public void remove() {
    throw new UnsupportedOperationException();
  }

  @Override
  public Object next() {
    return advance();
  }
}
