/*
 * Adds a lon-lat circular arc to an ellipsoidal topology graph by turning it into an equivalent
 * TLcdLonLatArc and handing that arc to a TLinLonLatArcUtil, whose constructor inserts it into the
 * graph. Edge creation and graph lookup are forwarded to that inner util, so both objects work on
 * the same graph.
 */
package com.luciad.internal.geometry2.util.shape;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.geometry2.graph.ALinTopologyGraph;
import com.luciad.internal.geometry2.graph.TLinCoordinate;
import com.luciad.internal.geometry2.graph.TLinEllipsoidalTopologyGraph;
import com.luciad.internal.geometry2.graph.TLinLabel;
import com.luciad.internal.geometry2.graph.edge.ALinEdge;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.ILcdCircularArc;
import com.luciad.shape.shape2D.TLcdLonLatArc;

/**
 *  This creator class construct a TopologyGraph circular arc by converting it to an arc
 *  and delegating to {@link TLinLonLatArcUtil}.
 */
public class TLinLonLatCircularArcUtil extends ALinArcUtil {
  private TLinLonLatArcUtil arcUtil;

  /**
   * There is no explicit super call, so fArc is assigned by hand to the same arc object the inner
   * util added.
   */
  public TLinLonLatCircularArcUtil(ILcdCircularArc aCircularArc, TLinEllipsoidalTopologyGraph aGraph) throws CloneNotSupportedException {
    ILcdArc arc = toLonLatArc(aCircularArc, aGraph.fTopologyUtil.getEllipsoid());
    arcUtil = new TLinLonLatArcUtil(arc, aGraph);
    fArc = arc;
  }

  private ILcdArc toLonLatArc(ILcdCircularArc aCircularArc, ILcdEllipsoid aEllipsoid) {
    // Both semi-axes equal the radius and the rotation is 0. The start and sweep angles are copied
    // unchanged.
    return new TLcdLonLatArc(aCircularArc.getCenter(), aCircularArc.getRadius(), aCircularArc.getRadius(), 0, aCircularArc.getStartAngle(), aCircularArc.getArcAngle(), aEllipsoid);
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
