/*
 * Iterates a DeltaSet by walking its base collection and then a snapshot of its added elements,
 * skipping any element listed as removed. It holds one element of lookahead, and remembers where
 * the last returned element came from so that remove can undo it correctly.
 */
package com.luciad.internal.util.collections;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.NoSuchElementException;

class DeltaSetIterator<E> implements Iterator<E> {

  DeltaSetIterator(DeltaSet<E> outer) {
    this.outer = outer;
    baseIterator = this.outer.base.iterator();
    // The added elements are copied into a list, so remove can take them out of the added set
    // while iteration goes on.
    addedIterator = new ArrayList<>(this.outer.added).iterator();
    fromAdded = false;
  }

  final DeltaSet<E> outer;

  private final Iterator<E> baseIterator;

  private final Iterator<E> addedIterator;

  private boolean fromAdded;

  private boolean lastFromAdded;

  private E nextValue;

  private E lastValue;

  public boolean hasNext() {
    // A null nextValue means no lookahead is held; the loop keeps drawing until it finds an
    // element not in removed or both sources are used up.
    while (nextValue == null) {
      E nextTry;
      if (baseIterator.hasNext()) {
        nextTry = baseIterator.next();
        fromAdded = false;
      } else if (addedIterator.hasNext()) {
        nextTry = addedIterator.next();
        fromAdded = true;
      } else {
        return false;
      }
      if (!outer.removed.contains(nextTry)) {
        nextValue = nextTry;
      }
    }
    return true;
  }

  public E next() {
    if (!hasNext()) {
      throw new NoSuchElementException();
    }
    lastValue = nextValue;
    lastFromAdded = fromAdded;
    nextValue = null;
    return lastValue;
  }

  /**
   * An added element is simply dropped from added, while a base element is recorded in removed and
   * base itself is left unchanged. If lastValue came from base, for example, it goes into removed.
   */
  public void remove() {
    if (lastFromAdded) {
      outer.added.remove(lastValue);
    } else {
      outer.removed.add(lastValue);
    }
  }
}
