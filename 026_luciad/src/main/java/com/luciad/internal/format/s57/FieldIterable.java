package com.luciad.internal.format.s57;

import com.luciad.format.s57.S57Surface;

import java.util.Iterator;

/**
 * An iterable over the referenced parts of an {@link S57Surface}.
 */
class FieldIterable implements Iterable<ReferenceEntry> {
  final S57Surface wrapped;

  FieldIterable(S57Surface wrapped) {
    this.wrapped = wrapped;
  }

  /**
   * Each call starts a new iterator at part 0, so the surface can be walked more than once.
   */
  public Iterator<ReferenceEntry> iterator() {
    return new FieldIterator(this);
  }
}
