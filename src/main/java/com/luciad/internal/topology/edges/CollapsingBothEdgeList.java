/*
 * An EdgeList whose collapse checks and labels side 0, then side 1.
 */
package com.luciad.internal.topology.edges;

import com.luciad.internal.topology.graph.Spoke;

public class CollapsingBothEdgeList extends EdgeList {
  public CollapsingBothEdgeList(Spoke spoke) {
    super(spoke);
  }

  @Override
  public void collapse() {
    collapseSide(0);
    collapseSide(1);
  }
}
