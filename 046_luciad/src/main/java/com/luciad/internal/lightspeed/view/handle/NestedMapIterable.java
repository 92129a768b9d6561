/*
 * Holds the cursor state for walking one NestedMap's paths: its key iterator, its child-entry
 * iterator, the current child key and that child's path iterator. Each iterator call returns a
 * NestedMapIterator that advances this shared state.
 */
package com.luciad.internal.lightspeed.view.handle;

import java.util.Iterator;

class NestedMapIterable implements Iterable<Object[]> {

  final Iterator<Object> keyIterator;
  final Iterator keys;
  final Iterator childEntries;
  final NestedMap owner;

  Iterator<Object[]> childPaths;
  Object currentKey;

  NestedMapIterable(NestedMap owner, Iterator keys, Iterator childEntries) {
    this.owner = owner;
    this.keys = keys;
    this.childEntries = childEntries;
    // keyIterator and keys refer to the same iterator.
    this.keyIterator = this.keys;
    this.childPaths = null;
    this.currentKey = null;
  }

  @Override
  public Iterator<Object[]> iterator() {
    return new NestedMapIterator(this);
  }

}
