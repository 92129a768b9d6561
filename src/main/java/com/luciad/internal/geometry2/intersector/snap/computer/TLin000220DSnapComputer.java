/*
 * Ignores the sub edge maps and adds every node of each graph into fNodes for the same shape
 * index, graph 0 into fNodes[0] and graph 1 into fNodes[1].
 */
package com.luciad.internal.geometry2.intersector.snap.computer;

import com.luciad.internal.geometry2.graph.ALinTopologyGraph;
import com.luciad.internal.geometry2.intersector.snap.subedge.TLinSubEdgeListMap;

public class TLin000220DSnapComputer extends ALin0DSnapComputer {

  public TLin000220DSnapComputer(ALinTopologyGraph[] aGraphs) {
    super(aGraphs);
  }

  @Override
  public void initialize(TLinSubEdgeListMap[] aSubEdgesMap) {
    // Use all nodes of both graphs
    for (int i = 0; i < 2; i++) {
      fNodes[i].addAll(fGraphs[i].getNodes());
    }
  }

}
