/*
 * Prepares the nodes for this combination and changes the caller's sub edge maps in place. Each
 * special node with no sub edges at its vertex becomes a new node labeled boundary. A special node
 * that already has sub edges keeps them, but under a key that carries a boundary label.
 * Afterwards, all ordinary nodes of each graph are added as well.
 */
package com.luciad.internal.geometry2.intersector.snap.computer;

import com.luciad.internal.geometry2.ELinGeometryRegion;
import com.luciad.internal.geometry2.graph.ALinTopologyGraph;
import com.luciad.internal.geometry2.graph.TLinLabel;
import com.luciad.internal.geometry2.graph.node.TLinIndexedNode;
import com.luciad.internal.geometry2.graph.node.TLinNode;
import com.luciad.internal.geometry2.intersector.TLinIndex;
import com.luciad.internal.geometry2.intersector.TLinLabeledIndex;
import com.luciad.internal.geometry2.intersector.snap.subedge.TLinSubEdgeList;
import com.luciad.internal.geometry2.intersector.snap.subedge.TLinSubEdgeListMap;

public class TLin0110DSnapComputer extends ALin0DSnapComputer {

  public TLin0110DSnapComputer(ALinTopologyGraph[] aGraphs) {
    super(aGraphs);
  }

  @Override
  public void initialize(TLinSubEdgeListMap[] aSubEdgesMap) {
    for (int i = 0; i < 2; i++) {
      for (TLinIndexedNode node : fGraphs[i].getSpecialNodes()) {
        TLinIndex index = node.getIndex();
        TLinSubEdgeList subEdgeList = aSubEdgesMap[i].get(index);
        if (subEdgeList == null) {
          // New node
          fNodes[i].add(new TLinNode(fGraphs[i].getEdgeList().get(index.fEdgeIndex).getSubVertex(index.fObjectIndex),
                                      new TLinLabel(ELinGeometryRegion.BOUNDARY)));
        } else {
          // Labeled node
          aSubEdgesMap[i].remove(index);
          // The entry is moved, not copied: the unlabeled key has just been removed, and the same
          // list is stored under the labeled key.
          TLinLabeledIndex index2 = new TLinLabeledIndex(index.fEdgeIndex, index.fObjectIndex, new TLinLabel(ELinGeometryRegion.BOUNDARY));
          aSubEdgesMap[i].put(index2, subEdgeList);
        }
      }
    }
    for (int i = 0; i < 2; i++) {
      fNodes[i].addAll(fGraphs[i].getNodes());
    }
  }


}
