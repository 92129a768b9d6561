/*
 * Represents an ellipse in the graph as one closed edge that starts and ends at the ellipse's
 * first corner point. The edge is labelled as boundary with interior and exterior sides, and
 * subclasses supply the graph and the concrete edge type. Containment defers to the ellipse's own
 * contains2D after a bounds rejection. Tolerant location first checks the edge within tolerance
 * and only then tests the interior.
 */
package com.luciad.internal.geometry2.util.shape;

import com.luciad.internal.geometry2.ELinGeometryRegion;
import com.luciad.internal.geometry2.graph.TLinCoordinate;
import com.luciad.internal.geometry2.graph.TLinLabel;
import com.luciad.internal.geometry2.graph.edge.ALinEdge;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdEllipse;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

/**
 * Provides geometry util methods for a 2D ILcdEllipse geometry consisting of an estimation of the
 * surface-formed ILcdEllipse given by a single arc edge and the ILcdEllipse's corner point.
 */
public abstract class ALinEllipseUtil extends ALin2DShapeUtil {

  public ILcdEllipse fEllipse;

  public ALinEllipseUtil(ILcdEllipse aEllipse) {
    fEllipse = aEllipse;
  }

  public ILcdShape getShape() {
    return fEllipse;
  }

  public boolean contains2D(ILcdPoint aPoint) {
    if (!fEllipse.getBounds().interacts2D(aPoint.getBounds())) {
      return false;
    }
    return fEllipse.contains2D(aPoint);
  }

  /**
   * Every vertex, including the start, must touch the ellipse bounds. After that, the starting
   * vertex alone decides.
   */
  public boolean contains2D(ALinEdge aEdge) {
    ILcdBounds shapeBounds = fEllipse.getBounds();
    for (int i = 0; i < aEdge.getNrVertices(); ++i) {
      if (!shapeBounds.interacts2D(aEdge.getVertex(i).fPoint.getBounds())) {
        return false;
      }
    }
    return fEllipse.contains2D(aEdge.getVertex(0).fPoint);
  }

  public ELinGeometryRegion locateTolerance(ILcdPoint aPoint) {
    // Assumes the ellipse edge is the first edge in the graph's edge list, as it is when
    // addShapeToGraph was the first to add an edge.
    ALinEdge edge = getGraph().getEdgeList().get(0);
    ILcdBounds pointBoundsTol = getGraph().getTopologyUtil().createBoundsTolerance(aPoint);
    if (!edge.getBounds().interacts2D(pointBoundsTol)) {
      return ELinGeometryRegion.EXTERIOR;
    }
    if (edge.locateTolerance2(aPoint, pointBoundsTol) != ELinGeometryRegion.EXTERIOR) {
      return ELinGeometryRegion.BOUNDARY;
    }
    return fEllipse.contains2D(aPoint) ? ELinGeometryRegion.INTERIOR : ELinGeometryRegion.EXTERIOR;
  }

  protected void addShapeToGraph() throws CloneNotSupportedException {
    TLinCoordinate[] coordinates = new TLinCoordinate[2];
    ILcd2DEditablePoint point = getGraph().getTopologyUtil().createNewPoint();
    // Writes corner 0 of the ellipse into the freshly created point, which then serves as both
    // start and end of the edge.
    fEllipse.corner2DEditablePointSFCT(0, point);
    coordinates[0] = new TLinCoordinate(point);
    // Both coordinates wrap the same point object, making the two-coordinate edge closed; the
    // curve itself comes from the edge created by the subclass.
    coordinates[1] = new TLinCoordinate(point);
    TLinLabel label = new TLinLabel(ELinGeometryRegion.BOUNDARY, ELinGeometryRegion.INTERIOR, ELinGeometryRegion.EXTERIOR);
    ALinEdge edge = createEdge(coordinates, label);
    getGraph().addEdge(edge);
  }

  protected abstract ALinEdge createEdge(TLinCoordinate[] coordinates, TLinLabel label) throws CloneNotSupportedException;

  /**
   * Returns the string "elliptical".
   */
  @Override
  public String getEdgeType() {
    return "elliptical";
  }
}
