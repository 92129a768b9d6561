/*
 * Builds a flat list of spokes from clusters of sub-edge ends and forwards label computation and
 * intersection-matrix updates to each spoke in list order. Unlike the 2D wheels, it keeps no angle
 * ordering and does not propagate labels from one spoke to the next, so each spoke's label comes
 * only from its own computeLabel call.
 */
package com.luciad.internal.geometry2.intersector.snap.wheel;

import com.luciad.internal.geometry2.intersector.snap.spoke.ILinTopologySpoke;
import com.luciad.internal.geometry2.intersector.snap.spoke.TLin11DTopologySpoke;
import com.luciad.internal.geometry2.intersector.snap.subedge.TLinSubEdgeEnd;
import com.luciad.internal.geometry2.intersector.snap.subedge.TLinSubEdgeList;
import com.luciad.internal.geometry2.matrix.intersection.TLinIntersectionMatrix;

import java.util.ArrayList;

public class TLin11DTopologyWheel implements ILinTopologyWheel {
  
  private ArrayList<TLin11DTopologySpoke> spokes;
  
  public TLin11DTopologyWheel(TLinSubEdgeList aSubEdges, ArrayList<ArrayList<Integer>> aClusters) {
    spokes = new ArrayList<TLin11DTopologySpoke>();
    // Initialize a spoke for every subEdgeEnd cluster / slice
    for (int i = 0; i < aClusters.size(); i++) {
      ArrayList<Integer> cluster = aClusters.get(i);
      if (cluster != null) {
        TLin11DTopologySpoke topologySpoke = new TLin11DTopologySpoke();
        for (int j = 0; j < cluster.size(); j++) {
          // Each cluster entry packs a sub-edge index and an end index: entry / 2 selects the
          // sub-edge and entry % 2 selects its end, so entry 5 means end 1 of sub-edge 2.
          TLinSubEdgeEnd subEdgeEnd = aSubEdges.get(cluster.get(j) / 2).fSubEdgeEnds[cluster.get(j) % 2];
          if (subEdgeEnd.fOutsideCircle) {
            topologySpoke.add(subEdgeEnd);
          }
        }
        // Spokes left empty because no end lay outside the circle are dropped, so every stored
        // spoke has at least one end.
        if (topologySpoke.getSize() >= 1) {
          spokes.add(topologySpoke);
        }
      }
    }
  }

  public void computeLabels() {
    for (ILinTopologySpoke topologySpoke : spokes) {
      topologySpoke.computeLabel();
    }
  }

  public void updateIM(TLinIntersectionMatrix aIMatrix) {
    for (ILinTopologySpoke topologySpoke : spokes) {
      topologySpoke.updateIM(aIMatrix);
    }
  }

}
