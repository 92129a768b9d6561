package com.luciad.internal.geodesy;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.TLcdSphereUtil;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatBounds;

/**
 * Computes a surface area or a planar area of a point list.
 */
public class GeodesicAreaCalculator {

  /**
   * Returns 0 for two points or fewer. Small shapes use planar triangles with longitudes scaled by
   * the cosine of latitude; larger ones may use spherical triangles.
   */
  public static double computeArea(ILcdPointList aPts, ILcdEllipsoid aEllipsoid) {
    if (aPts.getPointCount() <= 2) {
      return 0.0;
    }

    // Treat the shape as a small shape if every edge is shorter than 10 degrees.
    boolean always_cartesian = false;
    // The value is a squared length in degrees, so the limit of 100.0 means every edge is shorter
    // than 10 degrees; a 6 by 8 degree edge gives 100 and is not small.
    double largest_lon_lat_distance = maxSquaredEdgeLength(aPts);
    if (largest_lon_lat_distance < 100.0) {
      always_cartesian = true;
    }

    return polygonArea(aPts, aEllipsoid, always_cartesian, true);
  }

  /**
   * Treats coordinates as plain planar values: no cosine scaling and no ellipsoid, so every
   * triangle is planar.
   */
  public static double computePlanarArea(ILcdPointList aPts) {
    if (aPts.getPointCount() <= 2) {
      return 0.0;
    }

    return polygonArea(aPts, null, true, false);
  }

  /**
   * Calculates the area of a spherical polygon.
   * @param aPts           A list of (lon, lat) points.
   * @param aEllipsoid     The ellipsoid the points are on. If the ellipsoid is null a sphere
   *                       is assumed.
   * @param aAlwaysCartesian If true, every triangle is computed as a planar triangle.
   * @param aMultiplyByCosine If true, the longitudes are scaled by the cosine of the latitude.
   * @return the area of the polygon.
   */
  private static double polygonArea(ILcdPointList aPts, ILcdEllipsoid aEllipsoid, boolean aAlwaysCartesian, boolean aMultiplyByCosine) {
    // Calculate the center point of the shape.
    ILcdPoint center_point = computeCenterPoint(aPts);

    // Compute the shape area by summing over the different triangles
    // that can be constructed from the center point and the edges of the shape.
    double area = 0.0;
    int point_count = aPts.getPointCount();

    // The triangles fan out from the bounds center; the edge from the last point back to point 0
    // is included through the modulo on the second index.
    int next_second_point = 1;

    ILcdPoint p1 = aPts.getPoint(next_second_point - 1);
    ILcdPoint p2 = aPts.getPoint(next_second_point);

    // check for invalid points
    while (isSamePoint(center_point, p1) || isSamePoint(p1, p2) || isSamePoint(p2, center_point)) {
      if (++next_second_point > point_count) {
        return area;
      }
      p1 = aPts.getPoint(next_second_point - 1);
      p2 = aPts.getPoint(next_second_point % point_count);
    }

    while (next_second_point <= point_count) {
      double triangle_area = triangleArea(center_point,
                                          p1,
                                          p2,
                                          aEllipsoid,
                                          aAlwaysCartesian,
                                          aMultiplyByCosine);
      area += triangle_area;

      // Once the index passes the point count, the outer loop ends after the closing edge.
      if (++next_second_point <= point_count) {
        p1 = aPts.getPoint(next_second_point - 1);
        p2 = aPts.getPoint(next_second_point % point_count);
        // check for invalid points
        while (isSamePoint(center_point, p1) || isSamePoint(p1, p2) || isSamePoint(p2, center_point)) {
          if (++next_second_point > point_count) {
            return area;
          }
          p1 = aPts.getPoint(next_second_point - 1);
          p2 = aPts.getPoint(next_second_point % point_count);
        }
      }
    }

    return area;
  }

