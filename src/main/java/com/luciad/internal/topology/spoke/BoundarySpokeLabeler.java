/*
 * Labels a vertex whose spokes are collected by collectors that collapse both sides, giving a
 * boundary label to each side where any collector collapsed.
 */
package com.luciad.internal.topology.spoke;

import com.luciad.internal.topology.graph.Spoke;
import com.luciad.internal.topology.edges.CollapsingBothEdgeList;
import com.luciad.internal.topology.edges.EdgeCollector;

public class BoundarySpokeLabeler extends SpokeLabeler {
  @Override
  protected EdgeCollector createLabel(Spoke spoke) {
    // Called once for each distinct angle key; later spokes at that key join this collector.
    return new CollapsingBothEdgeList(spoke);
  }

  @Override
  protected void labelFromFlags(boolean[] sideHasEdges) {
    if (sideHasEdges[0]) {
      setBoundaryLabel(0);
    }
    if (sideHasEdges[1]) {
      setBoundaryLabel(1);
    }
  }
}
