/*
 * Lets Enumeration callers walk any Iterator; each call delegates directly, so the end-of-data
 * behaviour is the iterator's own.
 */
package com.luciad.internal.lucy.util.config;

import java.util.Enumeration;
import java.util.Iterator;

/**
 * Iterator -> Enumeration adapter
 */
class EnumerationAdapter implements Enumeration {

  final Iterator iterator;

  EnumerationAdapter(Iterator aStringIterator) {
    iterator = aStringIterator;
  }

  @Override
  public boolean hasMoreElements() {
    return iterator.hasNext();
  }

  @Override
  public Object nextElement() {
    return iterator.next();
  }
}
