/*
 * Treats any two parallel sub-segments as having no proper intersection. Both methods ignore their
 * arguments and answer false and null, so parallels on the same latitude that overlap are not
 * reported here either.
 */
package com.luciad.internal.geometry2.intersector.edgesegment;

import com.luciad.internal.geometry2.graph.edge.ALinEdge;
import com.luciad.internal.geometry2.util.TLinBoundsComputer;
import com.luciad.internal.geometry2.util.topology.TLinEllipsoidalAdvancedBinaryTopologyUtil;
import com.luciad.shape.ILcdPoint;

/**
 * Specialized intersector for two parallel segments.
 */
public class TLinParallelParallelSubSegmentIntersector extends ALinSubSegmentIntersector {

  TLinEllipsoidalAdvancedBinaryTopologyUtil fTopologyUtil;

  public TLinParallelParallelSubSegmentIntersector(TLinEllipsoidalAdvancedBinaryTopologyUtil aTopologyUtil, TLinBoundsComputer aBoundsComputer) {
    super(aBoundsComputer);
    fTopologyUtil = aTopologyUtil;
  }

  // Implementations for ALinSubSegmentIntersector.

  public boolean properIntersect(int aEdgeIndex0, ALinEdge aEdge0, int aSubSegmentIndex0, int aEdgeIndex1, ALinEdge aEdge1, int aSubSegmentIndex1) {
    // No proper intersections
    return false;
  }

  /**
   * Returns null, not an empty array, which is how the other intersectors in this package signal
   * that there are no points.
   */
  public ILcdPoint[] computeProperIntersections(int aEdgeIndex0, ALinEdge aEdge0, int aSubSegmentIndex0, int aEdgeIndex1, ALinEdge aEdge1, int aSubSegmentIndex1) {
    // No proper intersections
    return null;
  }
}
