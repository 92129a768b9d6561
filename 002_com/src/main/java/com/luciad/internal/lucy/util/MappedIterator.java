package com.luciad.internal.lucy.util;

import com.luciad.util.c.c;

import java.util.Iterator;

/**
 * Iterator that maps the objects it returns using a c.
 * 
 *
 * @see c
 */
public class MappedIterator implements Iterator {
  protected final Iterator delegate;
  protected final c mapper;

  public MappedIterator(Iterator aIterator, c aMapper) {
    delegate = aIterator;
    mapper = aMapper;
  }

  public boolean hasNext() {
    return delegate.hasNext();
  }

  public Object next() {
    return mapper.morph(delegate.next());
  }

  /**
   * Removal goes to the underlying iterator, so it has the same rules as that iterator.
   */
  public void remove() {
    delegate.remove();
  }
}
