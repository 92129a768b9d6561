/*
 * Adapts snap computation to two two-dimensional shapes by choosing the topology wheel type.
 * Unlike the 12D and 21D computers, it extends ALinNot0DSnapComputer directly rather than
 * ALin111221DSnapComputer.
 */
package com.luciad.internal.geometry2.intersector.snap.computer;

import com.luciad.internal.geometry2.graph.ALinTopologyGraph;
import com.luciad.internal.geometry2.intersector.snap.subedge.TLinSubEdgeList;
import com.luciad.internal.geometry2.intersector.snap.wheel.ILinTopologyWheel;
import com.luciad.internal.geometry2.intersector.snap.wheel.TLin22DTopologyWheel;
import com.luciad.internal.geometry2.util.TLinBoundsComputer;

import java.util.ArrayList;

/**
 * A snap computer appropriate when both shapes are two-dimensional.
 */
public class TLin22DSnapComputer extends  ALinNot0DSnapComputer{

  public TLin22DSnapComputer(ALinTopologyGraph[] aGraphs, TLinBoundsComputer aBoundsComputer) {
    super(aGraphs, aBoundsComputer);
  }

  /**
   * This override builds a TLin22DTopologyWheel from the given sub-edges and clusters.
   */
  @Override
  protected ILinTopologyWheel createNewTopologyWheel(TLinSubEdgeList aSubEdges, ArrayList<ArrayList<Integer>> aClusters) {
    return new TLin22DTopologyWheel(aSubEdges, aClusters);
  }
}
