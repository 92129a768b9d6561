package com.luciad.internal.format.s57;

import java.util.Iterator;

/**
 * An iterator over the referenced parts of a {@link FieldIterable}.
 * The same entry instance is filled in and returned for every element.
 */
class FieldIterator implements Iterator {

  final FieldIterable owner;
  private int fIndex;
  private ReferenceEntry current;

  FieldIterator(FieldIterable owner) {
    this.owner = owner;
    fIndex = 0;
    current = new ReferenceEntry();
  }

  public boolean hasNext() {
    return fIndex < owner.wrapped.getPartCount();
  }

  /**
   * Overwrites and returns the one shared entry: first is the direction, second the orientation,
   * third the category. Copy the values before calling again.
   */
  public ReferenceEntry nextField() {
    current.set(
        owner.wrapped.getPart(fIndex),
        owner.wrapped.getPartDirection(fIndex),
        owner.wrapped.getPartOrientation(fIndex),
        owner.wrapped.getPartCategory(fIndex)
    );
    fIndex++;
    return current;
  }

  public void remove() {
    throw new UnsupportedOperationException();
  }

  public Object next() {
    return nextField();
  }
}
