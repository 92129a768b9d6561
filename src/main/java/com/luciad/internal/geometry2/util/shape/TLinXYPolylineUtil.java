/*
 * Adds a polyline to a cartesian topology graph as straight-line edges. The insertion happens
 * inside the constructor once the graph is stored, and the base class drives it through createEdge
 * and getGraph.
 */
package com.luciad.internal.geometry2.util.shape;

import com.luciad.internal.geometry2.graph.ALinTopologyGraph;
import com.luciad.internal.geometry2.graph.TLinCartesianTopologyGraph;
import com.luciad.internal.geometry2.graph.TLinCoordinate;
import com.luciad.internal.geometry2.graph.TLinLabel;
import com.luciad.internal.geometry2.graph.edge.ALinEdge;
import com.luciad.internal.geometry2.graph.edge.TLinLinearEdge;
import com.luciad.shape.ILcdPolyline;

/**
 * Adds polylines to an {@link TLinCartesianTopologyGraph}.
 */
public class TLinXYPolylineUtil extends ALinPolylineUtil {

  private TLinCartesianTopologyGraph cartesianGraph;

  public TLinXYPolylineUtil(ILcdPolyline aPolyline, TLinCartesianTopologyGraph aGraph) throws CloneNotSupportedException {
    super(aPolyline);
    cartesianGraph = aGraph;
    addShapeToGraph();
  }

  @Override
  protected ALinEdge createEdge(TLinCoordinate[] aCoordinates, TLinLabel aLabel) {
    // Every edge receives the bounds of the whole polyline, read again on each call, along with
    // the graph's shared topology helper.
    return new TLinLinearEdge(aCoordinates, aLabel, fPolyline.getBounds(), cartesianGraph.fTopologyUtil);
  }

  @Override
  protected ALinTopologyGraph getGraph() {
    return cartesianGraph;
  }

  @Override
  public String getEdgeType() {
    return "linear";
  }
}
