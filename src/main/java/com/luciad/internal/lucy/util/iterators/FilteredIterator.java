/*
 * Yields only the source elements the filter accepts, reading one element ahead so that hasNext()
 * can answer without consuming anything.
 */
package com.luciad.internal.lucy.util.iterators;

import com.luciad.util.ILcdFilter;

import java.util.Iterator;

/**
 * Wrapper that filters a source iterator using a given filter.
 */
public class FilteredIterator<T> implements Iterator<T> {

  private final Iterator<T> source;
  private final ILcdFilter<T> filter;
  /**
   * Look-ahead element; null means none is left, so accepted null elements are skipped.
   */
  private T nextValue;

  public FilteredIterator(Iterator<T> aSource, ILcdFilter<T> aFilter) {
    source = aSource;
    filter = aFilter;
    // Primes the look-ahead so the first hasNext() call is already correct.
    advance();
  }

  /**
   * Advances to the next non-filtered element.
   */
  private void advance() {
    nextValue = null;
    while (nextValue == null && source.hasNext()) {
      T next = source.next();
      if (filter.accept(next)) {
        nextValue = next;
      }
    }
  }

  @Override
  public boolean hasNext() {
    return nextValue != null;
  }

  @Override
  public T next() {
    T returnValue = nextValue;
    advance();
    return returnValue;
  }

  @Override
  public void remove() {
    throw new UnsupportedOperationException("Remove not supported in filtered iterator");
  }
}
