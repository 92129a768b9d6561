/*
 * Presents the keys of a WeakKeyMap as a Set view. Size, clearing, lookup, removal and iteration
 * all go straight to the map, so a change made through either one shows in the other.
 */
package com.luciad.util.collection;

import java.util.AbstractSet;
import java.util.Iterator;

class KeySet extends AbstractSet {

  final WeakKeyMap map;

  KeySet(WeakKeyMap aMap) {
    map = aMap;
  }

  @Override
  public int size() {
    return map.size();
  }

  @Override
  public void clear() {
    map.clear();
  }

  @Override
  public boolean isEmpty() {
    return map.isEmpty();
  }

  @Override
  public boolean contains(Object aValue) {
    return map.containsKey(aValue);
  }

  @Override
  public boolean remove(Object aValue) {
    return map.remove(aValue) != null;
  }

  @Override
  public Iterator iterator() {
    return map.keyIterator();
  }
}
