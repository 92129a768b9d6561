/*
 * Mirror of the mixed labeler: collectors collapse the left side, and side 0 gets a boundary label
 * while side 1 gets an interior label when edges are present.
 */
package com.luciad.internal.topology.spoke;

import com.luciad.internal.topology.graph.Spoke;
import com.luciad.internal.topology.edges.CollapsingLeftEdgeList;
import com.luciad.internal.topology.edges.EdgeCollector;

public class SwappedSpokeLabeler extends SpokeLabeler {
  @Override
  protected EdgeCollector createLabel(Spoke spoke) {
    // Called once for each distinct angle key returned by the angle range.
    return new CollapsingLeftEdgeList(spoke);
  }

  @Override
  protected void labelFromFlags(boolean[] sideHasEdges) {
    if (sideHasEdges[0]) {
      setBoundaryLabel(0);
    }
    if (sideHasEdges[1]) {
      setInteriorLabel(1);
    }
  }
}
