package com.luciad.internal.topology.edges;

import com.luciad.internal.g.topology.NodeArray;
import com.luciad.internal.topology.graph.Spoke;

/**
 * A collector of spokes that keeps, per side, the label of the edge collapsing onto that side.
 */
public interface EdgeCollector {
  boolean addEdge(Spoke spoke);

  boolean hasCollapsed(int side);

  NodeArray getSideLabel(int side);

  /**
   * Resolves side labels from the collected spokes; which sides depends on the implementation.
   */
  void collapse();
}
