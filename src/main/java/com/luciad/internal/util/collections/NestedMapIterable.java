/*
 * Holds the walk state for NestedMap.keyArrays, which prunes first and then passes in the node's
 * leaf-key iterator and child-entry iterator; each iterator() call hands this same object to a
 * MultimapIterator.
 */
package com.luciad.internal.util.collections;

import java.util.Iterator;
import java.util.Map;

class NestedMapIterable implements Iterable {

  Iterator currentIterator;
  Iterator<Object[]> pendingIterator;
  Object currentElement;
  final Iterator keyIterator;
  final Iterator<Map.Entry<Object, Object>> entryIterator;
  final NestedMap map;

  NestedMapIterable(NestedMap map, Iterator keys, Iterator children) {
    this.map = map;
    this.keyIterator = keys;
    this.entryIterator = children;

    // Iteration starts on this node's key iterator. The child entry iterator is kept separately.
    currentIterator = this.keyIterator;
    pendingIterator = null;
    currentElement = null;
  }

  @Override
  public Iterator iterator() {
    // The new iterator gets this instance itself, with its mutable cursor fields.
    return new MultimapIterator(this);
  }
}
