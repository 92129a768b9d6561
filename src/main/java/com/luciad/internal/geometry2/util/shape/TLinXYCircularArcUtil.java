/*
 * Adds a circular arc to a cartesian topology graph by rewriting it as an elliptical arc and
 * handing that arc to a TLinXYArcUtil. All graph insertion happens in the delegate's constructor.
 * This class only keeps the converted arc and forwards createEdge and getGraph to the delegate.
 */
package com.luciad.internal.geometry2.util.shape;

import com.luciad.internal.geometry2.graph.ALinTopologyGraph;
import com.luciad.internal.geometry2.graph.TLinCartesianTopologyGraph;
import com.luciad.internal.geometry2.graph.TLinCoordinate;
import com.luciad.internal.geometry2.graph.TLinLabel;
import com.luciad.internal.geometry2.graph.edge.ALinEdge;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.ILcdCircularArc;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYArc;

/**
 * Adds circular arcs to an XY TLinCartesianTopologyGraph.
 */
public class TLinXYCircularArcUtil extends ALinArcUtil {

  private TLinXYArcUtil arcUtil;

  public TLinXYCircularArcUtil(ILcdCircularArc aCircularArc, TLinCartesianTopologyGraph aGraph) throws CloneNotSupportedException {
    ILcdArc arc = convertCircularArcToArc(aCircularArc);
    // Constructing the delegate already adds the arc to the graph, so this constructor makes no
    // addShapeToGraph call of its own.
    this.arcUtil = new TLinXYArcUtil(arc, aGraph);
    this.fArc = arc;
  }

  private ILcdArc convertCircularArcToArc(ILcdCircularArc aCircularArc) {
    // Using the radius for both semi-axes with rotation 0 turns the ellipse into a circle. The
    // start and sweep angles are copied unchanged, and the center must be an ILcd2DEditablePoint.
    return new TLcdXYArc(
        (ILcd2DEditablePoint) aCircularArc.getCenter(),
        aCircularArc.getRadius(),
        aCircularArc.getRadius(),
        0,
        aCircularArc.getStartAngle(),
        aCircularArc.getArcAngle()
    );
  }

  @Override
  protected ALinEdge createEdge(TLinCoordinate[] aCoordinates, TLinLabel aLabel) throws CloneNotSupportedException {
    return arcUtil.createEdge(aCoordinates, aLabel);
  }

  @Override
  protected ALinTopologyGraph getGraph() {
    return arcUtil.getGraph();
  }
}
