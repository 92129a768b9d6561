/*
 * Wraps the geometry returned by a JTS operation, so it can travel as a model shape and be fed
 * back into further operations. Bounds, focus point and containment are answered from that
 * geometry in the plane, ignoring Z. toSurfaceList turns its polygons back into model polygons and
 * complex polygons, dropping points, lines and empty parts.
 */
package com.luciad.internal.ais.geometry.jts;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.TLcdComplexPolygon;
import com.luciad.shape.TLcdShapeList;
import com.luciad.shape.shape2D.TLcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape2D.TLcdXYPolygon;

import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Envelope;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.geom.LineString;
import org.locationtech.jts.geom.Polygon;

import java.util.ArrayList;
import java.util.List;

/**
 * A shape that is the result of a geometry operation: a JTS geometry in the XY coordinates of the
 * model. Its areas become shapes of the model through {@link #toSurfaceList()}.
 */
public class TLinJTSShape implements ILcdShape {

  /**
   * Kept as given and not copied; getGeometry returns this same instance, so changes made to it
   * show through.
   */
  private final Geometry fGeometry;

  public TLinJTSShape(Geometry aGeometry) {
    fGeometry = aGeometry;
  }

  public Geometry getGeometry() {
    return fGeometry;
  }

  /**
   * @return a shape list with a polygon for each area of the geometry (a complex polygon for an
   *         area with holes)
   */
  public ILcdShapeList toSurfaceList() {
    List<ILcdShape> shapes = new ArrayList<>();
    // A lone Polygon counts as one geometry and a MultiPolygon as several, so this loop covers
    // both. Parts that are not polygons are skipped.
    for (int i = 0; i < fGeometry.getNumGeometries(); i++) {
      if (fGeometry.getGeometryN(i) instanceof Polygon polygon && !polygon.isEmpty()) {
        if (polygon.getNumInteriorRing() == 0) {
          shapes.add(toPolygon(polygon.getExteriorRing()));
        } else {
          // Slot 0 holds the exterior ring and the holes follow, so a polygon with two holes gives
          // an array of three.
          ILcdPolygon[] rings = new ILcdPolygon[polygon.getNumInteriorRing() + 1];
          rings[0] = toPolygon(polygon.getExteriorRing());
          for (int r = 0; r < polygon.getNumInteriorRing(); r++) {
            rings[r + 1] = toPolygon(polygon.getInteriorRingN(r));
          }
          shapes.add(new TLcdComplexPolygon(rings));
        }
      }
    }
    return new TLcdShapeList(shapes.toArray(new ILcdShape[0]));
  }

  private static ILcdPolygon toPolygon(LineString aRing) {
    TLcd2DEditablePointList points = new TLcd2DEditablePointList();
    Coordinate[] coordinates = aRing.getCoordinates();
    // a JTS ring repeats its first point at the end, a polygon of the model closes itself
    for (int i = 0; i < coordinates.length - 1; i++) {
      points.insert2DPoint(i, coordinates[i].x, coordinates[i].y);
    }
    return new TLcdXYPolygon(points);
  }

  @Override
  public ILcdBounds getBounds() {
    Envelope envelope = fGeometry.getEnvelopeInternal();
    return new TLcdXYBounds(envelope.getMinX(), envelope.getMinY(), envelope.getWidth(), envelope.getHeight());
  }

  @Override
  public ILcdPoint getFocusPoint() {
    // centre() is null for the envelope of an empty geometry, which then yields the point (0, 0).
    Coordinate center = fGeometry.getEnvelopeInternal().centre();
    return new TLcdXYPoint(center == null ? 0 : center.x, center == null ? 0 : center.y);
  }

  @Override
  public boolean contains2D(ILcdPoint aPoint) {
    return contains2D(aPoint.getX(), aPoint.getY());
  }

  @Override
  public boolean contains2D(double aX, double aY) {
    // Under the JTS contains predicate a point lying exactly on the boundary is not contained.
    return fGeometry.contains(new GeometryFactory().createPoint(new Coordinate(aX, aY)));
  }

  @Override
  public boolean contains3D(ILcdPoint aPoint) {
    // Z is ignored, so the 3D tests answer just as the 2D ones do.
    return contains2D(aPoint);
  }

  @Override
  public boolean contains3D(double aX, double aY, double aZ) {
    return contains2D(aX, aY);
  }

  @Override
  public Object clone() {
    // JTS copy is deep, so the clone shares no coordinates with this shape.
    return new TLinJTSShape(fGeometry.copy());
  }
}
