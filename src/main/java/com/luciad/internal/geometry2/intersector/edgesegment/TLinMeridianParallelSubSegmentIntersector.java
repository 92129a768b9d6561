/*
 * Answers intersection queries for a meridian sub-segment (first edge) paired with a parallel
 * sub-segment (second edge). It does this by swapping the two (edge index, edge, sub-segment
 * index) triples and handing them to a parallel-meridian intersector, so no crossing logic is
 * repeated here.
 */
package com.luciad.internal.geometry2.intersector.edgesegment;

import com.luciad.internal.geometry2.graph.edge.ALinEdge;
import com.luciad.internal.geometry2.util.TLinBoundsComputer;
import com.luciad.internal.geometry2.util.topology.TLinEllipsoidalAdvancedBinaryTopologyUtil;
import com.luciad.shape.ILcdPoint;

/**
 * Specialized intersector for a meridian segment and a parallel segment.
 */
public class TLinMeridianParallelSubSegmentIntersector implements ILinSubSegmentIntersector {

  /**
   * Built from the same topology util and bounds computer; it expects the parallel first and the
   * meridian second.
   */
  private TLinParallelMeridianSubSegmentIntersector delegate;

  public TLinMeridianParallelSubSegmentIntersector(TLinEllipsoidalAdvancedBinaryTopologyUtil aTopologyUtil, TLinBoundsComputer aBoundsComputer) {
    delegate = new TLinParallelMeridianSubSegmentIntersector(aTopologyUtil, aBoundsComputer);
  }

  public boolean properIntersect(int aEdgeIndex0, ALinEdge aEdge0, int aSubSegmentIndex0, int aEdgeIndex1, ALinEdge aEdge1, int aSubSegmentIndex1) {
    // The triples are swapped here, so the delegate sees the parallel first.
    return delegate.properIntersect(aEdgeIndex1, aEdge1, aSubSegmentIndex1, aEdgeIndex0, aEdge0, aSubSegmentIndex0);
  }

  public ILcdPoint[] computeProperIntersections(int aEdgeIndex0, ALinEdge aEdge0, int aSubSegmentIndex0, int aEdgeIndex1, ALinEdge aEdge1, int aSubSegmentIndex1) {
    return delegate.computeProperIntersections(aEdgeIndex1, aEdge1, aSubSegmentIndex1, aEdgeIndex0, aEdge0, aSubSegmentIndex0);
  }
}
