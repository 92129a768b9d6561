package com.luciad.internal.shape;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.geodesy.Geodesics;
import com.luciad.internal.shape.shape2D.EllipseCore;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.shape2D.BufferedShape;
import com.luciad.shape.shape2D.GeodesicPolyline2;
import com.luciad.shape.shape2D.GeodesicSegment;
import com.luciad.shape.shape2D.MutableGeoPoint;
import com.luciad.shape.shape2D.MutablePoint2;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.shape.shape2D.Polygon2D2;
import com.luciad.util.Cache;

public class ShapeGeometries {

  /**
   * Keys are prefixed with the class name so they do not collide with other entries in the
   * ellipse's cache.
   */
  private static final String GEODETIC_POLYGON_KEY = ShapeGeometries.class.getName() + ".geodeticPolygon";
  private static final String RECTANGLE_POLYGON_KEY = ShapeGeometries.class.getName() + ".rectanglePolygon";

  /**
   * An axis shorter than this is treated as zero, and the ellipse is reduced to a line.
   */
  private static final double EPSILON = 1e-10;

  /**
   * Creates the spherical correct polygon from of the current ellipse geometry.
   * The return shape may be cached inside the ellipse and the given ellipse
   * SHOULD not be modified.
   *
   * @return a shape that approximates the ellipse
   */
  public static ILcdPolygon toGeodeticPolygon(EllipseCore aEllipse, Ellipsoid aEllipsoid) {
    // A cached result is returned as is. It is not recomputed if the ellipse changed after it was
    // stored, and callers share the returned instance.
    if (aEllipse instanceof Cache) {
      ILcdPolygon cachedShape = (ILcdPolygon) ((Cache) aEllipse).getCachedObject(GEODETIC_POLYGON_KEY);
      if(cachedShape != null)
        return cachedShape;
    }

    ILcdPolygon polygon;

    MutablePoint2 c1 = new MutableGeoPoint();
    MutablePoint2 c2 = new MutableGeoPoint();

    // With A near zero, the ellipse collapses to a two-point geodesic line between corner points 1
    // and 3.
    if (Math.abs(aEllipse.getA()) < EPSILON) {
      // Shape is a line along B
      GeodesicPolyline2 pp = new GeodesicPolyline2();
      aEllipse.setCornerPoint(1, c1);
      aEllipse.setCornerPoint(3, c2);
      pp.insert2DPoint(0, c1.getX(), c1.getY());
      pp.insert2DPoint(1, c2.getX(), c2.getY());
      polygon = pp;
    } else if (Math.abs(aEllipse.getB()) < EPSILON) {
      // Shape is a line along A
      GeodesicPolyline2 pp = new GeodesicPolyline2();
      aEllipse.setCornerPoint(0, c1);
      aEllipse.setCornerPoint(2, c2);
      pp.insert2DPoint(0, c1.getX(), c1.getY());
      pp.insert2DPoint(1, c2.getX(), c2.getY());
      polygon = pp;
    } else {
      // The approximation is the contour of a buffer of width B around the geodesic segment
      // between corner points 0 and 2.
      BufferedShape buffer = new BufferedShape();
      buffer.removeShapeAt(2);
      buffer.setWidth(aEllipse.getB());

      aEllipse.setCornerPoint(0, c1);
      aEllipse.setCornerPoint(2, c2);

      buffer.addShape(new GeodesicSegment(c1, c2));

      ILcdComplexPolygon thickGeodeticPolygon = Geodesics.bufferContour(buffer, aEllipsoid);
      // Only a single-curve contour is used. Any other curve count yields an empty polyline, which
      // is cached like any other result.
      if (thickGeodeticPolygon.getPolygonCount() == 1) {
        polygon = thickGeodeticPolygon.getPolygon(0);
      } else {
        // Otherwise fall back to an empty polyline.
        polygon = new GeodesicPolyline2();
      }
    }

    // All three branches are cached under the same key, including the empty fallback.
    if (aEllipse instanceof Cache) {
      ((Cache) aEllipse).insertIntoCache(GEODETIC_POLYGON_KEY, polygon);
    }
    return polygon;
  }

  /**
   * Creates the linear Cartesian polygon from of the current ellipse geometry.
   * The return shape may be cached inside the ellipse and the given ellipse
   * SHOULD not be modified.
   *
   * @return a rectangle polygon that approximates the ellipse
   */
  public static ILcdPolygon toRectanglePolygon(EllipseCore aEllipse){
    if (aEllipse instanceof Cache) {
      ILcdPolygon cachedShape = (ILcdPolygon) ((Cache) aEllipse).getCachedObject(RECTANGLE_POLYGON_KEY);
      if(cachedShape != null){
        return cachedShape;
      }
    }
    Polygon2D2 polygon = new Polygon2D2();

    MutablePoint2 outerPoint = new MutablePoint2D();
    MutablePoint2 centroid = new MutablePoint2D();

    //First rectangle corner
    double a2 = (90.0 + aEllipse.getRotAngle()) * 0.017453292519943295;
    // Despite its name, centroid holds corner point 0 for the first two corners and corner point 2
    // for the last two.
    aEllipse.setCornerPoint(0, centroid);
    outerPoint.move2D(centroid.getX() + aEllipse.getB() * Math.cos(a2), centroid.getY()
        + aEllipse.getB() * Math.sin(a2));
    polygon.insert2DPoint(0, outerPoint.getX(), outerPoint.getY());

    //Second rectangle corner
    a2 = (-90.0 + aEllipse.getRotAngle()) * 0.017453292519943295;
    outerPoint.move2D(centroid.getX() + aEllipse.getB() * Math.cos(a2), centroid.getY()
        + aEllipse.getB() * Math.sin(a2));
    polygon.insert2DPoint(1, outerPoint.getX(), outerPoint.getY());

    //Third rectangle corner
    aEllipse.setCornerPoint(2, centroid);
    // The order +90, -90 at point 0, then -90, +90 at point 2, walks around the rectangle without
    // the edges crossing.
    a2 = (-90.0 + aEllipse.getRotAngle()) * 0.017453292519943295;
    outerPoint.move2D(centroid.getX() + aEllipse.getB() * Math.cos(a2), centroid.getY()
        + aEllipse.getB() * Math.sin(a2));
    polygon.insert2DPoint(2, outerPoint.getX(), outerPoint.getY());

    //Fourth rectangle corner
    a2 = (90.0 + aEllipse.getRotAngle()) * 0.017453292519943295;
    outerPoint.move2D(centroid.getX() + aEllipse.getB() * Math.cos(a2), centroid.getY()
        + aEllipse.getB() * Math.sin(a2));
    polygon.insert2DPoint(3, outerPoint.getX(), outerPoint.getY());
    // Cached without a check on the rotation or axis length, so a degenerate ellipse caches a
    // rectangle with coincident corners.
    if (aEllipse instanceof Cache) {
      ((Cache) aEllipse).insertIntoCache(RECTANGLE_POLYGON_KEY, polygon);
    }

    return polygon;
  }
}
