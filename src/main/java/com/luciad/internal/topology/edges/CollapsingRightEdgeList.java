package com.luciad.internal.topology.edges;

import com.luciad.internal.topology.graph.Spoke;

/**
 * An EdgeList whose collapse checks and labels side 1 only.
 */
public class CollapsingRightEdgeList extends EdgeList {
  public CollapsingRightEdgeList(Spoke spoke) {
    super(spoke);
  }

  @Override
  public void collapse() {
    collapseSide(1);
  }
}
