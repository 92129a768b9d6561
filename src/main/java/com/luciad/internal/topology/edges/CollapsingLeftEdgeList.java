package com.luciad.internal.topology.edges;

import com.luciad.internal.topology.graph.Spoke;

/**
 * An EdgeList whose collapse checks and labels side 0 only.
 */
public class CollapsingLeftEdgeList extends EdgeList {
  public CollapsingLeftEdgeList(Spoke spoke) {
    super(spoke);
  }

  @Override
  public void collapse() {
    collapseSide(0);
  }
}
