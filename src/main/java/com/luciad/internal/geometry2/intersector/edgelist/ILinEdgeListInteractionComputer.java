package com.luciad.internal.geometry2.intersector.edgelist;

import com.luciad.internal.geometry2.intersector.snap.subedge.TLinSubEdgeListMap;
import com.luciad.internal.geometry2.matrix.intersection.TLinIntersectionMatrix;

public interface ILinEdgeListInteractionComputer {

  /**
   * The implementations here set the flags that the other methods read, so call this first.
   */
  public void computeEdgeListInteraction();

  /**
   * Computes the intersection matrix values concerning interaction between two shapes. Depending on the interactions
   * found we compute values in the intersection matrix
   *
   * @param aIM the intersection matrix to update
   */
  public boolean computeProperIM(TLinIntersectionMatrix aIM);

  /**
   * if there are still isolated db1 edges compute their labels (can be IgnoreEdges)
   *
   * @param aIMatrix the intersection matrix to update
   */
  public void labelIsolatedEdgesAndComputeIM(TLinIntersectionMatrix aIMatrix);

  /**
   * One map per shape, with index 0 for the first shape.
   */
  public TLinSubEdgeListMap[] getSubEdges();
}
