/*
 * Adapts the shared snap computation to a two-dimensional first shape and a one-dimensional second
 * shape, the reverse of the 12D case, by choosing the topology wheel type. Construction arguments
 * pass unchanged to ALin111221DSnapComputer.
 */
package com.luciad.internal.geometry2.intersector.snap.computer;

import com.luciad.internal.geometry2.graph.ALinTopologyGraph;
import com.luciad.internal.geometry2.intersector.snap.subedge.TLinSubEdgeList;
import com.luciad.internal.geometry2.intersector.snap.wheel.ILinTopologyWheel;
import com.luciad.internal.geometry2.intersector.snap.wheel.TLin21DTopologyWheel;
import com.luciad.internal.geometry2.util.TLinBoundsComputer;

import java.util.ArrayList;

/**
 * A snap computer appropriate when the first shape is two-dimensional and the second one-dimensional.
 */
public class TLin21DSnapComputer extends ALin111221DSnapComputer {

  public TLin21DSnapComputer(ALinTopologyGraph[] aGraphs, TLinBoundsComputer aBoundsComputer) {
    super(aGraphs, aBoundsComputer);
  }

  /**
   * This override builds a TLin21DTopologyWheel from the same sub-edges and clusters. Only the
   * wheel class differs from the 12D computer.
   */
  @Override
  protected ILinTopologyWheel createNewTopologyWheel(TLinSubEdgeList aSubEdges, ArrayList<ArrayList<Integer>> aClusters) {
    return new TLin21DTopologyWheel(aSubEdges, aClusters);
  }
}
