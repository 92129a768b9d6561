/*
 * Relates a polygon to a buffered shape whose base ellipse and per-segment bounds come from
 * ShapeGeodesyUtil. After two bounds filters, a shape without buffer width is handed with its base
 * shape to a PolygonPolylineIntersector; otherwise the codes combine point containment in both
 * directions with an edge-crossing pass. That pass, relateAndCollect, feeds each polygon edge to a
 * ShapeProximity instance. The overridden setters forward the ellipsoid and radii to the delegate,
 * so both intersectors use the same settings.
 */
package com.luciad.internal.arc;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.internal.geometry.PointBuffer;
import com.luciad.internal.shape.ShapeUtil;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.Ellipse2D2;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.GeodesicPoint;

class PolygonGeodesicRelation extends AbstractIntersector {

  /**
   * Finds where one polygon edge crosses the buffered shape; one instance serves every call.
   */
  private ShapeProximity edgeChecker = new ShapeProximity();
  private PolygonPolylineIntersector delegate;

  /**
   * Only the first slot is used here, as scratch output for the point containment tests.
   */
  private GeodesicPoint[] scratchPoints = new GeodesicPoint[]{new GeodesicPoint(), new GeodesicPoint(), new GeodesicPoint()};

  public PolygonGeodesicRelation(Ellipsoid ellipsoid) {
    // The delegate must exist before setEllipsoid runs, because the overridden setter forwards to
    // it; swapping these lines would dereference a null delegate.
    this.delegate = new PolygonPolylineIntersector(ellipsoid);
    this.setEllipsoid(ellipsoid);
  }

  public PolygonGeodesicRelation(Ellipsoid aEllipsoid, double aRadiusX, double aRadiusY) {
    this(aEllipsoid);
    setRadiusX(aRadiusX);
    setRadiusY(aRadiusY);
  }

  /**
   * Keeps the delegate's ellipsoid in step with this instance's, since shapes without buffer width
   * are related by the delegate.
   */
  @Override
  public void setEllipsoid(Ellipsoid aEllipsoid) {
    delegate.setEllipsoid(aEllipsoid);
    super.setEllipsoid(aEllipsoid);
  }

  @Override
  public void setRadiusY(double aRadiusY) {
    delegate.setRadiusY(aRadiusY);
    super.setRadiusY(aRadiusY);
  }

  @Override
  public void setRadiusX(double aRadiusX) {
    delegate.setRadiusX(aRadiusX);
    super.setRadiusX(aRadiusX);
  }

  @Override
  public boolean relate(ILcdShape aGeodesicPolygon, ILcdShape aBufferedDisplacedViewShape, int aCode) {
    if (!GeometryRelator.boundsInteract(aGeodesicPolygon, aBufferedDisplacedViewShape)) {
      return false;
    }

    ILcdPolygon polygon = (ILcdPolygon) aGeodesicPolygon;
    ILcdShape bufferedDisplacedViewShape = aBufferedDisplacedViewShape;
    Ellipse2D2 baseShape = ShapeGeodesyUtil.getBufferBaseShape(bufferedDisplacedViewShape, getEllipsoid());

    int polygonPointCount = polygon.getPointCount();
    int baseShapePointCount = baseShape.getPointCount();

    // Per-segment bounds give a tighter filter than the shape's overall bounds: the polygon may
    // overlap the overall box yet miss every segment box.
    ILcdBounds[] polygonSegmentBounds = ShapeGeodesyUtil.getSegmentBounds(bufferedDisplacedViewShape, getEllipsoid());

    // Check whether the polygon bounds interact with any segment bounds
    if (!ShapeGeodesyUtil.boundInteractsAny(polygon.getBounds(), polygonSegmentBounds)) {
      return false;
    }

    if (!ShapeGeodesyUtil.hasBufferWidth(bufferedDisplacedViewShape)) {
      // Without a buffer width, the base shape is related directly
      return delegate.relate(aGeodesicPolygon, baseShape, aCode);
    }

    boolean result = false;
    switch (aCode) {
      case 1:
        // Start with the easiest test!
        int i = 0;
        while (!result && i < baseShapePointCount) {
          result = polygon.contains2D(baseShape.getPoint(i));
          ++i;
        }
        // if that didn't work, let's try the corners of the polygon
        i = 0;
        while (!result && i < polygonPointCount) {
          result = ShapeGeodesyUtil.containsPoint(polygon.getPoint(i), bufferedDisplacedViewShape, getEllipsoid(), getPlainTolerance(), getTolerance(), scratchPoints[0]);
          ++i;
        }
        // Neither shape has a point inside the other, so only an edge crossing can still make them
        // overlap.
        if (!result) {
          result = relate(aGeodesicPolygon, aBufferedDisplacedViewShape, 65);
        }
        break;
      case 17:
        // All points of the base shape must be inside the polygon
        result = true;
        i = 0;
        while (result && i < baseShapePointCount) {
          result = polygon.contains2D(baseShape.getPoint(i));
          ++i;
        }
        // Every base point inside is not enough: a polygon edge could still cut through the
        // buffer, so any crossing rules containment out.
        if (result) {
          result = !relate(aGeodesicPolygon, aBufferedDisplacedViewShape, 65);
        }
        break;
      case 33:
        // All corners of the polygon must be inside the buffered shape
        result = true;
        i = 0;
        while (result && i < polygonPointCount) {
          result = ShapeGeodesyUtil.containsPoint(polygon.getPoint(i), bufferedDisplacedViewShape, getEllipsoid(), getPlainTolerance(), getTolerance(), scratchPoints[0]);
          ++i;
        }
        if (result) {
          result = !relate(aGeodesicPolygon, aBufferedDisplacedViewShape, 65);
        }
        break;
      case 65:
        // A null buffer with asLittleAsPossible set makes relateAndCollect stop at the first
        // crossing edge.
        result = relateAndCollect(aGeodesicPolygon, aBufferedDisplacedViewShape, null, true);
        break;
    }
    return result;
  }

  @Override
  public boolean relateAndCollect(ILcdShape aPolygon, ILcdShape aTile, PointBuffer aPoints, boolean asLittleAsPossible) {
    if (!GeometryRelator.boundsInteract(aPolygon, aTile)) {
      return false;
    }

    ILcdPolygon polygon = (ILcdPolygon) aPolygon;
    boolean aUseRhumbLines = ShapeUtil.isRhumb(aPolygon);

    int polygonPointCount = polygon.getPointCount();
    boolean result;

    // Each edge runs from a vertex to the next, and the modulo closes the ring from the last
    // vertex back to the first; an empty polygon runs no edges.
    for (int i = 0; i < polygonPointCount; ++i) {
      // Intersect.
      result = edgeChecker.collectCrossings(polygon.getPoint(i), polygon.getPoint((i + 1) % polygonPointCount), aUseRhumbLines, aTile, getEllipsoid(), getPlainTolerance(), getTolerance(), aPoints, asLittleAsPossible);
      if (result) {
        if (asLittleAsPossible) {
          // We already know for sure we have an intersection
          return true;
        }
      }
    }

    // Without an early return, the answer depends on whether the buffer collected any point; a
    // null buffer gives false.
    return aPoints != null && aPoints.getPointCount() > 0;
  }

}
