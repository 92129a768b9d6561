/*
 * Indexes metadata names by modification time in two collections kept in step under the instance
 * lock: a map by name and a set sorted by time. put replaces a name's previous entry in both, and
 * forEachFrom feeds names to a visitor in time order starting at a given time.
 */
package com.luciad.internal.fusion.tilestore;

import com.luciad.util.Visitor;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

class MetadataIndex {
  private final Map<String, IndexEntry>          entriesByName = new HashMap<>(0);
  /**
   * Entries sort by timestamp and then by name, so names with equal times coexist in the set.
   */
  private final SortedSet<IndexEntry> entriesByTime = new TreeSet<>(
      Comparator.comparingLong((IndexEntry h) -> h.timestamp).thenComparing(h -> h.name));

  public synchronized void put(String aName, long aLastModifiedTime) {
    IndexEntry entry = new IndexEntry(aName, aLastModifiedTime);
    IndexEntry oldEntry = entriesByName.put(aName, entry);
    // The old entry must be removed by its own value because its timestamp differs from the new
    // one.
    if (oldEntry != null) {
      entriesByTime.remove(oldEntry);
    }
    entriesByTime.add(entry);
  }

  public synchronized void remove(String aName) {
    IndexEntry oldEntry = entriesByName.remove(aName);
    if (oldEntry != null) {
      entriesByTime.remove(oldEntry);
    }
  }

  public synchronized boolean contains(String aName) {
    return entriesByName.containsKey(aName);
  }

  public synchronized void clear() {
    entriesByName.clear();
    entriesByTime.clear();
  }

  public synchronized int size() {
    return entriesByName.size();
  }

  public void forEachFrom(Visitor aConsumer, long aFromTime) {
    List<IndexEntry> localCopy;
    // The entry with an empty name sorts first among entries with aFromTime, so tailSet starts at
    // the earliest entry whose timestamp is at least aFromTime.
    synchronized (this) {
      //take a copy of the subset to iterate over, to ensure we can iterate outside of the lock
      localCopy = new ArrayList<>(
        entriesByTime.tailSet(new IndexEntry("", aFromTime)) //extra care is taken to ensure this includes everything after aFromTime
      );
    }
    // The visitor runs on the copy without the lock held, and returning false stops the walk.
    for (IndexEntry h : localCopy) {
      if(h.timestamp >= aFromTime) {
        if (!aConsumer.applyOn(h.name)) {
          break;
        }
      }
    }
  }
}
