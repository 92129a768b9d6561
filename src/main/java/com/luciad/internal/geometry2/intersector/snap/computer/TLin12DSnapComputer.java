/*
 * Adapts the shared snap computation to a one-dimensional first shape and a two-dimensional second
 * shape by choosing the topology wheel type. The graphs and bounds computer go straight to
 * ALin111221DSnapComputer, which owns the rest of the work.
 */
package com.luciad.internal.geometry2.intersector.snap.computer;

import com.luciad.internal.geometry2.graph.ALinTopologyGraph;
import com.luciad.internal.geometry2.intersector.snap.subedge.TLinSubEdgeList;
import com.luciad.internal.geometry2.intersector.snap.wheel.ILinTopologyWheel;
import com.luciad.internal.geometry2.intersector.snap.wheel.TLin12DTopologyWheel;
import com.luciad.internal.geometry2.util.TLinBoundsComputer;

import java.util.ArrayList;

/**
 * A snap computer appropriate when the first shape is one-dimensional and the second two-dimensional.
 */
public class TLin12DSnapComputer extends  ALin111221DSnapComputer {

  public TLin12DSnapComputer(ALinTopologyGraph[] aGraphs, TLinBoundsComputer aBoundsComputer) {
    super(aGraphs, aBoundsComputer);
  }

  /**
   * This override fixes the wheel type. It passes the sub-edge list and the clusters of integer
   * lists unchanged to a TLin12DTopologyWheel.
   */
  @Override
  protected ILinTopologyWheel createNewTopologyWheel(TLinSubEdgeList aSubEdges, ArrayList<ArrayList<Integer>> aClusters) {
    return new TLin12DTopologyWheel(aSubEdges, aClusters);
  }
}
