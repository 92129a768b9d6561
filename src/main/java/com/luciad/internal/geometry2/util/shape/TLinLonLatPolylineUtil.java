/*
 * Adds a lon-lat polyline to an ellipsoidal topology graph, joining its points with geodesic edges
 * that each carry the polyline's bounds and the graph's topology util. getGraph and createEdge
 * read the graph field, so it is assigned before addShapeToGraph.
 */
package com.luciad.internal.geometry2.util.shape;

import com.luciad.internal.geometry2.graph.ALinTopologyGraph;
import com.luciad.internal.geometry2.graph.TLinCoordinate;
import com.luciad.internal.geometry2.graph.TLinEllipsoidalTopologyGraph;
import com.luciad.internal.geometry2.graph.TLinLabel;
import com.luciad.internal.geometry2.graph.edge.ALinEdge;
import com.luciad.internal.geometry2.graph.edge.TLinGeodesicEdge;
import com.luciad.shape.ILcdPolyline;

/**
 * This class creates the TopologyGraph from a Polyline.
 */
public class TLinLonLatPolylineUtil extends ALinPolylineUtil {
  TLinEllipsoidalTopologyGraph topologyGraph;

  public TLinLonLatPolylineUtil(ILcdPolyline aPolyline, TLinEllipsoidalTopologyGraph aGraph) throws CloneNotSupportedException {
    super(aPolyline);
    topologyGraph = aGraph;
    addShapeToGraph();
  }

  @Override
  protected ALinEdge createEdge(TLinCoordinate[] aCoordinates, TLinLabel aLabel) {
    return new TLinGeodesicEdge(aCoordinates, aLabel, fPolyline.getBounds(), topologyGraph.fTopologyUtil);
  }

  @Override
  protected ALinTopologyGraph getGraph() {
    return topologyGraph;
  }

  @Override
  public String getEdgeType() {
    // This is the same edge-type tag as the polygon variant, since both build TLinGeodesicEdge
    // objects.
    return "geodesic";
  }
}
