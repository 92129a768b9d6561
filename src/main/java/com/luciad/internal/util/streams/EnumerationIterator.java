/*
 * Exposes an Enumeration as an Iterator by forwarding hasNext and next to it. remove keeps
 * Iterator's default, which throws UnsupportedOperationException.
 */
package com.luciad.internal.util.streams;

import java.util.Enumeration;
import java.util.Iterator;

class EnumerationIterator<T> implements Iterator<T> {
  final Enumeration<T> enumeration;

  EnumerationIterator( Enumeration<T> aEnumeration ) {
    enumeration = aEnumeration;
  }

  @Override
  public T next() {
    return enumeration.nextElement();
  }

  @Override
  public boolean hasNext() {
    return enumeration.hasMoreElements();
  }
}
