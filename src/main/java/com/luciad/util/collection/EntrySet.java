package com.luciad.util.collection;

import java.util.AbstractSet;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map.Entry;

/**
 * Entry view backed by a WeakKeyMap; size, clear and iteration all go straight to the map, so this
 * set holds no state of its own.
 */
class EntrySet extends AbstractSet {

  final WeakKeyMap map;

  EntrySet(WeakKeyMap aMap) {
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
  public boolean contains(Object aObject) {
    // Stale entries are purged first, so an entry whose key has been collected is never reported
    // as present.
    map.purgeStaleEntries();
    if (!(aObject instanceof Entry)) {
      return false;
    }
    Object value = map.get(((Entry)aObject).getKey());
    // A null value matches only an entry whose value is also null; a key that is missing from the
    // map also yields null here.
    return value != null ? value.equals(((Entry)aObject).getValue()) : ((Entry)aObject).getValue() == null;
  }

  @Override
  public boolean remove(Object aObject) {
    // The mapping is removed only when both key and value match the given entry.
    return contains(aObject) && map.remove(((Entry)aObject).getKey()) != null;
  }

  /**
   * Puts every entry of the given collection into the map.
   *
   * @return true if the size of the map changed
   */
  @Override
  public boolean addAll(Collection aCollection) {
    map.purgeStaleEntries();
    // The size is taken after the purge, so collected keys do not count as a change.
    int oldSize = map.size();
    for (Iterator i = aCollection.iterator(); i.hasNext(); ) {
      Entry entry = (Entry)i.next();
      map.put(entry.getKey(), entry.getValue());
    }
    // Replacing the value of an existing key leaves the size unchanged, so it returns false even
    // though the map was modified.
    return oldSize != map.size();
  }

  @Override
  public Iterator iterator() {
    return map.entryIterator();
  }
}
