/*
 * Wraps an arc band as one labelled edge in a topology graph and answers containment and tolerant
 * point location for it. addShapeToGraph reads four corners, picks the interior side from the sign
 * of the arc angle, and hands both to the subclass's createEdge. locateTolerance then reads that
 * edge back as the first in the graph's edge list.
 */
package com.luciad.internal.geometry2.util.shape;

import com.luciad.internal.geometry2.ELinGeometryRegion;
import com.luciad.internal.geometry2.graph.TLinCoordinate;
import com.luciad.internal.geometry2.graph.TLinLabel;
import com.luciad.internal.geometry2.graph.edge.ALinEdge;
import com.luciad.shape.ILcdArcBand;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

/**
 * Various utility methods for creating and querying arc bands
 */
public abstract class ALinArcBandUtil extends ALin2DShapeUtil {

  // the arc band
  protected ILcdArcBand fArcBand;

  protected ALinArcBandUtil(ILcdArcBand aArcBand) {
    fArcBand = aArcBand;
  }

  protected void addShapeToGraph() throws CloneNotSupportedException {
    // The array holds corners 0, 1, 3 and 2 in that order, and one point object is refilled for
    // every read.
    TLinCoordinate[] coordinates = new TLinCoordinate[4];

    ILcd2DEditablePoint point = getGraph().getTopologyUtil().createNewPoint();

    fArcBand.corner2DEditablePointSFCT(0, point);
    coordinates[0] = new TLinCoordinate(point);

    fArcBand.corner2DEditablePointSFCT(1, point);
    coordinates[1] = new TLinCoordinate(point);

    fArcBand.corner2DEditablePointSFCT(3, point);
    coordinates[2] = new TLinCoordinate(point);

    fArcBand.corner2DEditablePointSFCT(2, point);
    coordinates[3] = new TLinCoordinate(point);

    TLinLabel label;
    // the side of the interior depends on the sign of the arc angle
    if (fArcBand.getArcAngle() > 0) {
      // A positive angle puts interior in the second label slot and exterior in the third; a zero
      // or negative angle swaps them.
      label = new TLinLabel(ELinGeometryRegion.BOUNDARY,
                            ELinGeometryRegion.INTERIOR,
                            ELinGeometryRegion.EXTERIOR);
    }
    else {
      label = new TLinLabel(ELinGeometryRegion.BOUNDARY,
                            ELinGeometryRegion.EXTERIOR,
                            ELinGeometryRegion.INTERIOR);
    }
    getGraph().addEdge(createEdge(coordinates, label));
  }

  protected abstract ALinEdge createEdge(TLinCoordinate aCoordinates[],
                                         TLinLabel aLabel)
      throws CloneNotSupportedException;

  public ILcdShape getShape() {
    return fArcBand;
  }

  public boolean contains2D(ILcdPoint aPoint) {
    return fArcBand.contains2D(aPoint);
  }

  public boolean contains2D(ALinEdge aEdge) {

    ILcdBounds shapeBounds = fArcBand.getBounds();
    // Each vertex's bounds must touch the band's bounds, which rejects an edge early; the exact
    // band test then checks only the first vertex.
    for (int i = 0; i < aEdge.getNrVertices(); i++) {
      if (!shapeBounds.interacts2D(aEdge.getVertex(i).fPoint.getBounds())) {
        return false;
      }
    }
    return fArcBand.contains2D(aEdge.getVertex(0).fPoint);
  }

  public ELinGeometryRegion locateTolerance(ILcdPoint aPoint) {

    ALinEdge edge =  getGraph().getEdgeList().get(0);

    ILcdBounds pointBoundsTol = getGraph().getTopologyUtil().createBoundsTolerance(aPoint);

    // Edge bounds that miss the tolerance box mean exterior; a tolerant hit on the edge means
    // boundary; only otherwise does exact containment choose interior or exterior.
    if (!edge.getBounds().interacts2D(pointBoundsTol)) {
      return ELinGeometryRegion.EXTERIOR;
    }

    if (edge.locateTolerance2(aPoint, pointBoundsTol) != ELinGeometryRegion.EXTERIOR) {
      return ELinGeometryRegion.BOUNDARY;
    }

    return fArcBand.contains2D(aPoint)
        ? ELinGeometryRegion.INTERIOR
        : ELinGeometryRegion.EXTERIOR;
  }

  public String getEdgeType() {
    return "mixed";
  }
}
