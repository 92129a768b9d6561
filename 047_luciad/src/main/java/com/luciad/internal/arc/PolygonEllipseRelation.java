/*
 * Tests how a polygon relates to an ellipse, and collects the points where the polygon's edges
 * cross the ellipse outline. Relate codes 1, 17 and 33 are built from code 65, which walks the
 * polygon's edges against the ellipse, plus point-in-shape tests on the ellipse center and on the
 * polygon vertices. relateAndCollect picks a rhumb or a non-rhumb edge test from the polygon's
 * rhumb flag and walks every edge, including the closing one. Both entry points first reject pairs
 * whose bounds do not interact. The two scratch points are reused by every edge test on the
 * instance.
 */
package com.luciad.internal.arc;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.internal.geometry.PointBuffer;
import com.luciad.internal.shape.ShapeUtil;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.Geometry2D;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.GeodesicPoint;

/**
 * Relation tests between an ArcShape and an ellipse.
 */
class PolygonEllipseRelation extends AbstractIntersector {

  /**
   * Scratch output points handed to the edge tests on each call; their contents only matter within
   * a single call.
   */
  private GeodesicPoint tempPointA;
  private GeodesicPoint tempPointB;

  PolygonEllipseRelation(Ellipsoid ellipsoid) {
    tempPointA = new GeodesicPoint();
    tempPointB = new GeodesicPoint();
    this.setEllipsoid(ellipsoid);
  }

  public PolygonEllipseRelation(Ellipsoid aEllipsoid, double aRadiusX, double aRadiusY) {
    tempPointA = new GeodesicPoint();
    tempPointB = new GeodesicPoint();
    setEllipsoid(aEllipsoid);
    setRadiusX(aRadiusX);
    setRadiusY(aRadiusY);
  }

  @Override
  public boolean relate(ILcdShape aPolygon, ILcdShape aEllipse, int aCode) {
    if (!GeometryRelator.boundsInteract(aPolygon, aEllipse)) {
      return false;
    }

    ILcdPolygon polygon = (ILcdPolygon) aPolygon;
    Geometry2D ellipse = (Geometry2D) aEllipse;

    int pointCount = polygon.getPointCount();
    boolean result = false;
    switch (aCode) {
      // Overlap holds if any edge meets the ellipse, if every vertex lies inside it, or if the
      // polygon holds the ellipse center; evaluation runs left to right and stops at the first
      // true.
      case 1:
        result = relate(aPolygon, aEllipse, 65) ||
                 relate(aPolygon, aEllipse, 33) ||
                 polygon.contains2D(ellipse.getCenter());
        break;
      // Holds only when no edge meets the ellipse, not every vertex lies in the ellipse, and the
      // polygon holds the ellipse center, so the ellipse has no boundary contact and sits inside.
      case 17:
        result = !relate(aPolygon, aEllipse, 65) &&
                 !relate(aPolygon, aEllipse, 33) &&
                 polygon.contains2D(ellipse.getCenter());
        break;
      case 33:
        // Let's check if all points of the polygon are within the ellipse
        result = true;
        // With zero vertices the loop never runs and the result stays true.
        int i = 0;
        while (i < pointCount && result) {
          result = ellipse.contains2D(polygon.getPoint(i));
          ++i;
        }
        break;
      case 65:
        // Test the closing edge first, then the other edges
        result = false;
        // The pointCount guard keeps getPoint(-1) from being read for an empty polygon.
        if (pointCount > 0) {
          result = EllipseRelation3.relatesToEllipse(polygon.getPoint(pointCount - 1), polygon.getPoint(0), ellipse,
                                                     getEllipsoid(), 65, getPlainTolerance(), getTolerance(), tempPointA);
        }
        i = 1;
        while (!result && i < pointCount) {
          result = EllipseRelation3.relatesToEllipse(polygon.getPoint(i - 1), polygon.getPoint(i), ellipse,
                                                     getEllipsoid(), 65, getPlainTolerance(), getTolerance(), tempPointA);
          ++i;
        }
        break;
    }
    return result;
  }

  @Override
  public boolean relateAndCollect(ILcdShape aPolygon2, ILcdShape aEllipse, PointBuffer aPoints, boolean asLittleAsPossible) {
    if (!GeometryRelator.boundsInteract(aPolygon2, aEllipse)) {
      return false;
    }

    ILcdPolygon polygon = (ILcdPolygon) aPolygon2;
    Geometry2D ellipse = (Geometry2D) aEllipse;

    // A rhumb polygon uses the spherical ellipse test, given the center, both axes, the rotation
    // and the angle range 0 to 360; any other polygon uses EllipseRelation3.
    boolean aUseRhumbLines = ShapeUtil.isRhumb(aPolygon2);

    int i = 0;
    boolean result = false;
    int len = polygon.getPointCount();
    if (aUseRhumbLines) {
      while (i < len) {
        // (i + 1) % len wraps the last vertex to the first, so 4 vertices give the edges 0-1, 1-2,
        // 2-3 and 3-0.
        result = SphericalEllipseOverlap.sphericalEllipseIntersects(polygon.getPoint(i), polygon.getPoint((i + 1) % len),
                                                                    ellipse.getCenter(), ellipse.getA(), ellipse.getB(), ellipse.getRotAngle(), 0, 360,
                                                                    getEllipsoid(), getPlainTolerance(), getTolerance(), tempPointA, tempPointB,
                                                                    aPoints, asLittleAsPossible);
        if (result) {
          if (asLittleAsPossible) {
            return true;
          }
        }
        ++i;
      }
    } else {
      while (i < len) {
        result = EllipseRelation3.intersectsEllipse(polygon.getPoint(i),
                                                    polygon.getPoint((i + 1) % len),
                                                    ellipse,
                                                    getEllipsoid(),
                                                    getPlainTolerance(), getTolerance(), tempPointA, tempPointB, aPoints, asLittleAsPossible);
        if (result) {
          if (asLittleAsPossible) {
            return true;
          }
        }

        ++i;
      }
    }

    // Reached when asLittleAsPossible is false or no edge was hit; the answer then depends only on
    // whether the buffer gathered any point, and a null buffer gives false.
    return aPoints != null && aPoints.getPointCount() > 0;
  }

}
