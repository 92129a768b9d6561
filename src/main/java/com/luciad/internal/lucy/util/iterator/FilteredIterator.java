/*
 * Wraps an iterator and yields only the elements that an ILcdFilter accepts, looking one match
 * ahead so that hasNext can answer without consuming anything.
 */
package com.luciad.internal.lucy.util.iterator;

import com.luciad.util.ILcdFilter;

import java.util.Iterator;

/**
 * Delegates to an existing iterator, omitting all elements that do not match the given filter.
 */
public class FilteredIterator<T> implements Iterator<T> {
  
  private final Iterator<T> delegate;
  private final ILcdFilter<T> filter;
  /**
   * Holds the next accepted element; null means exhausted. Because null doubles as that end mark,
   * null elements from the delegate are never returned.
   */
  private T nextElement;

  public FilteredIterator(Iterator<T> aIterator, ILcdFilter<T> aFilter) {
    this.delegate = aIterator;
    this.filter = aFilter;
    // Advancing eagerly means the filter already runs on delegate elements during construction, up
    // to the first match.
    advance();
  }

  /**
   * Pulls delegate elements until one passes the filter or the delegate runs out, leaving null in
   * the latter case.
   */
  private void advance() {
    nextElement = null;
    while (nextElement == null && delegate.hasNext()) {
      T next = delegate.next();
      if (filter.accept(next)) {
        nextElement = next;
      }
    }
  }

  @Override
  public boolean hasNext() {
    return nextElement != null;
  }

  @Override
  public T next() {
    // The current element is saved before advancing, because advance overwrites it with the
    // following match.
    T next = nextElement;
    advance();
    return next;
  }

  @Override
  public void remove() {
    throw new UnsupportedOperationException("Remove not supported in filtered iterator");
  }

}
