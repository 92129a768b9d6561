/*
 * Edge-list interaction computer whose operations do no work: computing the interaction has no
 * effect, computeProperIM always returns false, and getSubEdges hands back two newly constructed
 * maps.
 */
package com.luciad.internal.geometry2.intersector.edgelist;

import com.luciad.internal.geometry2.graph.ALinTopologyGraph;
import com.luciad.internal.geometry2.intersector.snap.subedge.TLinSubEdgeListMap;
import com.luciad.internal.geometry2.matrix.intersection.TLinIntersectionMatrix;

/**
 * Special edge list intersectionComputer for interaction specialisation.
 *
 */
public class TLinOnlyOne0DEdgeListInteractionComputer extends ALinNot00DEdgeListInteractionComputer {

  public TLinOnlyOne0DEdgeListInteractionComputer(ALinTopologyGraph[] aGraphs) {
    super(aGraphs);
  }

  @Override
  public void computeEdgeListInteraction() {
  }

  @Override
  public boolean computeProperIM(TLinIntersectionMatrix aIM) {
    return false;
  }

  @Override
  public TLinSubEdgeListMap[] getSubEdges() {
    // A new two-element array is built on each call, so callers get distinct maps and nothing
    // written into them is seen by later calls.
    return new TLinSubEdgeListMap[]{new TLinSubEdgeListMap(), new TLinSubEdgeListMap()};
  }

}
