/*
 * Adds an arc band to a cartesian topology graph while the instance is constructed. Each
 * coordinate run becomes an XY arc band edge.
 */
package com.luciad.internal.geometry2.util.shape;

import com.luciad.internal.geometry2.graph.ALinTopologyGraph;
import com.luciad.internal.geometry2.graph.TLinCartesianTopologyGraph;
import com.luciad.internal.geometry2.graph.TLinCoordinate;
import com.luciad.internal.geometry2.graph.TLinLabel;
import com.luciad.internal.geometry2.graph.edge.ALinEdge;
import com.luciad.internal.geometry2.graph.edge.TLinXYArcBandEdge;
import com.luciad.shape.ILcdArcBand;

/**
 * Adds XY arc bands to an TLinCartesianTopologyGraph.
 */
public class TLinXYArcBandUtil extends ALinArcBandUtil {

  TLinCartesianTopologyGraph cartesianGraph;

  public TLinXYArcBandUtil(ILcdArcBand aArcBand, TLinCartesianTopologyGraph aGraph) throws CloneNotSupportedException {
    super(aArcBand);
    // Set before addShapeToGraph so that getGraph and createEdge, which read it, do not see null
    // while the band is being added.
    cartesianGraph = aGraph;
    addShapeToGraph();
  }

  @Override
  protected ALinEdge createEdge(TLinCoordinate[] aCoordinates, TLinLabel aLabel) throws CloneNotSupportedException {
    // Every edge is built against the whole arc band and is given only its own coordinates and
    // label.
    return new TLinXYArcBandEdge(fArcBand, aCoordinates, aLabel, cartesianGraph.fTopologyUtil);
  }

  @Override
  protected ALinTopologyGraph getGraph() {
    return cartesianGraph;
  }
}
