/*
 * A Set view over a ListBackedMap's fObjects collection: iteration, size and add go straight to
 * that collection, so entries added here appear in the map, and add casts its argument to
 * Map.Entry.
 */
package com.luciad.internal.view.paintable;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;

class EntrySetView extends AbstractSet {
  final ListBackedMap map;

  EntrySetView(ListBackedMap aMap) {
    this.map = aMap;
  }

  @Override
  public Iterator iterator() {
    return map.fObjects.iterator();
  }

  @Override
  public int size() {
    return map.fObjects.size();
  }

  public boolean addEntry(Map.Entry entry) {
    return map.fObjects.add(entry);
  }

  @Override
  public boolean add(Object o) {
    return addEntry((Map.Entry) o);
  }
}
