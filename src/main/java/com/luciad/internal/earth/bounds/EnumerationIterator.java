/*
 * Iterates over the owning EnumerationIterable's enumeration. next casts with Class.cast, so an
 * element of another type throws ClassCastException, and remove is not supported.
 */
package com.luciad.internal.earth.bounds;

import java.util.Iterator;

class EnumerationIterator implements Iterator {
  final EnumerationIterable outer;

  EnumerationIterator(EnumerationIterable outer) {
    this.outer = outer;
  }

  @Override
  public boolean hasNext() {
    return outer.enumeration.hasMoreElements();
  }

  @Override
  public Object next() {
    return outer.elementClass.cast(outer.enumeration.nextElement());
  }

  @Override
  public void remove() {
    throw new UnsupportedOperationException();
  }
}
