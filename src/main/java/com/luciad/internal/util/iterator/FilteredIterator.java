package com.luciad.internal.util.iterator;

import com.luciad.util.ILcdFilter;

import java.util.Iterator;

/**
 * An iterator which wraps around an existing iterator and only returns objects which are accepted by a filter.
 */
public class FilteredIterator implements Iterator {
  private Iterator sourceIterator;
  private ILcdFilter filter;
  private Object nextObject;

  /**
   * Looks one element ahead, so the filter already runs on source elements during construction.
   */
  public FilteredIterator(Iterator aIterator, ILcdFilter aFilter) {
    sourceIterator = aIterator;
    filter = aFilter;
    advance();
  }

  /**
   * Pulls source elements until one is accepted. A null nextObject marks the end, and hasNext()
   * relies on that.
   */
  private void advance() {
    nextObject = null;
    while (nextObject == null && sourceIterator.hasNext()) {
      Object next = sourceIterator.next();
      if (filter.accept(next)) {
        nextObject = next;
      }
    }
  }

  public boolean hasNext() {
    return nextObject != null;
  }

  public Object next() {
    Object next = nextObject;
    advance();
    return next;
  }

  /**
   * Not supported for this iterator.
   *
   * @throws UnsupportedOperationException always.
   */
  public void remove() {
    throw new UnsupportedOperationException(
        "Remove not supported in filtered iterator"
    );
  }

}
