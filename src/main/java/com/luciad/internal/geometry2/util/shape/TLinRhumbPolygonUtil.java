/*
 * Contributes a polygon's outline to an ellipsoidal topology graph as rhumb-line edges. The
 * constructor stores the graph and then adds the polygon at once, so building an instance is what
 * performs the insertion. The base class does that work and calls back into createEdge and
 * getGraph.
 */
package com.luciad.internal.geometry2.util.shape;

import com.luciad.internal.geometry2.ELinGeometryRegion;
import com.luciad.internal.geometry2.graph.ALinTopologyGraph;
import com.luciad.internal.geometry2.graph.TLinCoordinate;
import com.luciad.internal.geometry2.graph.TLinEllipsoidalTopologyGraph;
import com.luciad.internal.geometry2.graph.TLinLabel;
import com.luciad.internal.geometry2.graph.edge.ALinEdge;
import com.luciad.internal.geometry2.graph.edge.TLinRhumbEdge;
import com.luciad.shape.ILcdPolygon;

/**
 * Adds rhumb line polygons to an TLinEllipsoidalTopologyGraph.
 */
public class TLinRhumbPolygonUtil extends ALinPolygonUtil {

  private TLinEllipsoidalTopologyGraph ellipsoidalGraph;

  public TLinRhumbPolygonUtil(ILcdPolygon aPolygon, TLinEllipsoidalTopologyGraph aGraph) throws CloneNotSupportedException {
    super(aPolygon);
    // Assigned before the polygon is added, because getGraph and createEdge read this field and
    // would otherwise see null.
    ellipsoidalGraph = aGraph;
    addPolygonToGraph(ELinGeometryRegion.EXTERIOR, ELinGeometryRegion.INTERIOR);
  }

  @Override
  protected ALinEdge createEdge(TLinCoordinate[] aCoordinates, TLinLabel aLabel) {
    return new TLinRhumbEdge(aCoordinates, aLabel, fPolygon.getBounds(), ellipsoidalGraph.fTopologyUtil);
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
