package com.luciad.internal.util.iterator;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Merges the contents of a list of iterators in ascending order of the
 * orderIndex returned by the given OrderIndexer.
 * <p/>
 * Note: This class assumes that the iterators are already ordered.
 *
 * @see OrderIndexer
 */
public class MergingIterator<T> implements Iterator<T> {

  /**
   * Holds one look-ahead node per source that was non-empty at construction.
   */
  private final NodeQueue<T> nodes = new NodeQueue<T>();
  private final OrderIndexer<T> orderer;
  /**
   * Element already fetched by hasNext() but not yet returned by next(); null means none is
   * fetched.
   */
  private T pending = null;

  /**
   * Null and empty iterators are skipped; every other iterator is advanced by one element here, so
   * the orderer is already called during construction.
   */
  public MergingIterator(List<Iterator<T>> iterators, OrderIndexer<T> orderer) {
    this.orderer = orderer;

    for (Iterator<T> iterator : iterators) {
      if (iterator == null || !iterator.hasNext()) {
        continue;
      }
      T value = iterator.next();
      IteratorNode<T> node = new IteratorNode<T>();
      node.source = iterator;
      node.value = value;
      node.orderIndex = orderer.getOrderIndex(value, iterator);
      nodes.add(node);
    }
  }

  @Override
  public boolean hasNext() {
    // advance() returns the existing pending element when there is one, so repeated hasNext()
    // calls consume nothing.
    pending = advance();
    return pending != null;
  }

  @Override
  public T next() {
    if (!hasNext()) {
      throw new NoSuchElementException("hasNext() returns false. next() should not be called.");
    }
    T ret = pending;
    pending = null;
    return ret;
  }

  @Override
  public void remove() {
    throw new UnsupportedOperationException("Removing elements using this iterator is not supported.");
  }

  /**
   * Returns the value of the node with the smallest index, then refills that node from its own
   * source. Nodes are never removed; exhausted ones stay in the queue with index -1.
   */
  private T advance() {
    if (pending != null) return pending;

    IteratorNode<T> smallest = nodes.smallestNode();
    if (smallest == null) return null;

    T ret = smallest.value;

    if (!smallest.source.hasNext()) {
      //if one of the iterators is empty, flag it, so that we no longer consider future results of that iterator.
      smallest.value = null;
      // NodeQueue skips nodes whose index is -1.
      smallest.orderIndex = -1;
    }
    else {
      T next = smallest.source.next();
      smallest.value = next;
      smallest.orderIndex = orderer.getOrderIndex(next, smallest.source);
    }

    return ret;
  }
}
