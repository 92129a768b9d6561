/*
 * Adapts the layer's selection enumeration to a read-only Iterator for SelectionCollection.
 */
package com.luciad.internal.util.collections;

import java.util.Enumeration;
import java.util.Iterator;

class SelectionIterator implements Iterator<Object> {

  final SelectionCollection owner;
  private final Enumeration elements;

  public SelectionIterator(SelectionCollection owner, Enumeration elements) {

    this.owner = owner;
    this.elements = elements;
  }

  @Override
  public boolean hasNext() {
    return elements.hasMoreElements();
  }

  @Override
  public Object next() {
    return elements.nextElement();
  }

  @Override
  public void remove() {
    // Elements must be deselected through the collection's own remove methods instead.
    throw new UnsupportedOperationException();
  }

}
