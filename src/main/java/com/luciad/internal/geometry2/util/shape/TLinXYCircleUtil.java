/*
 * Adds a circle to a cartesian topology graph during construction by treating it as a full
 * elliptical arc. convertCircleToArc supplies that arc. createEdge wraps each coordinate run in an
 * XY arc edge built on the arc it receives, using the graph's topology helper.
 */
package com.luciad.internal.geometry2.util.shape;

import com.luciad.internal.geometry2.graph.ALinTopologyGraph;
import com.luciad.internal.geometry2.graph.TLinCartesianTopologyGraph;
import com.luciad.internal.geometry2.graph.TLinCoordinate;
import com.luciad.internal.geometry2.graph.TLinLabel;
import com.luciad.internal.geometry2.graph.edge.ALinEdge;
import com.luciad.internal.geometry2.graph.edge.TLinXYArcEdge;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYArc;

/**
 * Adds circles to an XY TLinCartesianTopologyGraph.
 */
public class TLinXYCircleUtil extends ALinCircleUtil {

  private TLinCartesianTopologyGraph cartesianGraph;

  public TLinXYCircleUtil(ILcdCircle aCircle, TLinCartesianTopologyGraph aGraph) throws CloneNotSupportedException {
    super(aCircle);
    cartesianGraph = aGraph;
    addShapeToGraph();
  }

  @Override
  protected ALinTopologyGraph getGraph() {
    return cartesianGraph;
  }

  @Override
  protected ILcdArc convertCircleToArc() {
    // Both semi-axes equal the radius and the rotation is 0, so the arc is the circle itself,
    // swept 360 degrees from 90. The center must be an ILcd2DEditablePoint, or the cast throws
    // ClassCastException.
    return new TLcdXYArc((ILcd2DEditablePoint) fCircle.getCenter(), fCircle.getRadius(), fCircle.getRadius(), 0, 90, 360);
  }

  @Override
  protected ALinEdge createEdge(ILcdArc aArc, TLinCoordinate[] aCoordinates, TLinLabel aLabel) throws CloneNotSupportedException {
    return new TLinXYArcEdge(aArc, aCoordinates, aLabel, cartesianGraph.fTopologyUtil);
  }
}
