/*
 * Represents a single polygon in the graph as one closed ring edge, with consecutive duplicate
 * points removed. Containment and tolerant location use the topology util's inside test after a
 * bounds rejection. addPolygonToGraph lets a caller choose which regions lie on each side of the
 * ring, so the same code serves plain polygons and the rings of a complex polygon.
 */
package com.luciad.internal.geometry2.util.shape;

import com.luciad.internal.geometry2.ELinGeometryRegion;
import com.luciad.internal.geometry2.graph.TLinCoordinate;
import com.luciad.internal.geometry2.graph.TLinLabel;
import com.luciad.internal.geometry2.graph.edge.ALinEdge;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdShape;

/**
 * Provides geometry util methods for an ILcdPolygon geometry consisting of ALinEdge objects
 * of elliptic curves.
 */
public abstract class ALinPolygonUtil//it's not always TLinPolygonUtil for the complex polygon (ie lonlat, projected, ...)
        extends ALin2DShapeUtil {

  /**
   * Protected and non-final because TLinComplexPolygonUtil repoints it to each ring in turn.
   */
  protected ILcdPolygon fPolygon;

  public ALinPolygonUtil(ILcdPolygon aPolygon) {
    this.fPolygon = aPolygon;
  }

  // Implementations of ILinShapeUtil methods.

  public ILcdShape getShape() {
    return fPolygon;
  }

  public boolean contains2D(ILcdPoint aPoint) {
    if (!fPolygon.getBounds().interacts2D(aPoint.getBounds())) {
      return false;
    }
    return getGraph().getTopologyUtil().inside(aPoint, fPolygon);
  }

  public boolean contains2D(ALinEdge aEdge) {
    ILcdBounds shapeBounds = fPolygon.getBounds();
    for (int i = 0; i < aEdge.getNrVertices(); ++i) {
      if (!shapeBounds.interacts2D(aEdge.getVertex(i).fPoint.getBounds())) {
        return false;
      }
    }
    return getGraph().getTopologyUtil().inside(aEdge.getVertex(0).fPoint, fPolygon);
  }

  public ELinGeometryRegion locateTolerance(ILcdPoint aPoint) {
    // Relies on the polygon's edge being at position 0 of the graph edge list.
    ALinEdge edge = getGraph().getEdgeList().get(0);
    ILcdBounds pointBoundsTol = getGraph().getTopologyUtil().createBoundsTolerance(aPoint);
    if (!edge.getBounds().interacts2D(pointBoundsTol)) {
      return ELinGeometryRegion.EXTERIOR;
    }
    if (edge.locateTolerance2(aPoint, pointBoundsTol) != ELinGeometryRegion.EXTERIOR) {
      return ELinGeometryRegion.BOUNDARY;
    }
    return getGraph().getTopologyUtil().inside(aPoint, fPolygon) ? ELinGeometryRegion.INTERIOR : ELinGeometryRegion.EXTERIOR;
  }

  /**
   * Provides the functionality to add the polygon to a possibly invalid graph construction status (this is useful
   * in the TLinComplexPolygonUtil class).
   */
  protected void addPolygonToGraph(ELinGeometryRegion aCWLocationLeft, ELinGeometryRegion aCWLocationRight) throws CloneNotSupportedException {
    // One slot more than the point count leaves room for the closing coordinate appended below.
    TLinCoordinate[] coordinates = new TLinCoordinate[fPolygon.getPointCount() + 1];
    ILcdPoint point0 = fPolygon.getPoint(0);
    ILcdPoint previous = point0;
    coordinates[0] = new TLinCoordinate(point0);
    int index = 1;
    for (int i = 1; i < fPolygon.getPointCount(); ++i) {
      ILcdPoint point = fPolygon.getPoint(i);
      // Consecutive equal points are dropped. Points P, P, Q, R become P, Q, R.
      if (!previous.equals(point)) {
        coordinates[index] = new TLinCoordinate(point);
        ++index;
        previous = point;
      }
    }
    // Closes the ring when the last kept point differs from the first, so P, Q, R becomes P, Q, R,
    // P, reusing the first coordinate object.
    if (!coordinates[index - 1].fPoint.equals(coordinates[0].fPoint)) {
      coordinates[index] = coordinates[0];
      ++index;
    }
    // Trims the array to the coordinates actually kept. In the example, 4 of 5 slots are used, so
    // a 4-element array is built.
    if (index < coordinates.length) {

      TLinCoordinate[] newCoordinates = new TLinCoordinate[index];
      for (int i = 0; i < index; ++i) {
        newCoordinates[i] = coordinates[i];
      }
      coordinates = newCoordinates;
    }
    TLinLabel label;
    // Orientation 0 keeps the left/right regions in the order given; any other orientation swaps
    // them, so the labelled sides follow the ring's actual direction.
    if (fPolygon.getOrientation() == 0) {
      label = new TLinLabel(ELinGeometryRegion.BOUNDARY, aCWLocationLeft, aCWLocationRight);
    } else {
      label = new TLinLabel(ELinGeometryRegion.BOUNDARY, aCWLocationRight, aCWLocationLeft);
    }
    getGraph().addEdge(createEdge(coordinates, label));
  }

  protected abstract ALinEdge createEdge(TLinCoordinate[] coordinates, TLinLabel label);
}
