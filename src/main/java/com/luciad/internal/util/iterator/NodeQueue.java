package com.luciad.internal.util.iterator;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper class which holds a list of iterator nodes. This class keeps track of
 * the "smallest" iterator node. In this case, "smallest" is defined as the
 * iterator node with the smallest orderIndex for its pending value.
 *
 * @see MergingIterator
 */
class NodeQueue<T> {
  private List<IteratorNode<T>> nodes = new ArrayList<IteratorNode<T>>();

  public void add(IteratorNode<T> iteratorNode) {
    nodes.add(iteratorNode);
  }

  /**
   * Returns the node with the current smallest orderIndex. If all iterators are
   * indicated to be empty, then <i>null</i> will be returned.
   *
   * @return The smallest node, or <i>null</i> in that case that there are no nodes
   *         left to process.
   */
  public IteratorNode<T> smallestNode() {
    // No nodes gives null, the same result as when every node is exhausted.
    if (nodes.size() == 0) {
      return null;
    }

    IteratorNode<T> smallest = null;
    // Linear scan on every call. The strict comparison keeps the earliest added node on ties, so
    // indexes 3, 1, 1 select the second node.
    for (IteratorNode<T> current : nodes) {
      // -1 marks a source whose elements are all consumed.
      if (current.orderIndex == -1) {
        continue;
      }

      if (smallest == null) {
        smallest = current;
      }
      else if (current.orderIndex < smallest.orderIndex) {
        smallest = current;
      }
    }

    return smallest;
  }

}
