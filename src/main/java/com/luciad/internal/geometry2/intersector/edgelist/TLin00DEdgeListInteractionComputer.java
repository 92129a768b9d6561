package com.luciad.internal.geometry2.intersector.edgelist;

import com.luciad.internal.geometry2.intersector.snap.subedge.TLinSubEdgeListMap;
import com.luciad.internal.geometry2.matrix.intersection.TLinIntersectionMatrix;

/**
 * This class is used when we have 2 points as input geometries. It performs no interaction computations
 */
public class TLin00DEdgeListInteractionComputer implements ILinEdgeListInteractionComputer {

  @Override
  public void computeEdgeListInteraction() {
  }

  @Override
  public boolean computeProperIM(TLinIntersectionMatrix aIM) {
    // Two points have no edges, so there is never a proper intersection to report.
    return false;
  }

  @Override
  public void labelIsolatedEdgesAndComputeIM(TLinIntersectionMatrix aIMatrix) {
  }

  @Override
  public TLinSubEdgeListMap[] getSubEdges() {
    // Two empty maps, one per shape, so callers can index both shapes.
    return new TLinSubEdgeListMap[]{new TLinSubEdgeListMap(), new TLinSubEdgeListMap()};
  }
}
