/*
 * Contributes a polyline to an ellipsoidal topology graph as rhumb-line edges, and the insertion
 * happens inside the constructor. The base class drives the work through createEdge and getGraph,
 * and both depend on the graph stored here.
 */
package com.luciad.internal.geometry2.util.shape;

import com.luciad.internal.geometry2.graph.ALinTopologyGraph;
import com.luciad.internal.geometry2.graph.TLinCoordinate;
import com.luciad.internal.geometry2.graph.TLinEllipsoidalTopologyGraph;
import com.luciad.internal.geometry2.graph.TLinLabel;
import com.luciad.internal.geometry2.graph.edge.ALinEdge;
import com.luciad.internal.geometry2.graph.edge.TLinRhumbEdge;
import com.luciad.shape.ILcdPolyline;

/**
 * Adds rhumb line polylines to an {@link TLinEllipsoidalTopologyGraph}.
 */
public class TLinRhumbPolylineUtil extends ALinPolylineUtil {

  TLinEllipsoidalTopologyGraph ellipsoidalGraph;

  public TLinRhumbPolylineUtil(ILcdPolyline aPolyline, TLinEllipsoidalTopologyGraph aGraph) throws CloneNotSupportedException {
    super(aPolyline);
    ellipsoidalGraph = aGraph;
    addShapeToGraph();
  }

  @Override
  protected ALinEdge createEdge(TLinCoordinate[] aCoordinates, TLinLabel aLabel) {
    // Each new edge receives the bounds of the whole polyline, read again on every call, together
    // with the graph's shared topology helper.
    return new TLinRhumbEdge(aCoordinates, aLabel, fPolyline.getBounds(), ellipsoidalGraph.fTopologyUtil);
  }

  @Override
  protected ALinTopologyGraph getGraph() {
    return ellipsoidalGraph;
  }

  @Override
  public String getEdgeType() {
    return "rhumb";
  }

}
