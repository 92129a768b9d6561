package com.luciad.internal.util.iterator;

import java.util.Iterator;

/**
 * A node used by MergingIterator. This node contains a pointer to the
 * iterator itself, and keeps track of the most recently obtained object,
 * together with its "index".
 *
 * @see MergingIterator
 */
class IteratorNode<T> {
  /**
   * value is the look-ahead element not yet returned; orderIndex -1 marks an exhausted source.
   */
  Iterator<T> source;
  T value;
  int orderIndex;
}
