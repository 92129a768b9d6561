package com.luciad.internal.view.paintable;

import java.util.ArrayList;
import java.util.List;

/**
 * A bucket of entries sharing an index.
 */
class EntryBucket {
  private int index;
  private final boolean pinned;
  /**
   * This list is handed out directly by getEntries, so callers change the bucket through it.
   */
  final List<StrokeEntry> entries = new ArrayList<StrokeEntry>();

  /**
   * Creates a new entry bucket with given index.
   *
   * @param aIndex the index.
   * @param aPin   pin this index.
   * @param aEntry the first entry (optional, null for creating an empty bucket).
   */
  public EntryBucket(int aIndex, boolean aPin, StrokeEntry aEntry) {
    pinned = aPin;
    // A null entry leaves the bucket empty.
    if (aEntry != null) entries.add(aEntry);
    index = aIndex;
  }

  /**
   * The index can change later, but the pinned flag is fixed at construction.
   */
  public void setIndex(int aNewIndex) {
    index = aNewIndex;
  }

  public List<StrokeEntry> getEntries() {
    return entries;
  }

  public int getIndex() {
    return index;
  }

  public boolean isPinned() {
    return pinned;
  }
}
