/*
 * Yields only the elements of a wrapped iterator that the filter accepts, reading one accepted
 * element ahead so hasNext never touches the source.
 */
package com.luciad.internal.util.iterator;

import com.luciad.util.ILcdFilter;

import java.util.Iterator;

public class FilteredIterator implements java.util.Iterator {
  private java.util.Iterator source;
  private ILcdFilter filter;
  private Object pending;

  public FilteredIterator(Iterator aLegacyIterator, ILcdFilter aFilter) {
    source = aLegacyIterator;
    filter = aFilter;
    // Prefetching here means the first hasNext already knows the answer.
    advanceToAccepted();
  }

  private void advanceToAccepted() {
    pending = null;
    // Null marks that no element is pending, so a null source element is skipped even if the
    // filter accepts it.
    while (pending == null && source.hasNext()) {
      Object nextObj = source.next();
      if (filter.accept(nextObj)) {
        pending = nextObj;
      }
    }
  }

  public boolean hasNext() {
    return (pending != null);
  }

  public Object next() {
    Object ret = pending;
    advanceToAccepted();
    return ret;
  }

  public void remove() {
    throw new UnsupportedOperationException("Remove not supported in filtered iterator");
  }

}
