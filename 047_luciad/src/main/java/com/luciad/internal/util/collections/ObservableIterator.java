/*
 * Wraps a collection's iterator so that a remove made through it is also reported as a removal
 * event by the owning ObservableCollection.
 */
package com.luciad.internal.util.collections;

import java.util.Iterator;

class ObservableIterator<E> implements Iterator<E> {

  private final Iterator<E> delegate;

  public ObservableIterator(ObservableCollection<E> outer, Iterator<E> delegate) {
    this.outer = outer;
    this.delegate = delegate;
  }


  final ObservableCollection<E> outer;

  private Object last;

  public boolean hasNext() {
    return delegate.hasNext();
  }

  public E next() {
    E result = delegate.next();
    last = result;
    return result;
  }

  /**
   * The removal is reported with priority 0 and without the batch flag, and last is cleared after
   * each call.
   */
  public void remove() {
    delegate.remove();
    outer.notifyRemoved((E) last, false, 0);  // Note: type of last is enforced by next()
    last = null;
  }
}
