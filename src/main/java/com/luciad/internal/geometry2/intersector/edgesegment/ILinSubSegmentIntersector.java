/*
 * Contract for testing one sub-segment of edge 0 against one sub-segment of edge 1, each
 * identified by edge index, edge and sub-segment index.
 */
package com.luciad.internal.geometry2.intersector.edgesegment;

import com.luciad.internal.geometry2.graph.edge.ALinEdge;
import com.luciad.shape.ILcdPoint;

/**
 * Interface for intersecting ILcdArcs
 */
public interface ILinSubSegmentIntersector {

  public boolean properIntersect(int aEdgeIndex0, ALinEdge aEdge0, int aSubSegmentIndex0, int aEdgeIndex1, ALinEdge aEdge1, int aSubSegmentIndex1);

  /**
   * The geodesic and linear implementations return null when nothing is found; the meridian one
   * can also return an empty array.
   */
  public ILcdPoint[] computeProperIntersections(int aEdgeIndex0, ALinEdge aEdge0, int aSubSegmentIndex0, int aEdgeIndex1, ALinEdge aEdge1, int aSubSegmentIndex1);

}
