/*
 * Set backed by a ConcurrentLinkedQueue, so iteration follows insertion order and membership
 * checks scan the queue.
 */
package com.luciad.internal.util;

import java.util.AbstractSet;
import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Simple set implementation that is thread-safe.
 */
class ConcurrentQueueSet extends AbstractSet {
  private Collection queue = new ConcurrentLinkedQueue();

  public Iterator iterator() {
    return queue.iterator();
  }

  public int size() {
    return queue.size();
  }

  /**
   * Synchronized so that among adders, the contains check and the add act as one step and no
   * element is added twice.
   */
  public synchronized boolean add(Object aObject) {
    if (queue.contains(aObject)) return false;
    return queue.add(aObject);
  }

  @Override
  public boolean remove(Object aObject) {
    return queue.remove(aObject);
  }
}
