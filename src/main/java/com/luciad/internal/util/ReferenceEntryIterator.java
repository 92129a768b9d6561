/*
 * Walks ReferenceMap's backing entries and yields only those whose value still reads non-null, as
 * SimpleEntry snapshots. hasNext looks ahead: it skips null-valued entries and parks the first
 * live one in pendingEntry, so repeated hasNext calls skip nothing and next just hands that entry
 * over. Skipped entries stay in the map, and removal is refused.
 */
package com.luciad.internal.util;

import java.util.AbstractMap;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;

class ReferenceEntryIterator implements Iterator {

  private final Iterator backingIterator;
  private Map.Entry pendingEntry;
  final ReferenceMap owner;

  public ReferenceEntryIterator(ReferenceMap aOwner, Iterator aBackingIterator) {
    owner = aOwner;
    backingIterator = aBackingIterator;
  }

  @Override
  public boolean hasNext() {
    while (pendingEntry == null && backingIterator.hasNext()) {
      Map.Entry<Object, ReferenceEntry> backingEntry = (Map.Entry<Object, ReferenceEntry>) backingIterator.next();
      Object entryKey = backingEntry.getKey();
      Object entryValue = backingEntry.getValue().getValue();
      if (entryValue != null) {
        pendingEntry = new AbstractMap.SimpleEntry(entryKey, entryValue);
        return true;
      }
    }
    return pendingEntry != null;
  }

  public Map.Entry nextMapEntry() {
    if (!hasNext()) {
      throw new NoSuchElementException();
    }
    Map.Entry curEntry = pendingEntry;
    // Emptying the slot makes the next hasNext fetch a fresh entry.
    pendingEntry = null;
    return curEntry;
  }

  @Override
  public void remove() {
    throw new UnsupportedOperationException();
  }

  @Override
  public Object next() {
    return nextMapEntry();
  }
}
