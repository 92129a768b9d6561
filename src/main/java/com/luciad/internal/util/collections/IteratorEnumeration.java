/*
 * Adapts an Iterator to the Enumeration interface by forwarding each call to it.
 */
package com.luciad.internal.util.collections;

import java.util.Enumeration;
import java.util.Iterator;

class IteratorEnumeration<T> implements Enumeration<T> {

  IteratorEnumeration(Iterator<T> iterator) {
    this.iterator = iterator;
  }

  final Iterator<T> iterator;

  public boolean hasMoreElements() {
    return iterator.hasNext();
  }

  public T nextElement() {
    return iterator.next();
  }
}
