/*
 * Adds a complex polygon to a cartesian topology graph during construction. Its member polygons
 * are handled through one shared TLinXYPolygonUtil that is re-pointed at each polygon in turn.
 */
package com.luciad.internal.geometry2.util.shape;

import com.luciad.internal.geometry2.graph.ALinTopologyGraph;
import com.luciad.internal.geometry2.graph.TLinCartesianTopologyGraph;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdPolygon;

/**
 * Wraps relevant TLinXYPolygonUtil methods for adding ComplexPolygons to an {@link TLinCartesianTopologyGraph}.
 */
public class TLinXYComplexPolygonUtil extends ALinComplexPolygonUtil {

  private TLinCartesianTopologyGraph cartesianGraph;
  private TLinXYPolygonUtil polygonUtil;

  public TLinXYComplexPolygonUtil(ILcdComplexPolygon aComplexPolygon, TLinCartesianTopologyGraph aGraph) throws CloneNotSupportedException {
    super(aComplexPolygon);
    cartesianGraph = aGraph;
    // Created without a polygon, so it adds nothing by itself. It is built before the shape is
    // added because getPolygonUtil hands out this instance.
    polygonUtil = new TLinXYPolygonUtil(cartesianGraph);
    addComplexPolygonToGraph();
  }

  @Override
  protected ALinTopologyGraph getGraph() {
    return cartesianGraph;
  }

  @Override
  public ALinPolygonUtil getPolygonUtil(ILcdPolygon aPolygon) {
    // Each call overwrites the polygon of the same shared instance, so a util returned earlier now
    // refers to the new polygon.
    polygonUtil.fPolygon = aPolygon;
    return polygonUtil;
  }

  @Override
  public String getEdgeType() {
    return "linear";
  }
}
