package com.luciad.internal.node;

import com.luciad.internal.g.topology.NodeArray;
import com.luciad.internal.g.topology.SortablePoint;

import java.util.Collection;
import java.util.TreeMap;

/**
 * Holds all nodes, sorted by point
 */
public class NodeCache {
  /**
   * Our local map of nodes to keep
   */
  TreeMap<SortablePoint, PointNode> fNodes;

  /**
   * Set up the map
   */
  public NodeCache() {
    // Keyed through SortablePoint's ordering, so points that compare as equal share one node.
    fNodes = new TreeMap<SortablePoint, PointNode>();
  }

  /**
   * Retrieves a node equal to the given node from the cache, and creates a new one if
   * it couldn't be found
   */
  public PointNode getOrCreate(SortablePoint aNode) {
    PointNode pn = fNodes.get(aNode);
    if (pn == null) {
      // Create an array of size 1 to hold the location of the node
      pn = new PointNode(aNode, new NodeArray(1));
      fNodes.put(aNode, pn);
    }

    return pn;
  }

  /**
   * A live view in ascending point order.
   */
  public Collection<PointNode> values() {
    return fNodes.values();
  }
}
