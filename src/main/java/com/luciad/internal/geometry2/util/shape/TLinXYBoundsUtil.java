package com.luciad.internal.geometry2.util.shape;

import com.luciad.internal.geometry2.graph.ALinTopologyGraph;
import com.luciad.internal.geometry2.graph.TLinCartesianTopologyGraph;
import com.luciad.internal.geometry2.graph.TLinCoordinate;
import com.luciad.internal.geometry2.graph.TLinLabel;
import com.luciad.internal.geometry2.graph.edge.ALinEdge;
import com.luciad.internal.geometry2.graph.edge.TLinLinearEdge;
import com.luciad.shape.ILcdBounds;

/**
 * Adds bounds to an {@link TLinCartesianTopologyGraph}.
 */
public class TLinXYBoundsUtil extends ALinBoundsUtil {

  TLinCartesianTopologyGraph cartesianGraph;

  /**
   * The graph is assigned before addShapeToGraph, because edge creation reads cartesianGraph.
   */
  public TLinXYBoundsUtil(ILcdBounds aBounds, TLinCartesianTopologyGraph aGraph) throws CloneNotSupportedException {
    super(aBounds);
    cartesianGraph = aGraph;
    addShapeToGraph();
  }

  @Override
  protected ALinEdge createEdge(TLinCoordinate[] aCoordinates, TLinLabel aLabel) {
    return new TLinLinearEdge(aCoordinates, aLabel, fBounds, cartesianGraph.fTopologyUtil);
  }

  @Override
  protected ALinTopologyGraph getGraph() {
    return cartesianGraph;
  }

  /**
   * Returns {@code true} if {@code aBounds1} is equal to {@code aBounds2} taking a small epsilon into
   * account.
   *
   * @param aBounds1 The first bounds
   * @param aBounds2 The second bounds
   * @return {@code true} if {@code aBounds1} and {@code aBounds2} are equal with a margin.
   */
  public static boolean equalBoundsWithTolerance(ILcdBounds aBounds1, ILcdBounds aBounds2) {
    // The defined flags must match, and all six location and size components must differ by less
    // than 1e-7. Bounds where both are undefined still compare their coordinates.
    double epsilon = 1e-7;
    return aBounds1.isDefined() == aBounds2.isDefined() &&
           Math.abs(aBounds1.getLocation().getX() - aBounds2.getLocation().getX()) < epsilon &&
           Math.abs(aBounds1.getLocation().getY() - aBounds2.getLocation().getY()) < epsilon &&
           Math.abs(aBounds1.getLocation().getZ() - aBounds2.getLocation().getZ()) < epsilon &&
           Math.abs(aBounds1.getWidth() - aBounds2.getWidth()) < epsilon &&
           Math.abs(aBounds1.getHeight() - aBounds2.getHeight()) < epsilon &&
           Math.abs(aBounds1.getDepth() - aBounds2.getDepth()) < epsilon;
  }
}
