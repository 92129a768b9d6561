package com.luciad.internal.view.plot.layer;

import java.util.Iterator;

/**
 * Flattens an iterable of iterables; each iterator() call starts a new pass over source.
 */
class ConcatIterable implements Iterable {
  final Iterable source;

  /**
   * Creates a composite Iterable from the given source.
   * @param source the source
   */
  ConcatIterable(Iterable source) {
    this.source = source;
  }

  @Override
  public Iterator iterator() {
    return new ConcatIterator(this);
  }
}
