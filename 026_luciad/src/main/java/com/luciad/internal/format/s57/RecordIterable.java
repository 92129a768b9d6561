package com.luciad.internal.format.s57;

import com.luciad.format.s57.ShapePart;

import java.util.Iterator;

/**
 * An iterable over the referenced records of a {@link ShapePart}.
 */
class RecordIterable  implements Iterable<ReferenceEntry>{
  /**
   * Each call starts a new iterator at index 0, so the part can be walked more than once.
   */
  final ShapePart wrapped;

  RecordIterable(ShapePart wrapped) {
    this.wrapped = wrapped;
  }

  public Iterator<ReferenceEntry> iterator() {
    return new RecordIterator(this);
  }
}
