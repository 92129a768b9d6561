/*
 * Read-only live Collection of the values in one MultiValueMap queue. Iteration unwraps entries
 * through ValueIterator and size reads the queue, so equal values under different inner keys all
 * appear.
 */
package com.luciad.internal.util;

import java.util.AbstractCollection;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

class ValueCollectionView extends AbstractCollection {

  final ConcurrentLinkedQueue queue;
  final MultiValueMap owner;

  ValueCollectionView(MultiValueMap aOwner, ConcurrentLinkedQueue aQueue) {
    owner = aOwner;
    queue = aQueue;
  }

  @Override
  public Iterator iterator() {
    Iterator<MultiValueEntry<Object, Object>> backingIterator = (Iterator<MultiValueEntry<Object, Object>>) queue.iterator();
    return new ValueIterator(this, backingIterator);
  }

  @Override
  public int size() {
    return queue.size();
  }

}
