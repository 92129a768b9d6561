/*
 * List view over a delegate list. Each element read out passes through fromInner.morph, and each
 * element passed in, whether to store it or to look it up, passes through toInner.morph.
 * listIterator and subList return mapped views over the delegate's own iterator and sublist, so
 * changes made through them reach the delegate.
 */
package com.luciad.internal.lucy.util;

import com.luciad.util.c.c;

import java.util.Collection;
import java.util.List;
import java.util.ListIterator;

/**
 * Plug-in coding and decoding of every object owned by a {@link List}.
 * 
 *
 */
class MappedList extends MappedCollection implements List {

  /**
   * This constructor takes fromInner first, while the superclass takes toInner first, so the two
   * are swapped in the super call.
   */
  public MappedList(c fromInner, c toInner, List aList) {
    super(toInner, fromInner, aList);
  }

  public Object get(int aIndex) {
    return fromInner.morph(delegateList().get(aIndex));
  }

  public int indexOf(Object aO) {
    return delegateList().indexOf(toInner.morph(aO));
  }

  public int lastIndexOf(Object aO) {
    return delegateList().lastIndexOf(toInner.morph(aO));
  }

  private List delegateList() {
    return (List) delegate;
  }

  public ListIterator listIterator() {
    return listIterator(0);
  }

  public ListIterator listIterator(int aIndex) {
    return new MappedListIterator(fromInner, toInner, delegateList().listIterator(aIndex));
  }

  public List subList(int aFromIndex, int aToIndex) {
    return new MappedList(fromInner, toInner, delegateList().subList(aFromIndex, aToIndex));
  }

  /**
   * wrapCollection swaps the mappers, so the delegate receives each element of aC already mapped
   * by toInner.
   */
  public boolean addAll(int aIndex, Collection aC) {
    return delegateList().addAll(aIndex, wrapCollection(aC));
  }

  public Object set(int aIndex, Object aElement) {
    Object oldVal = delegateList().set(aIndex, toInner.morph(aElement));
    return fromInner.morph(oldVal);
  }

  public void add(int aIndex, Object aElement) {
    delegateList().add(aIndex, toInner.morph(aElement));
  }

  public Object remove(int aIndex) {
    Object oldVal = delegateList().remove(aIndex);
    return fromInner.morph(oldVal);
  }
}
