/*
 * Binds the complex polygon logic to an ellipsoidal topology graph. The graph is stored before
 * addComplexPolygonToGraph runs, because building the ring tree already calls getGraph(). A single
 * lon-lat polygon util is shared by all rings: getPolygonUtil repoints its polygon and returns it,
 * so each returned util is valid only until the next call.
 */
package com.luciad.internal.geometry2.util.shape;

import com.luciad.internal.geometry2.graph.ALinTopologyGraph;
import com.luciad.internal.geometry2.graph.TLinEllipsoidalTopologyGraph;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdPolygon;

/**
 * Provides geometry util methods for an ILcdComplexPolygon geometry, modelled as a tree data structure,
 * in which each node corresponds to a potential inner ring of the complex polygon (enclosed by the parent node
 * ring) and the children of a node correspond to the rings sitting at the node's ring's first inner ring level.
 */
public class TLinComplexPolygonUtil extends ALinComplexPolygonUtil {

  private TLinEllipsoidalTopologyGraph graph;
  private ALinPolygonUtil polygonUtil;

  public TLinComplexPolygonUtil(ILcdComplexPolygon aComplexPolygon, TLinEllipsoidalTopologyGraph aGraph) throws CloneNotSupportedException {
    super(aComplexPolygon);
    this.graph = aGraph;
    // Created with only the graph; the polygon it works on is supplied later through
    // getPolygonUtil.
    polygonUtil = new TLinLonLatPolygonUtil(graph);

    addComplexPolygonToGraph();
  }

  protected ALinTopologyGraph getGraph() {
    return graph;
  }

  public ALinPolygonUtil getPolygonUtil(ILcdPolygon aPolygon) {
    // Overwrites the shared util's polygon, so an earlier caller's reference now points at this
    // ring too.
    polygonUtil.fPolygon = aPolygon;
    return polygonUtil;
  }

  /*
   * Returns the string "geodesic" because polygon util complex polygon edges should always be based on the
   * kind of edges which are used in the shape (e.g. geodesics).
   */

  @Override
  public String getEdgeType() {
    return "geodesic";
  }
}
