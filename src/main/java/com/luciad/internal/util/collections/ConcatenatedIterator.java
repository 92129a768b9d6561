/*
 * Walks each iterable of a ConcatenatedIterable in turn, moving on to the next source whenever the
 * current one is used up. It does not support removal.
 */
package com.luciad.internal.util.collections;

import java.util.Collections;
import java.util.Iterator;
import java.util.NoSuchElementException;

class ConcatenatedIterator<T> implements Iterator<T> {

  ConcatenatedIterator(ConcatenatedIterable<T> outer) {
    this.outer = outer;
    outerIterator = this.outer.iterables.iterator();
    // Starting with an empty iterator makes the first hasNext fetch the first source.
    current = Collections.<T>emptyList().iterator();
  }

  final ConcatenatedIterable<T> outer;

  private final Iterator<Iterable<T>> outerIterator;

  private Iterator<T> current;


  /**
   * Skips empty sources by recursing: for sources [], [x], the empty start fails, [] is fetched
   * and fails, then [x] gives true. Each run of consecutive empty sources adds to the call depth.
   */
  public boolean hasNext() {
    if (current.hasNext()) {
      return true;
    } else if (outerIterator.hasNext()) {
      current = outerIterator.next().iterator();
      return hasNext();
    } else {
      return false;
    }
  }

  public T next() {
    if (!hasNext()) {
      throw new NoSuchElementException();
    }
    return current.next();
  }

  public void remove() {
    throw new UnsupportedOperationException();
  }
}
