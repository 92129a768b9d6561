/*
 * Wraps axis-aligned bounds as one closed ring edge in a topology graph and answers containment
 * and tolerant point location for it. addShapeToGraph builds the ring from the location, width and
 * height, labels its interior side, and passes it to the subclass's createEdge. locateTolerance
 * later reads that edge back as the first in the graph.
 */
package com.luciad.internal.geometry2.util.shape;

import com.luciad.internal.geometry2.ELinGeometryRegion;
import com.luciad.internal.geometry2.graph.TLinCoordinate;
import com.luciad.internal.geometry2.graph.TLinLabel;
import com.luciad.internal.geometry2.graph.edge.ALinEdge;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;

/**
 * Utility methods for bounds
 */
public abstract class ALinBoundsUtil extends ALin2DShapeUtil {

  protected ILcdBounds fBounds;

  protected ALinBoundsUtil(ILcdBounds aBounds) {
    fBounds = aBounds;
  }

  protected void addShapeToGraph() throws CloneNotSupportedException {
    TLinCoordinate[] coordinates;
    // Bounds narrower than 180 give four corners plus the first repeated. For example, location
    // (10, 20), width 30 and height 5 give (10,20), (40,20), (40,25), (10,25), (10,20).
    if (fBounds.getWidth() < 180) {
      coordinates = new TLinCoordinate[5];

      // The cast requires the bounds to return an editable 2D point as its location; the other
      // corners are built as lon/lat points.
      ILcd2DEditablePoint point = (ILcd2DEditablePoint) fBounds.getLocation();
      coordinates[0] = new TLinCoordinate(point);
      coordinates[1] = new TLinCoordinate(new TLcdLonLatPoint(point.getX() + fBounds.getWidth(),
                                                              point.getY())
      );
      coordinates[2] = new TLinCoordinate(new TLcdLonLatPoint(point.getX() + fBounds.getWidth(),
                                                              point.getY() + fBounds.getHeight())
      );
      coordinates[3] = new TLinCoordinate(new TLcdLonLatPoint(point.getX(),
                                                              point.getY() + fBounds.getHeight())
      );
      // The closing entry is the same object as the first, which closes the ring.
      coordinates[4] = coordinates[0];
    }
    else {
      // wide bounds get an extra vertex halfway along the top and bottom sides
      coordinates = new TLinCoordinate[7];

      // At width 180 or more, location (-90, 0) and width 200 put the extra vertices at x = 10 on
      // the bottom and top sides, for seven coordinates in all.
      ILcd2DEditablePoint point = (ILcd2DEditablePoint) fBounds.getLocation();
      coordinates[0] = new TLinCoordinate(point);
      coordinates[1] = new TLinCoordinate(new TLcdLonLatPoint(point.getX() + fBounds.getWidth() / 2,
                                                              point.getY())
      );
      coordinates[2] = new TLinCoordinate(new TLcdLonLatPoint(point.getX() + fBounds.getWidth(),
                                                              point.getY())
      );
      coordinates[3] = new TLinCoordinate(new TLcdLonLatPoint(point.getX() + fBounds.getWidth(),
                                                              point.getY() + fBounds.getHeight())
      );
      coordinates[4] = new TLinCoordinate(new TLcdLonLatPoint(point.getX() + fBounds.getWidth() / 2,
                                                              point.getY() + fBounds.getHeight())
      );
      coordinates[5] = new TLinCoordinate(new TLcdLonLatPoint(point.getX(),
                                                              point.getY() + fBounds.getHeight())
      );
      coordinates[6] = coordinates[0];
    }

    // The ring always runs along the bottom, right, top and left sides in that order, so one fixed
    // label marks the interior side in both branches.
    TLinLabel label = new TLinLabel(ELinGeometryRegion.BOUNDARY,
                                    ELinGeometryRegion.INTERIOR,
                                    ELinGeometryRegion.EXTERIOR);

    getGraph().addEdge(createEdge(coordinates, label));
  }

  protected abstract ALinEdge createEdge(TLinCoordinate aCoordinates[], TLinLabel aLabel);

  public ILcdShape getShape() {
    return fBounds;
  }

  public boolean contains2D(ILcdPoint aPoint) {
    return fBounds.contains2D(aPoint);
  }

  public boolean contains2D(ALinEdge aEdge) {
    // Only the first vertex is tested, so an edge counts as contained whenever that vertex lies
    // inside the bounds.
    return fBounds.contains2D(aEdge.getVertex(0).fPoint);
  }

  public ELinGeometryRegion locateTolerance(ILcdPoint aPoint) {

    ALinEdge edge =  getGraph().getEdgeList().get(0);

    ILcdBounds pointBoundsTol = getGraph().getTopologyUtil().createBoundsTolerance(aPoint);

    // Edge bounds that miss the tolerance box mean exterior, a tolerant hit on the edge means
    // boundary, and otherwise exact containment decides.
    if (!edge.getBounds().interacts2D(pointBoundsTol)) {
      return ELinGeometryRegion.EXTERIOR;
    }

    if (edge.locateTolerance2(aPoint, pointBoundsTol) != ELinGeometryRegion.EXTERIOR) {
      return ELinGeometryRegion.BOUNDARY;
    }

    return fBounds.contains2D(aPoint)
        ? ELinGeometryRegion.INTERIOR
        : ELinGeometryRegion.EXTERIOR;
  }

  public String getEdgeType() {
    return "mixed";
  }
}
