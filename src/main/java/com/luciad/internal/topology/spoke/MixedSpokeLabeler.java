/*
 * Uses collectors that collapse the right side, then labels side 0 interior and side 1 boundary
 * when each has collapsed edges.
 */
package com.luciad.internal.topology.spoke;

import com.luciad.internal.topology.graph.Spoke;
import com.luciad.internal.topology.edges.CollapsingRightEdgeList;
import com.luciad.internal.topology.edges.EdgeCollector;

public class MixedSpokeLabeler extends SpokeLabeler {
  @Override
  protected EdgeCollector createLabel(Spoke spoke) {
    // Called once for each distinct angle key returned by the angle range.
    return new CollapsingRightEdgeList(spoke);
  }

  @Override
  protected void labelFromFlags(boolean[] sideHasEdges) {
    if (sideHasEdges[0]) {
      setInteriorLabel(0);
    }
    if (sideHasEdges[1]) {
      setBoundaryLabel(1);
    }
  }
}
