/*
 * Wraps a circle as one closed edge in a topology graph and answers containment and tolerant point
 * location for it. addShapeToGraph asks the subclass to turn the circle into an arc, starts and
 * ends the edge at that arc's first corner, and passes the arc, the coordinates and the label to
 * createEdge. locateTolerance reads that edge back as the first in the graph's edge list.
 */
package com.luciad.internal.geometry2.util.shape;

import com.luciad.internal.geometry2.ELinGeometryRegion;
import com.luciad.internal.geometry2.graph.TLinCoordinate;
import com.luciad.internal.geometry2.graph.TLinLabel;
import com.luciad.internal.geometry2.graph.edge.ALinEdge;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

public abstract class ALinCircleUtil extends ALin2DShapeUtil {

  public ILcdCircle fCircle;

  public ALinCircleUtil(ILcdCircle aCircle) {
    fCircle = aCircle;
  }

  public ILcdShape getShape() {
    return fCircle;
  }

  public boolean contains2D(ILcdPoint aPoint) {
    // A bounds test rejects points outside the circle's bounds before the exact circle test runs.
    if (!fCircle.getBounds().interacts2D(aPoint.getBounds())) {
      return false;
    }
    return fCircle.contains2D(aPoint);
  }

  public boolean contains2D(ALinEdge aEdge) {

    ILcdBounds shapeBounds = fCircle.getBounds();
    // Every vertex must touch the circle's bounds; after that, only the first vertex is tested
    // exactly against the circle.
    for (int i = 0; i < aEdge.getNrVertices(); i++) {
      if (!shapeBounds.interacts2D(aEdge.getVertex(i).fPoint.getBounds())) {
        return false;
      }
    }
    return fCircle.contains2D(aEdge.getVertex(0).fPoint);
  }

  public ELinGeometryRegion locateTolerance(ILcdPoint aPoint) {

    ALinEdge edge =  getGraph().getEdgeList().get(0);

    ILcdBounds pointBoundsTol = getGraph().getTopologyUtil().createBoundsTolerance(aPoint);

    // Edge bounds that miss the tolerance box mean exterior; a tolerant hit on the edge means
    // boundary; otherwise exact circle containment picks interior or exterior.
    if (!edge.getBounds().interacts2D(pointBoundsTol)) {
      return ELinGeometryRegion.EXTERIOR;
    }

    if (edge.locateTolerance2(aPoint, pointBoundsTol) != ELinGeometryRegion.EXTERIOR) {
      return ELinGeometryRegion.BOUNDARY;
    }

    return fCircle.contains2D(aPoint)
        ? ELinGeometryRegion.INTERIOR
        : ELinGeometryRegion.EXTERIOR;
  }

  protected void addShapeToGraph() throws CloneNotSupportedException {

    ILcdArc arc = convertCircleToArc();

    TLinCoordinate[] coordinates = new TLinCoordinate[2];

    // the circle is a closed edge: it starts and ends at the same point
    ILcd2DEditablePoint point = getGraph().getTopologyUtil().createNewPoint();
    arc.corner2DEditablePointSFCT(0, point);
    coordinates[0] = new TLinCoordinate(point);
    // Both coordinates wrap the same point object, filled once from corner 0.
    coordinates[1] = new TLinCoordinate(point);

    // The boundary lies on the edge, with the interior in the second slot and the exterior in the
    // third.
    TLinLabel label = new TLinLabel(ELinGeometryRegion.BOUNDARY,
                                    ELinGeometryRegion.INTERIOR,
                                    ELinGeometryRegion.EXTERIOR);

    ALinEdge edge = createEdge(arc, coordinates, label);

    getGraph().addEdge(edge);
  }

  protected abstract ILcdArc convertCircleToArc();

  protected abstract ALinEdge createEdge(ILcdArc aArc, TLinCoordinate aCoordinates[], TLinLabel aLabel)
      throws CloneNotSupportedException;

  public String getEdgeType() {
    return "elliptical";
  }
}
