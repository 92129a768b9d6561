package com.luciad.internal.format.s57;

import java.util.Iterator;

/**
 * An iterator over the referenced records of a {@link RecordIterable}.
 * The same entry instance is filled in and returned for every element.
 */
class RecordIterator implements Iterator {

  final RecordIterable owner;
  private int fIndex;
  private ReferenceEntry current;

  RecordIterator(RecordIterable owner) {
    this.owner = owner;
    fIndex = 0;
    current = new ReferenceEntry();
  }

  public boolean hasNext() {
    return fIndex < owner.wrapped.getRingCount();
  }

  /**
   * Fills and returns the one shared entry, so a caller that keeps entries must copy the values
   * before the next call. Call only after hasNext returned true.
   */
  public ReferenceEntry nextRecord() {
    current.set(
        owner.wrapped.getRing(fIndex),
        owner.wrapped.getFlags(fIndex),
        owner.wrapped.getPointLength(fIndex),
        owner.wrapped.getPointOffset(fIndex));
    fIndex++;
    return current;
  }

  public void remove() {
    throw new UnsupportedOperationException();
  }

  public Object next() {
    return nextRecord();
  }
}
