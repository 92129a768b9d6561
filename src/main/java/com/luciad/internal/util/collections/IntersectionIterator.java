/*
 * Yields the elements of the smaller collection that the larger one also contains, keeping one
 * element of lookahead between hasNext and next.
 */
package com.luciad.internal.util.collections;

import java.util.Iterator;
import java.util.NoSuchElementException;

class IntersectionIterator<E> implements Iterator<E> {

  IntersectionIterator(IntersectionCollection<E> outer) {
    this.outer = outer;
    iterator = this.outer.smaller.iterator();
  }

  final IntersectionCollection<E> outer;

  private final Iterator<E> iterator;

  private E nextValue;

  public boolean hasNext() {
    // Elements absent from the larger collection are skipped: with smaller [a, b] and larger [b],
    // a is dropped and b becomes nextValue.
    while (nextValue == null) {
      if (!iterator.hasNext()) {
        return false;
      } else {
        E nextElement = iterator.next();
        if (outer.larger.contains(nextElement)) {
          nextValue = nextElement;
        }
      }
    }
    return true;
  }

  public E next() {
    if (!hasNext()) {
      throw new NoSuchElementException();
    }
    E result = nextValue;
    // Clearing the lookahead makes the next hasNext call advance.
    nextValue = null;
    return result;
  }

  public void remove() {
    throw new UnsupportedOperationException();
  }
}
