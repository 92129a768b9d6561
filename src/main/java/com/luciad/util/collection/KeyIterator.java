package com.luciad.util.collection;

import com.luciad.internal.util.collections.TransformedIterable;

/**
 * A simple iterator - wrapper class, which returns the keys of the map.
 */
class KeyIterator extends TransformedIterable {

  final WeakKeyMap map;
  
  KeyIterator(WeakKeyMap aMap, Iterable aEntrySetIterable) {
    super(aEntrySetIterable);
    map = aMap;
  }

  protected Object unwrapKey(WeakKey aKey) {
    // Null when the key was collected after the last purge of the map.
    return aKey.get();
  }

  @Override
  protected Object transform(Object aKey) {
    return unwrapKey((WeakKey) aKey);
  }
}
