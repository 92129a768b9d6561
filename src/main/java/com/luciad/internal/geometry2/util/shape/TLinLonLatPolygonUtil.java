/*
 * Adds a lon-lat polygon to an ellipsoidal topology graph. Every edge is a geodesic edge that
 * carries the polygon's bounds and the graph's topology util.
 */
package com.luciad.internal.geometry2.util.shape;

import com.luciad.internal.geometry2.ELinGeometryRegion;
import com.luciad.internal.geometry2.graph.ALinTopologyGraph;
import com.luciad.internal.geometry2.graph.TLinCoordinate;
import com.luciad.internal.geometry2.graph.TLinEllipsoidalTopologyGraph;
import com.luciad.internal.geometry2.graph.TLinLabel;
import com.luciad.internal.geometry2.graph.edge.ALinEdge;
import com.luciad.internal.geometry2.graph.edge.TLinGeodesicEdge;
import com.luciad.shape.ILcdPolygon;

/**
 * This creator class construct a TopologyGraph Polygon.
 */
public class TLinLonLatPolygonUtil extends ALinPolygonUtil {
  private TLinEllipsoidalTopologyGraph topologyGraph;

  public TLinLonLatPolygonUtil(ILcdPolygon aPolygon, TLinEllipsoidalTopologyGraph aGraph) throws CloneNotSupportedException {
    super(aPolygon);
    topologyGraph = aGraph;
    // getGraph returns topologyGraph, so the field is set before the polygon is inserted with
    // these two region arguments in this order.
    addPolygonToGraph(ELinGeometryRegion.EXTERIOR, ELinGeometryRegion.INTERIOR);
  }

  public TLinLonLatPolygonUtil(TLinEllipsoidalTopologyGraph aGraph) {
    // This constructor starts with a null polygon and adds nothing to the graph. createEdge reads
    // fPolygon's bounds, so a polygon must be in place before any edge is made.
    super(null);
    topologyGraph = aGraph;
  }

  @Override
  protected ALinTopologyGraph getGraph() {
    return topologyGraph;
  }

  @Override
  protected ALinEdge createEdge(TLinCoordinate[] aCoordinates, TLinLabel aLabel) {
    return new TLinGeodesicEdge(aCoordinates, aLabel, fPolygon.getBounds(), topologyGraph.fTopologyUtil);
  }

  @Override
  public String getEdgeType() {
    return "geodesic";
  }
}
