/*
 * Adds a lon-lat circle to an ellipsoidal topology graph by describing it as a full-sweep arc and
 * building its edges as TLinLonLatArcEdge objects. getGraph, convertCircleToArc and createEdge all
 * read the graph field, so it is assigned before addShapeToGraph runs.
 */
package com.luciad.internal.geometry2.util.shape;

import com.luciad.internal.geometry2.graph.ALinTopologyGraph;
import com.luciad.internal.geometry2.graph.TLinCoordinate;
import com.luciad.internal.geometry2.graph.TLinEllipsoidalTopologyGraph;
import com.luciad.internal.geometry2.graph.TLinLabel;
import com.luciad.internal.geometry2.graph.edge.ALinEdge;
import com.luciad.internal.geometry2.graph.edge.TLinLonLatArcEdge;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.shape2D.TLcdLonLatArc;

/**
 *  This creator class construct a TopologyGraph Circle.
 */
public class TLinLonLatCircleUtil extends ALinCircleUtil {
  private TLinEllipsoidalTopologyGraph topologyGraph;

  public TLinLonLatCircleUtil(ILcdCircle aCircle, TLinEllipsoidalTopologyGraph aGraph) throws CloneNotSupportedException {
    super(aCircle);
    topologyGraph = aGraph;
    addShapeToGraph();
  }

  @Override
  protected ALinTopologyGraph getGraph() {
    return topologyGraph;
  }

  @Override
  protected ILcdArc convertCircleToArc() {
    // This is a 360-degree arc starting at angle 0, with both semi-axes equal to the radius and no
    // rotation, placed on the graph's ellipsoid.
    return new TLcdLonLatArc(fCircle.getCenter(), fCircle.getRadius(), fCircle.getRadius(), 0, 0, 360, topologyGraph.fTopologyUtil.getEllipsoid());
  }

  @Override
  protected ALinEdge createEdge(ILcdArc aArc, TLinCoordinate[] aCoordinates, TLinLabel aLabel) throws CloneNotSupportedException {
    return new TLinLonLatArcEdge(aArc, aCoordinates, aLabel, topologyGraph.fTopologyUtil);
  }
}