  /**
   * Includes the closing edge from the last point to point 0. Longitude differences are not
   * wrapped, so an edge across the antimeridian counts as long.
   */
  private static double maxSquaredEdgeLength(ILcdPointList aPts) {
    if (aPts.getPointCount() <= 2) {
      return 0.0;
    }

    ILcdPoint p0 = aPts.getPoint(0);
    ILcdPoint p1 = aPts.getPoint(1);

    double dx = p1.getX() - p0.getX();
    double dy = p1.getY() - p0.getY();

    int point_count = aPts.getPointCount();
    double largest_squared_distance = dx * dx + dy * dy;

    for (int i = 1; i < point_count; i++) {
      p0 = aPts.getPoint(i);
      p1 = aPts.getPoint((i + 1) % point_count);

      dx = p1.getX() - p0.getX();
      dy = p1.getY() - p0.getY();

      double squared_distance = dx * dx + dy * dy;
      if (squared_distance > largest_squared_distance) {
        largest_squared_distance = squared_distance;
      }
    }

    return largest_squared_distance;
  }

  /**
   * Returns the decimal degree coordinates of the center point of a point list.
   * @param aPts A list of points
   * @return the decimal degree coordinates of the center point of the list.
   */
  private static ILcdPoint computeCenterPoint(ILcdPointList aPts) {
    TLcdLonLatBounds bounds = new TLcdLonLatBounds();
    bounds.move2D(aPts.getPoint(0));
    bounds.setToIncludePoint2D(aPts.getPoint(1));

    TLcdLonLatBounds temp_bounds = new TLcdLonLatBounds();

    for (int i = 1; i < aPts.getPointCount(); i++) {
      ILcdPoint point0 = aPts.getPoint(i);
      ILcdPoint point1 = aPts.getPoint((i + 1) % aPts.getPointCount());
      temp_bounds.move2D(point0);
      temp_bounds.setWidth(0.0);
      temp_bounds.setHeight(0.0);

      temp_bounds.setToIncludePoint2D(point1);
      bounds.setTo2DUnion(temp_bounds);
    }

    // Bounds wider than 270 degrees are taken to go around a pole; the center then moves to the
    // pole on the side where the top of the bounds is above or below the equator.
    ILcd2DEditablePoint anchor = bounds.getLocation().cloneAs2DEditablePoint();

    // Check for weird polygon bounds.
    if (bounds.getWidth() > 270.0 && bounds.getLocation().getY() + bounds.getHeight() > 0.0) {
      anchor.move2D(0.0, 90.0);
      return anchor;
    }
    if (bounds.getWidth() > 270.0 && bounds.getLocation().getY() + bounds.getHeight() < 0.0) {
      anchor.move2D(0.0, -90.0);
      return anchor;
    }
    // return the center point.
    anchor.translate2D(bounds.getWidth() / 2.0, bounds.getHeight() / 2.0);
    return anchor;
  }

  /**
   * Compares coordinates within 1e-10 on each axis, not exact equality.
   */
  private static boolean isSamePoint(ILcdPoint aP1, ILcdPoint aP2) {
    final double TOLERANCE = 1.0e-10;
    return (Math.abs(aP1.getX() - aP2.getX()) < TOLERANCE && Math.abs(aP1.getY() - aP2.getY()) < TOLERANCE);
  }

  private static double triangleArea(ILcdPoint point0,
                                     ILcdPoint point1,
                                     ILcdPoint point2,
                                     ILcdEllipsoid aEllipsoid,
                                     boolean aAlwaysCartesian,
                                     boolean aMultiplyByCosine) {
    boolean cartesian = isCartesianTriangle(point0, point1, point2, aAlwaysCartesian);
    if (cartesian) {
      return cartesianTriangleArea(point0, point1, point2, aMultiplyByCosine);
    }
    return sphericalTriangleArea(point0, point1, point2, aEllipsoid);
  }

  private static boolean isCartesianTriangle(ILcdPoint point0,
                                             ILcdPoint point1,
                                             ILcdPoint point2,
                                             boolean aAlwaysCartesian) {

    double min_lon = Math.min(point0.getX(), Math.min(point1.getX(), point2.getX()));
    double max_lon = Math.max(point0.getX(), Math.max(point1.getX(), point2.getX()));
    double min_lat = Math.min(point0.getY(), Math.min(point1.getY(), point2.getY()));
    double max_lat = Math.max(point0.getY(), Math.max(point1.getY(), point2.getY()));

    double dist_lon = max_lon - min_lon;
    double dist_lat = max_lat - min_lat;

    // Reduces the longitude span so a triangle crossing the antimeridian is measured by its short
    // way round.
    while (dist_lon >= 180.0) {
      dist_lon -= 360.0;
    }
    dist_lon = Math.abs(dist_lon);
    // Planar only when the span product is below 1e-5 and both spans are below 0.01 degrees,
    // unless the caller forces it.
    boolean cartesian = dist_lon * dist_lat < 1e-5 && Math.max(dist_lon, dist_lat) < .01;

    return cartesian || aAlwaysCartesian;
  }


