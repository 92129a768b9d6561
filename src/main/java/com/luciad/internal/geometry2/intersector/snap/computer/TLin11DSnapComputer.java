/*
 * Handles the case where both shapes are lines; everything except the kind of wheel is inherited.
 */
package com.luciad.internal.geometry2.intersector.snap.computer;

import com.luciad.internal.geometry2.graph.ALinTopologyGraph;
import com.luciad.internal.geometry2.intersector.snap.subedge.TLinSubEdgeList;
import com.luciad.internal.geometry2.intersector.snap.wheel.ILinTopologyWheel;
import com.luciad.internal.geometry2.intersector.snap.wheel.TLin11DTopologyWheel;
import com.luciad.internal.geometry2.util.TLinBoundsComputer;

import java.util.ArrayList;

/**
 * ILinSnapComputer for line-line cases.
 */
public class TLin11DSnapComputer extends ALin111221DSnapComputer {

  public TLin11DSnapComputer(ALinTopologyGraph[] aGraphs, TLinBoundsComputer aBoundsComputer) {
    super(aGraphs, aBoundsComputer);
  }

  /**
   * A wheel is built for every mixed vertex, receiving its sub edges and the clusters of their end
   * indices, some of which may be null.
   */
  @Override
  protected ILinTopologyWheel createNewTopologyWheel(TLinSubEdgeList aSubEdges, ArrayList<ArrayList<Integer>> aClusters) {
    return new TLin11DTopologyWheel(aSubEdges, aClusters);
  }
}
