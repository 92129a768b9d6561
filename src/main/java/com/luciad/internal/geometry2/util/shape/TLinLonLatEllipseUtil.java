/*
 * Adds a lon-lat ellipse to an ellipsoidal topology graph, creating each edge as a
 * TLinLonLatArcEdge over a full-sweep arc built from the ellipse.
 */
package com.luciad.internal.geometry2.util.shape;

import com.luciad.internal.geometry2.graph.ALinTopologyGraph;
import com.luciad.internal.geometry2.graph.TLinCoordinate;
import com.luciad.internal.geometry2.graph.TLinEllipsoidalTopologyGraph;
import com.luciad.internal.geometry2.graph.TLinLabel;
import com.luciad.internal.geometry2.graph.edge.ALinEdge;
import com.luciad.internal.geometry2.graph.edge.TLinLonLatArcEdge;
import com.luciad.shape.ILcdEllipse;
import com.luciad.shape.shape2D.TLcdLonLatArc;

/**
 *  This creator class construct a TopologyGraph Ellipse.
 */
public class TLinLonLatEllipseUtil extends ALinEllipseUtil {
  private TLinEllipsoidalTopologyGraph topologyGraph;

  /**
   * getGraph and createEdge both read topologyGraph, so it is assigned before addShapeToGraph.
   */
  public TLinLonLatEllipseUtil(ILcdEllipse aEllipse, TLinEllipsoidalTopologyGraph aGraph) throws CloneNotSupportedException {
    super(aEllipse);
    topologyGraph = aGraph;
    addShapeToGraph();
  }

  @Override
  protected ALinTopologyGraph getGraph() {
    return topologyGraph;
  }

  @Override
  protected ALinEdge createEdge(TLinCoordinate[] aCoordinates, TLinLabel aLabel) throws CloneNotSupportedException {
    // A new arc is built on each call. It has semi-axes A and B, rotation and start angle both set
    // to the ellipse's rotation angle, and a 360-degree sweep on the graph's ellipsoid.
    TLcdLonLatArc convertArc = new TLcdLonLatArc(fEllipse.getCenter(), fEllipse.getA(), fEllipse.getB(), fEllipse.getRotAngle(), fEllipse.getRotAngle(), 360, topologyGraph.fTopologyUtil.getEllipsoid());
    return new TLinLonLatArcEdge(convertArc, aCoordinates, aLabel, topologyGraph.fTopologyUtil);
  }
}
