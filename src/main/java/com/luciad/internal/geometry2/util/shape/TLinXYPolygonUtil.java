/*
 * Adds a simple polygon to a cartesian topology graph as straight-line edges. One constructor
 * inserts the polygon right away. The other stores only the graph and leaves the polygon null, so
 * TLinXYComplexPolygonUtil can reuse the instance after it assigns fPolygon.
 */
package com.luciad.internal.geometry2.util.shape;

import com.luciad.internal.geometry2.ELinGeometryRegion;
import com.luciad.internal.geometry2.graph.ALinTopologyGraph;
import com.luciad.internal.geometry2.graph.TLinCartesianTopologyGraph;
import com.luciad.internal.geometry2.graph.TLinCoordinate;
import com.luciad.internal.geometry2.graph.TLinLabel;
import com.luciad.internal.geometry2.graph.edge.ALinEdge;
import com.luciad.internal.geometry2.graph.edge.TLinLinearEdge;
import com.luciad.shape.ILcdPolygon;

/**
 * Adds cartesian polygons to an {@link TLinCartesianTopologyGraph}.
 */
public class TLinXYPolygonUtil extends ALinPolygonUtil {

  private TLinCartesianTopologyGraph cartesianGraph;

  public TLinXYPolygonUtil(ILcdPolygon aPolygon, TLinCartesianTopologyGraph aGraph) throws CloneNotSupportedException {
    super(aPolygon);
    cartesianGraph = aGraph;
    addPolygonToGraph(ELinGeometryRegion.EXTERIOR, ELinGeometryRegion.INTERIOR);
  }

  public TLinXYPolygonUtil(TLinCartesianTopologyGraph aGraph) {
    // Nothing is added here. fPolygon must be set before createEdge runs, because createEdge reads
    // that polygon's bounds.
    super(null);
    cartesianGraph = aGraph;
  }

  @Override
  protected ALinTopologyGraph getGraph() {
    return cartesianGraph;
  }

  @Override
  protected ALinEdge createEdge(TLinCoordinate[] aCoordinates, TLinLabel aLabel) {
    // Each edge receives the bounds of the whole polygon, not of its own coordinates.
    return new TLinLinearEdge(aCoordinates, aLabel, fPolygon.getBounds(), cartesianGraph.fTopologyUtil);
  }

  @Override
  public String getEdgeType() {
    return "linear";
  }
}
