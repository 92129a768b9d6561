/*
 * Treats the rhumb line between the first two given nodes as a single-part edge. It keeps a rhumb
 * polyline on the given ellipsoid for bounds. It tests clearance by comparing the distance from a
 * point to that line with the tolerance provider's value.
 */
package com.luciad.internal.edge;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.geodesy.RhumbLineUtil;
import com.luciad.internal.g.topology.SortablePoint;
import com.luciad.internal.shape.operations.AbstractShapeOperations;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.GeodesicPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.RhumbPolyline;
import com.luciad.shape.shape2D.VertexList;

/**
 * The rhumb line between the first node and the second node is considered an edge
 * It consists of only 1 part
 */
public class RhumbEdge extends EdgeBase {

  protected SortablePoint[] nodes;

  protected RhumbPolyline rhumbShape;

  AbstractShapeOperations toleranceProvider;

  /**
   * Needs at least two nodes, and only nodes[0] and nodes[1] shape the line. The node array itself
   * is kept as given and returned by getNodes.
   */
  public RhumbEdge(SortablePoint[] aNodes, Ellipsoid aEllipsoid, AbstractShapeOperations aToleranceProvider) {
    nodes = aNodes;
    toleranceProvider = aToleranceProvider;

    rhumbShape = new RhumbPolyline(new VertexList(new ILcd2DEditablePoint[]{
        nodes[0].fPoint.cloneAs2DEditablePoint(),
        nodes[1].fPoint.cloneAs2DEditablePoint()}, true), aEllipsoid);
  }

  @Override
  public ILcdBounds getBounds() {
    return rhumbShape.getBounds();
  }

  @Override
  public ILcdBounds[] getBoundsArray() {
    return new ILcdBounds[]{getBounds()};
  }

  /**
   * With a single part, every part index maps to the bounds of the whole edge.
   */
  @Override
  public ILcdBounds getPartBounds(int aPartIndex) {
    return getBounds();
  }

  @Override
  public SortablePoint[] getNodes() {
    return nodes;
  }

  @Override
  public SortablePoint getNode(int index) {
    return nodes[index];
  }

  @Override
  public int getPartCount() {
    return 1;
  }

  /**
   * Builds a new polyline from the node at the index and its successor, with no ellipsoid passed,
   * so aPartIndex+1 must be below nodes.length.
   */
  @Override
  public ILcdShape getPart(int aPartIndex) {
    return new RhumbPolyline(new VertexList(new ILcd2DEditablePoint[]{(ILcd2DEditablePoint) nodes[aPartIndex].fPoint, (ILcd2DEditablePoint) nodes[aPartIndex + 1].fPoint}, false));
  }

  @Override
  public boolean isClear(ILcdPoint aPoint) {
    GeodesicPoint gp = new GeodesicPoint();

    // Clear only when the rhumb distance strictly exceeds the tolerance; a point at exactly the
    // tolerance counts as touching.
    return RhumbLineUtil.distanceToLine(rhumbShape.getStartPoint(), rhumbShape.getEndPoint(), aPoint, rhumbShape.getEllipsoid(), 1e-9, 1e-6, gp) > toleranceProvider.getTolerance();
  }

  /**
   * The part index is ignored because the edge has only one part.
   */
  @Override
  public boolean isClearAt(ILcdPoint aPoint, int aPartIdx) {
    return isClear(aPoint);
  }

  @Override
  public String getKind() {
    String RHUMB_KIND = "rhumb";
    return RHUMB_KIND;
  }
}
