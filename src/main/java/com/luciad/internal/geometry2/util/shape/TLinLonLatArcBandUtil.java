/*
 * Binds the arc band logic to an ellipsoidal topology graph and builds the graph edge as a lon-lat
 * arc band edge. The constructor stores the graph before calling addShapeToGraph, because that
 * call reaches the graph through getGraph() and would otherwise get null. Each edge is given the
 * graph's topology util.
 */
package com.luciad.internal.geometry2.util.shape;

import com.luciad.internal.geometry2.graph.ALinTopologyGraph;
import com.luciad.internal.geometry2.graph.TLinCoordinate;
import com.luciad.internal.geometry2.graph.TLinEllipsoidalTopologyGraph;
import com.luciad.internal.geometry2.graph.TLinLabel;
import com.luciad.internal.geometry2.graph.edge.ALinEdge;
import com.luciad.internal.geometry2.graph.edge.TLinLonLatArcBandEdge;
import com.luciad.shape.ILcdArcBand;

/**
 * Provides geometry util methods for a lon,lat ILcdArcBand geometry consisting of a single edge given by an ALinEdge
 * subclass capable of describing an arc band in lon,lat. It is assumed that the structure of the external
 * boundary of the arc band is the (closed) external boundary of the corresponding annulus (see {@link com.luciad.shape.TLcdAnnulus} class).
 */
public class TLinLonLatArcBandUtil extends ALinArcBandUtil {

  /**
   * Package-private and set once in the constructor, before the shape is added.
   */
  TLinEllipsoidalTopologyGraph graph;

  public TLinLonLatArcBandUtil(ILcdArcBand aArcBand, TLinEllipsoidalTopologyGraph aGraph) throws CloneNotSupportedException {
    super(aArcBand);
    this.graph = aGraph;
    addShapeToGraph();
  }

  protected ALinEdge createEdge(TLinCoordinate[] aCoordinates, TLinLabel aLabel) throws CloneNotSupportedException {
    // Passes the graph's topology util so that the edge uses the same tolerance and geometry
    // helpers as the graph.
    return new TLinLonLatArcBandEdge(fArcBand, aCoordinates, aLabel, graph.fTopologyUtil);
  }

  protected ALinTopologyGraph getGraph() {
    return graph;
  }
}
