/*
 * Wraps an elliptical arc as one open edge in a topology graph. addShapeToGraph takes the arc's
 * two end points, labels the edge interior, and lets the subclass build the edge. When the built
 * edge is not closed, it also registers a special node at each end, indexed by the edge's position
 * in the graph.
 */
package com.luciad.internal.geometry2.util.shape;

import com.luciad.internal.geometry2.ELinGeometryRegion;
import com.luciad.internal.geometry2.graph.TLinCoordinate;
import com.luciad.internal.geometry2.graph.TLinLabel;
import com.luciad.internal.geometry2.graph.edge.ALinEdge;
import com.luciad.internal.geometry2.graph.node.TLinIndexedNode;
import com.luciad.internal.geometry2.intersector.TLinIndex;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

/**
 * Various utility methods for creating and querying arcs
 */
public abstract class ALinArcUtil extends ALin1DSingleEdgeShapeUtil {

  // the arc
  protected ILcdArc fArc;

  public ALinArcUtil(ILcdArc aArc) {
    fArc = aArc;
  }

  /**
   * Leaves fArc null, so a subclass must set it before addShapeToGraph or getShape is used.
   */
  protected ALinArcUtil() {
  }

  protected void addShapeToGraph() throws CloneNotSupportedException {

    TLinCoordinate[] coordinates = new TLinCoordinate[2];

    // the two end points of the arc
    ILcd2DEditablePoint point = getGraph().getTopologyUtil().createNewPoint();
    fArc.corner2DEditablePointSFCT(4, point);
    coordinates[0] = new TLinCoordinate(point);

    // Each end gets its own new point object instead of sharing the first one.
    point = getGraph().getTopologyUtil().createNewPoint();
    fArc.corner2DEditablePointSFCT(5, point);
    coordinates[1] = new TLinCoordinate(point);

    TLinLabel label = new TLinLabel(ELinGeometryRegion.INTERIOR);
    ALinEdge edge = createEdge(coordinates, label);
    getGraph().addEdge(edge);

    if (!edge.isClosed()) {
      // The edge was just appended, so its index is size() - 1; the start node sits at sub-segment
      // 0 and the end node at the last one. For example, the third edge with 4 sub-segments gets
      // indices (2, 0) and (2, 4).
      TLinIndexedNode node1 = new TLinIndexedNode(coordinates[0], label, new TLinIndex(getGraph().getEdgeList().size() - 1, 0));
      TLinIndexedNode node2 = new TLinIndexedNode(coordinates[coordinates.length - 1], label, new TLinIndex(getGraph().getEdgeList().size() - 1, edge.getNrSubSegments()));
      getGraph().addSpecialNode(node1);
      getGraph().addSpecialNode(node2);
    }
  }

  protected abstract ALinEdge createEdge(TLinCoordinate aCoordinates[],
                                         TLinLabel aLabel)
      throws CloneNotSupportedException;

  public ILcdShape getShape() {
    return fArc;
  }

  public String getEdgeType() {
    return "elliptical";
  }
}