  /**
   * Calculates the area of small triangles. <p> Throughout the triangle area calculation, we assume that the earth is a sphere.
   * @param point0 A point
   * @param point1 A point
   * @param point2 A point
   * @return the area of the triangle.
   */
  private static double cartesianTriangleArea(ILcdPoint point0, ILcdPoint point1, ILcdPoint point2, boolean aMultiplyByCosine) {
    double x0 = point0.getX();
    double y0 = point0.getY();
    double x1 = point1.getX();
    double y1 = point1.getY();
    double x2 = point2.getX();
    double y2 = point2.getY();

    // Set everything relative to x0.
    while (x1 - x0 >= 180.0) {
      x1 -= 360.0;
    }

    while (x1 - x0 <= -180.0) {
      x1 += 360.0;
    }

    while (x2 - x0 >= 180.0) {
      x2 -= 360.0;
    }

    while (x2 - x0 <= -180.0) {
      x2 += 360.0;
    }

    // Pre-compute the cosine factors. this will make the polygon a cartesian polygon instead of a spherical one.
    if (aMultiplyByCosine) {
      x0 *= point0.getCosY();
      x1 *= point1.getCosY();
      x2 *= point2.getCosY();
    }

    // Calculate the triangle area.
    double area = 0.5 * (-x1 * y0 + x2 * y0 + x0 * y1 - x2 * y1 - x0 * y2 + x1 * y2);

    // Equals (pi / 180)^2, so one square degree gives about 0.000305 square radians.
    area *= 0.00030461741978670857;  //square degrees to square radians

    return area;
  }

  /**
   * Calculates the area of a triangle from the angles between the azimuths of its edges.
   * @param aP1 A point
   * @param aP2 A point
   * @param aP3 A point
   * @return the area of the triangle.
   */
  private static double sphericalTriangleArea(ILcdPoint aP1, ILcdPoint aP2, ILcdPoint aP3, ILcdEllipsoid aEllipsoid) {
  final double a;
  final double b;
  final double c;
  final double A;
  final double B;
  final double C;

  if (aEllipsoid != null) {
    a = aEllipsoid.forwardAzimuth2D(aP1, aP2);
    b = aEllipsoid.forwardAzimuth2D(aP1, aP3);

    A = aEllipsoid.forwardAzimuth2D(aP2, aP1);
    C = aEllipsoid.forwardAzimuth2D(aP2, aP3);

    B = aEllipsoid.forwardAzimuth2D(aP3, aP1);
    c = aEllipsoid.forwardAzimuth2D(aP3, aP2);
  }
  else {
    a = TLcdSphereUtil.forwardAzimuth2D(aP1, aP2);
    b = TLcdSphereUtil.forwardAzimuth2D(aP1, aP3);
    A = TLcdSphereUtil.forwardAzimuth2D(aP2, aP1);
    C = TLcdSphereUtil.forwardAzimuth2D(aP2, aP3);
    B = TLcdSphereUtil.forwardAzimuth2D(aP3, aP1);
    c = TLcdSphereUtil.forwardAzimuth2D(aP3, aP2);
  }

		// Each interior angle is the difference of two azimuths taken from the same vertex, moved
		// into the range 0 to 2 pi.
		double a1 = b - a;
		double a2 = A - C;
		double a3 = c - B;

		if (b < a) a1 += 2 * Math.PI;
		if (A < C) a2 += 2 * Math.PI;
		if (c < B) a3 += 2 * Math.PI;

		// The sum of the angles minus pi gives a spherical excess with reversed sign, so its sign
		// follows the vertex order.
		double TriangleArea = Math.PI - a1 - a2 - a3;
		// Results below -2 pi are shifted by 4 pi, keeping the value inside the range of the whole
		// sphere.
		if (TriangleArea < -(2.0 * Math.PI)) TriangleArea += 4.0 * Math.PI;
		return TriangleArea;
	}
}
