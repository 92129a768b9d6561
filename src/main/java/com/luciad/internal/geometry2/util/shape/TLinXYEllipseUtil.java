/*
 * Adds an ellipse to a cartesian topology graph during construction and builds XY arc edges from
 * the ellipse's own geometry. The graph is stored before addShapeToGraph so that getGraph and
 * createEdge, which both read it, can find it during that call.
 */
package com.luciad.internal.geometry2.util.shape;

import com.luciad.internal.geometry2.graph.ALinTopologyGraph;
import com.luciad.internal.geometry2.graph.TLinCartesianTopologyGraph;
import com.luciad.internal.geometry2.graph.TLinCoordinate;
import com.luciad.internal.geometry2.graph.TLinLabel;
import com.luciad.internal.geometry2.graph.edge.ALinEdge;
import com.luciad.internal.geometry2.graph.edge.TLinXYArcEdge;
import com.luciad.shape.ILcdEllipse;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYArc;

/**
 * Adds ellipses to an XY TLinCartesianTopologyGraph.
 */
public class TLinXYEllipseUtil extends ALinEllipseUtil {

  private TLinCartesianTopologyGraph cartesianGraph;

  public TLinXYEllipseUtil(ILcdEllipse aEllipse, TLinCartesianTopologyGraph aGraph) throws CloneNotSupportedException {
    super(aEllipse);
    cartesianGraph = aGraph;
    addShapeToGraph();
  }

  @Override
  protected ALinTopologyGraph getGraph() {
    return cartesianGraph;
  }

  @Override
  protected ALinEdge createEdge(TLinCoordinate[] aCoordinates, TLinLabel aLabel) throws CloneNotSupportedException {
    // A new full arc is built for every edge. Its center, both semi-axes and rotation come from
    // the ellipse, and it sweeps 360 degrees from 90. The center must be an ILcd2DEditablePoint,
    // or the cast throws.
    TLcdXYArc arc = new TLcdXYArc((ILcd2DEditablePoint) fEllipse.getCenter(), fEllipse.getA(), fEllipse.getB(), fEllipse.getRotAngle(), 90, 360);
    return new TLinXYArcEdge(arc, aCoordinates, aLabel, cartesianGraph.fTopologyUtil);
  }
}
