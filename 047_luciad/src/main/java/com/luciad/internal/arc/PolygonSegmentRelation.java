/*
 * Relates a polygon to a single curve, read through its start and end points, and collects where
 * the polygon's edges meet it. relate first tests whether each end point lies inside the polygon
 * and combines those two results with the edge test of code 65; relateAndCollect runs
 * GeodesicPathIntersector on each polygon edge, closing edge included, with two reusable buffer
 * points.
 */
package com.luciad.internal.arc;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.internal.geometry.PointBuffer;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.GeodesicPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

/**
 * Tests relations between a polygon and a segment.
 */
class PolygonSegmentRelation extends AbstractIntersector {

  private final ILcd2DEditablePoint startBuffer = new GeodesicPoint();
  private final ILcd2DEditablePoint endBuffer = new GeodesicPoint();

  public PolygonSegmentRelation(Ellipsoid ellipsoid) {
    this.setEllipsoid(ellipsoid);
  }

  public PolygonSegmentRelation(Ellipsoid aEllipsoid, double aRadiusX, double aRadiusY) {
    this.setEllipsoid(aEllipsoid);
    setRadiusX(aRadiusX);
    setRadiusY(aRadiusY);
  }

  @Override
  public boolean relate(ILcdShape aGeodesicPolygon, ILcdShape aGeodesicSegment, int aCode) {
    if (!GeometryRelator.boundsInteract(aGeodesicPolygon, aGeodesicSegment)) {
      return false;
    }

    ILcdPolygon polygon = (ILcdPolygon) aGeodesicPolygon;
    ILcdCurve segment = (ILcdCurve) aGeodesicSegment;

    boolean startContained = polygon.contains2D(segment.getStartPoint());
    boolean endContained = polygon.contains2D(segment.getEndPoint());

    switch (aCode) {
      case 1:
        return startContained || endContained || relate(aGeodesicPolygon, aGeodesicSegment, 65);
      // Code 33 is never reported for this pair.
      case 33:
        return false;
      // Both ends inside is not enough: the curve could leave and re-enter the polygon, which an
      // edge crossing reveals.
      case 17:
        return startContained && endContained && !relate(aGeodesicPolygon, aGeodesicSegment, 65);
      // With exactly one end inside, the curve must cross the boundary, so the edge walk runs only
      // when both ends are on the same side.
      case 65:
        // Exactly one end point inside the polygon, or an edge intersection
        return (startContained && !endContained) ||
               (!startContained && endContained) ||
               relateAndCollect(aGeodesicPolygon, aGeodesicSegment, null, true);
      default:
        // Unsupported relation
        return false;
    }
  }

  @Override
  public boolean relateAndCollect(ILcdShape aGeodesicPolygon, ILcdShape aGeodesicSegment, PointBuffer aPoints, boolean asLittleAsPossible) {
    if (!GeometryRelator.boundsInteract(aGeodesicPolygon, aGeodesicSegment)) {
      return false;
    }

    ILcdPolygon polygon = (ILcdPolygon) aGeodesicPolygon;
    ILcdCurve segment = (ILcdCurve) aGeodesicSegment;

    int polygonPointCount = polygon.getPointCount();
    int i = 0;
    boolean hasIntersect = false;
    while (i < polygonPointCount) {
      // The modulo wraps to vertex 0 for the closing edge; startBuffer and endBuffer are scratch
      // output reused for each edge.
      hasIntersect = GeodesicPathIntersector.intersectsShape(polygon.getPoint(i), polygon.getPoint((i + 1) % polygonPointCount),
                                                             segment, getEllipsoid(), getPlainTolerance(), getTolerance(),
                                                             startBuffer, endBuffer, aPoints, asLittleAsPossible);
      if (hasIntersect) {
        if (asLittleAsPossible) {
          // Ok, that's all we need to know.
          return true;
        }
      }
      ++i;
    }

    // Without an early return, the answer depends on whether the buffer collected any point; a
    // null buffer gives false.
    return aPoints != null && aPoints.getPointCount() > 0;
  }

}
