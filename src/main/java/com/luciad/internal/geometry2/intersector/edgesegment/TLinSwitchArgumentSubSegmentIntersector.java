/*
 * Handles a pair of subsegment types that has an intersector only for the opposite order. Both
 * calls go to that intersector with the two (edge index, edge, subsegment index) triples swapped.
 * It reuses the delegate's bounds computer.
 */
package com.luciad.internal.geometry2.intersector.edgesegment;

import com.luciad.internal.geometry2.graph.edge.ALinEdge;
import com.luciad.shape.ILcdPoint;

/**
 * This intersector solves the combination of 2 subsegment types, by delegating to another intersector that solves the combination in the reverse order.
 */
public class TLinSwitchArgumentSubSegmentIntersector extends ALinSubSegmentIntersector {

  private ALinSubSegmentIntersector delegate;

  public TLinSwitchArgumentSubSegmentIntersector(ALinSubSegmentIntersector aIntersector) {
    super(aIntersector.fBoundsComputer);
    delegate = aIntersector;
  }

  @Override
  public boolean properIntersect(int aEdgeIndex0, ALinEdge aEdge0, int aSubSegmentIndex0, int aEdgeIndex1, ALinEdge aEdge1, int aSubSegmentIndex1) {
    // Because the second triple goes first, the delegate gets its first and second subsegments in
    // the order its own type handling expects.
    return delegate.properIntersect(aEdgeIndex1, aEdge1, aSubSegmentIndex1, aEdgeIndex0, aEdge0, aSubSegmentIndex0);
  }

  @Override
  public ILcdPoint[] computeProperIntersections(int aEdgeIndex0, ALinEdge aEdge0, int aSubSegmentIndex0, int aEdgeIndex1, ALinEdge aEdge1, int aSubSegmentIndex1) {
    return delegate.computeProperIntersections(aEdgeIndex1, aEdge1, aSubSegmentIndex1, aEdgeIndex0, aEdge0, aSubSegmentIndex0);
  }

}
