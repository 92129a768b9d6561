/*
 * Read-only live Set of the inner keys in one MultiValueMap queue. Size and iteration read the
 * queue directly, so later puts and removes show through.
 */
package com.luciad.internal.util;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

class KeySetView extends AbstractSet {

  final ConcurrentLinkedQueue queue;
  final MultiValueMap owner;

  KeySetView(MultiValueMap aOwner, ConcurrentLinkedQueue aQueue) {
    owner = aOwner;
    queue = aQueue;
  }

  @Override
  public Iterator iterator() {
    Iterator<MultiValueEntry<Object, Object>> backingIterator = (Iterator<MultiValueEntry<Object, Object>>) queue.iterator();
    return new KeyIterator(this, backingIterator);
  }

  @Override
  public int size() {
    return queue.size();
  }

}
