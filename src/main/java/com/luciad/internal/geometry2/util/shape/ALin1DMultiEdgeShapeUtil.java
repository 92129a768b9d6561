/*
 * Locates a point against a line-like shape made of several graph edges, testing each edge against
 * one tolerance box built around the point.
 */
package com.luciad.internal.geometry2.util.shape;

import com.luciad.internal.geometry2.ELinGeometryRegion;
import com.luciad.internal.geometry2.graph.edge.ALinEdge;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;

/**
 * A 1D shapeutil with more than one edge
 */
public abstract class ALin1DMultiEdgeShapeUtil extends ALin1DShapeUtil {
  public ELinGeometryRegion locateTolerance(ILcdPoint aPoint) {
    ILcdBounds pointBoundsTol = getGraph().getTopologyUtil().createBoundsTolerance(aPoint);
    for (ALinEdge edge : getGraph().getEdgeList()) {
      // The first edge that reports a region other than exterior decides the answer, so when a
      // point touches several edges, edge-list order picks the result.
      ELinGeometryRegion location = edge.locateTolerance(aPoint, pointBoundsTol);
      if (location != ELinGeometryRegion.EXTERIOR) {
        return location;
      }
    }
    return ELinGeometryRegion.EXTERIOR;
  }
}
