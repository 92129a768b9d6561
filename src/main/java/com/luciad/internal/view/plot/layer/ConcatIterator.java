/*
 * Flattens the parent's source, an iterable of iterables, into one sequence by draining each inner
 * iterator in turn; remove is not supported.
 */
package com.luciad.internal.view.plot.layer;

import java.util.Collections;
import java.util.Iterator;

class ConcatIterator implements Iterator {
  Iterator outerIterator;
  Iterator innerIterator;
  final ConcatIterable parent;

  ConcatIterator(ConcatIterable parent) {
    this.parent = parent;
    this.outerIterator = parent.source.iterator();
    // An empty source starts with an empty inner iterator, so hasNext simply reports false.
    this.innerIterator = outerIterator.hasNext() ? ((Iterable)outerIterator.next()).iterator() : Collections.emptyList().iterator();
  }

  @Override
  public boolean hasNext() {
    // Skips empty inner iterables: for [[], [], [x]] it advances twice before x is available. next
    // does not skip, so callers must call hasNext first.
    while (!innerIterator.hasNext()) {
      if (!outerIterator.hasNext())
        return false;
      else
        innerIterator = ((Iterable)outerIterator.next()).iterator();
    }
    return true;
  }

  @Override
  public Object next() {
    return innerIterator.next();
  }

  @Override
  public void remove() {
    throw new UnsupportedOperationException();
  }
}
