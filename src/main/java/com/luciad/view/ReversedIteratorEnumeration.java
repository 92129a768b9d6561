package com.luciad.view;

import java.util.Enumeration;
import java.util.ListIterator;

/**
 * The Enumeration used to loop through the layers (with an Iterator) in reverse order.
 * We give this an iterator on construction of the enumeration object.
 * Subsequent calls to hasMoreElements() will then delegate to iterator.hasPrevious(),
 * and calls to nextElement() to iterator.previous().
 */
class ReversedIteratorEnumeration implements Enumeration {
  final ListIterator iterator;
  final LayerContainer owner;
  
  /**
   * The iterator must already be positioned at the end, for example
   * list.listIterator(list.size()), or the enumeration starts partway or is empty.
   */
  ReversedIteratorEnumeration(LayerContainer owner, ListIterator iterator) {
    this.owner = owner;
    this.iterator = iterator;
  }

  @Override
  public boolean hasMoreElements() {
    return iterator.hasPrevious();
  }

  @Override
  public Object nextElement() {
    return iterator.previous();
  }
}
