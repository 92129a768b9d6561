/*
 * Relates a polygon to a polyline by treating the polyline as a circle:
 * ShapeGeodesyUtil.getCircleRadius returns the radius and writes the matching center into
 * scratchPoint. Code 65 walks the polygon's edges against that circle, codes 1 and 17 combine 65,
 * 33 and a test of the center against the polygon, and code 33 asks the polyline itself whether it
 * contains each polygon vertex. relateAndCollect uses the spherical ellipse test with equal axes
 * for rhumb polygons and SegmentRelation.intersectsCircle otherwise. All calls share the three
 * scratch points held by the instance.
 */
package com.luciad.internal.arc;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.internal.geometry.PointBuffer;
import com.luciad.internal.shape.ShapeUtil;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.GeodesicPoint;

/**
 * Relation tests between an ArcShape and a polyline.
 */
class PolygonPolylineRelation extends AbstractIntersector {

  /**
   * Holds the circle center written by getCircleRadius; each relate and relateAndCollect call, the
   * recursive ones included, rewrites it.
   */
  private GeodesicPoint scratchPoint = new GeodesicPoint();
  private GeodesicPoint tempPointA = new GeodesicPoint();
  private GeodesicPoint tempPointB = new GeodesicPoint();

  PolygonPolylineRelation(Ellipsoid ellipsoid) {
    this.setEllipsoid(ellipsoid);
  }

  public PolygonPolylineRelation(Ellipsoid aEllipsoid, double aRadiusX, double aRadiusY) {
    setEllipsoid(aEllipsoid);
    setRadiusX(aRadiusX);
    setRadiusY(aRadiusY);
  }

  @Override
  public boolean relate(ILcdShape aGeodesicPolygon, ILcdShape aSkeletonGeodesicLineString, int aCode) {
    if (!GeometryRelator.boundsInteract(aGeodesicPolygon, aSkeletonGeodesicLineString)) {
      return false;
    }
    ILcdPolygon polygon = (ILcdPolygon) aGeodesicPolygon;
    ILcdShape polyline = aSkeletonGeodesicLineString;
    // scratchPoint receives the center that goes with the radius
    double radius = ShapeGeodesyUtil.getCircleRadius(polyline, getEllipsoid(), scratchPoint);

    int polygonPointCount = polygon.getPointCount();

    boolean result = false;
    switch (aCode) {
      // Overlap holds when an edge meets the circle, when every vertex lies in the polyline, or
      // when the polygon holds the center; evaluation stops at the first true.
      case 1:
        result = relate(aGeodesicPolygon, aSkeletonGeodesicLineString, 65) ||
                 relate(aGeodesicPolygon, aSkeletonGeodesicLineString, 33) ||
                 polygon.contains2D(scratchPoint);
        break;
      // Holds only when there is no edge contact, not every vertex lies in the polyline, and the
      // polygon holds the center.
      case 17:
        result = !relate(aGeodesicPolygon, aSkeletonGeodesicLineString, 65) &&
                 !relate(aGeodesicPolygon, aSkeletonGeodesicLineString, 33) &&
                 polygon.contains2D(scratchPoint);
        break;
      case 33:
        // Check whether all points of the polygon are within the polyline
        result = true;
        // A polygon without vertices keeps the initial true.
        int i = 0;
        while (i < polygonPointCount && result) {
          result = polyline.contains2D(polygon.getPoint(i));
          ++i;
        }
        break;
      case 65:
        // Test the closing edge first, then the other edges
        result = false;
        // The guard keeps index -1 from being read when the polygon has no points.
        if (polygonPointCount > 0) {
          result = SegmentRelation.relatesToCircle(polygon.getPoint(polygonPointCount - 1), polygon.getPoint(0),
                                                   polyline, scratchPoint, radius, getEllipsoid(), 65,
                                                   getPlainTolerance(), getTolerance(), tempPointA);
        }
        // The remaining edges run from vertex i - 1 to vertex i, stopping at the first one that
        // meets the circle.
        i = 1;
        while (!result && i < polygonPointCount) {
          result = SegmentRelation.relatesToCircle(polygon.getPoint(i - 1), polygon.getPoint(i),
                                                   polyline, scratchPoint, radius, getEllipsoid(), 65,
                                                   getPlainTolerance(), getTolerance(), tempPointA);
          ++i;
        }
        break;
    }
    return result;
  }

  @Override
  public boolean relateAndCollect(ILcdShape aGeodesicPolygon, ILcdShape aSkeletonGeodesicLineString, PointBuffer aPoints, boolean asLittleAsPossible) {
    if (!GeometryRelator.boundsInteract(aGeodesicPolygon, aSkeletonGeodesicLineString)) {
      return false;
    }

    ILcdPolygon polygon = (ILcdPolygon) aGeodesicPolygon;
    double radius = ShapeGeodesyUtil.getCircleRadius(aSkeletonGeodesicLineString, getEllipsoid(), scratchPoint);

    boolean aUseRhumbLines = ShapeUtil.isRhumb(aGeodesicPolygon);
    int polygonPointCount = polygon.getPointCount();

    boolean result = false;
    int i = 0;
    if (aUseRhumbLines) {
      //  Intersect
      while (i < polygonPointCount) {
        // The circle is passed as an ellipse with both axes equal to radius, rotation 0 and the
        // angle range 0 to 360.
        result = SphericalEllipseOverlap.sphericalEllipseIntersects(polygon.getPoint(i), polygon.getPoint((i + 1) % polygonPointCount),
                                                                    scratchPoint, radius, radius, 0, 0, 360,
                                                                    getEllipsoid(), getPlainTolerance(), getTolerance(), tempPointA, tempPointB, aPoints, asLittleAsPossible);

        if (result) {
          if (asLittleAsPossible) {
            // An intersection must have occurred, so we can leave the method.
            return true;
          }
        }
        ++i;
      }
    } else {
      //  Intersect
      while (i < polygonPointCount) {
        // Non-rhumb edges are tested directly against the circle center and radius; the modulo
        // closes the ring from the last vertex back to vertex 0.
        result = SegmentRelation.intersectsCircle(polygon.getPoint(i), polygon.getPoint((i + 1) % polygonPointCount),
                                                  scratchPoint,
                                                  radius,
                                                  getEllipsoid(),
                                                  getPlainTolerance(), getTolerance(), tempPointA, tempPointB, aPoints, asLittleAsPossible);

        if (result) {
          if (asLittleAsPossible) {
            // An intersection must have occurred, so we can leave the method.
            return true;
          }
        }
        ++i;
      }
    }
    // Without an early return, the answer depends on whether the buffer collected any point; a
    // null buffer gives false.
    return aPoints != null && aPoints.getPointCount() > 0;
  }

}
