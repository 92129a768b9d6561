/*
 * Adds a single point to a topology graph as one INTERIOR node with no edges. The point reports
 * point dimension with no boundary and contains nothing. Location queries compare against graph
 * nodes within the topology util's tolerance.
 */
package com.luciad.internal.geometry2.util.shape;

import com.luciad.internal.geometry2.ELinGeometryDimension;
import com.luciad.internal.geometry2.ELinGeometryRegion;
import com.luciad.internal.geometry2.graph.ALinTopologyGraph;
import com.luciad.internal.geometry2.graph.TLinCoordinate;
import com.luciad.internal.geometry2.graph.edge.ALinEdge;
import com.luciad.internal.geometry2.graph.node.TLinNode;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;

/**
 * This creator class constructs the TopologyGraph of a point and inserts it in the provided graph.
 */
public class TLinPointUtil extends ALinShapeUtil {
  private ILcdPoint fPoint;
  private ALinTopologyGraph topologyGraph;

  public TLinPointUtil(ILcdPoint aPoint, ALinTopologyGraph aGraph) throws CloneNotSupportedException {
    fPoint = aPoint;
    topologyGraph = aGraph;
    addShapeToGraph();
  }

  @Override
  public ILcdShape getShape() {
    return fPoint;
  }

  public void addShapeToGraph() throws CloneNotSupportedException {
    getGraph().addNode(new TLinCoordinate(fPoint), ELinGeometryRegion.INTERIOR);
  }

  @Override
  public ELinGeometryDimension getShapeDimension() {
    return ELinGeometryDimension.POINT;
  }

  @Override
  public ELinGeometryDimension getShapeBoundaryDimension() {
    return ELinGeometryDimension.FALSE;
  }

  @Override
  public boolean contains2D(ILcdPoint aPoint) {
    // A point encloses no area, so neither a point nor an edge is ever reported as contained.
    return false;
  }

  @Override
  public boolean contains2D(ALinEdge aEdge) {
    return false;
  }

  @Override
  public ELinGeometryRegion locateTolerance(ILcdPoint aPoint) {
    // Scans every node in the graph, including nodes other shapes added, and returns INTERIOR on
    // the first match within tolerance. An empty graph gives EXTERIOR.
    for (TLinNode node : topologyGraph.getNodes()) {
      if (topologyGraph.getTopologyUtil().equal2DTolerance(aPoint, node.getCoordinate().fPoint)) {
        return ELinGeometryRegion.INTERIOR;
      }
    }
    return ELinGeometryRegion.EXTERIOR;
  }

  @Override
  public String getEdgeType() {
    // Returns null because this shape creates no edges.
    return null;
  }

  @Override
  protected ALinTopologyGraph getGraph() {
    return topologyGraph;
  }
}
