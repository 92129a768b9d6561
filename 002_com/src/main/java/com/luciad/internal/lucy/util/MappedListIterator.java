/*
 * ListIterator view that reads through the inherited mapper (the from-inner mapping) and writes
 * through toInner. previous maps whatever the delegate returns, and set and add map the caller's
 * object before storing it. The index methods pass through unchanged, because mapping never moves
 * elements.
 */
package com.luciad.internal.lucy.util;

import com.luciad.util.c.c;

import java.util.ListIterator;

/**
 * Plug-in coding and decoding of every object owned by a {@link List}.
 */
class MappedListIterator extends MappedIterator implements ListIterator {
  private final c toInner;

  /**
   * The argument order, from-inner then to-inner, matches MappedList's constructor.
   */
  public MappedListIterator(c aFromInner, c aToInner, ListIterator aDelegate) {
    super(aDelegate, aFromInner);
    toInner = aToInner;
  }

  private ListIterator delegateListIterator() {
    return (ListIterator) delegate;
  }

  public boolean hasPrevious() {
    return delegateListIterator().hasPrevious();
  }

  public Object previous() {
    return mapper.morph(delegateListIterator().previous());
  }

  public int nextIndex() {
    return delegateListIterator().nextIndex();
  }

  public int previousIndex() {
    return delegateListIterator().previousIndex();
  }

  public void set(Object aO) {
    delegateListIterator().set(toInner.morph(aO));
  }

  public void add(Object aO) {
    delegateListIterator().add(toInner.morph(aO));
  }
}
