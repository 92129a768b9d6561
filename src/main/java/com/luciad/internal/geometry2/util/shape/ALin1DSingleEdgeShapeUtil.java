/*
 * Locates a point against a line-like shape whose graph holds a single edge, passing that edge the
 * point and a tolerance box built around it.
 */
package com.luciad.internal.geometry2.util.shape;

import com.luciad.internal.geometry2.ELinGeometryRegion;
import com.luciad.internal.geometry2.graph.edge.ALinEdge;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;

/**
 * A 1D shapeutil with only one edge
 */
public abstract class ALin1DSingleEdgeShapeUtil extends ALin1DShapeUtil {

  public ELinGeometryRegion locateTolerance(ILcdPoint aPoint) {
    // Only the first edge is read, so the shape must already have been added to the graph.
    ALinEdge edge = getGraph().getEdgeList().get(0);
    ILcdBounds pointBoundsTol = getGraph().getTopologyUtil().createBoundsTolerance(aPoint);
    return edge.locateTolerance(aPoint, pointBoundsTol);
  }
}
