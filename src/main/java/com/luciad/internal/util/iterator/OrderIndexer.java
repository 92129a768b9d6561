package com.luciad.internal.util.iterator;

import java.util.Iterator;

/**
 * Provides the order index that the MergingIterator uses to merge the
 * contents of its iterators.
 *
 * @see MergingIterator
 */
public interface OrderIndexer<T> {

  /**
   * Lower indexes are returned first. This is called once per element, together with the iterator
   * that produced it.
   */
  public int getOrderIndex(T element, Iterator<T> source);

}
