package com.luciad.internal.geodesy;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.shape.WindingRule;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolygon;
import com.luciad.util.TLcdConstant;
import com.luciad.util.TLcdLonLatCoord;

import java.util.ArrayList;
import java.util.List;

/**
 * Utility methods for handling geodesics on a sphere.
 * <p/>
 * Most methods let the caller supply the sinx, cosx, siny, cosy values or an array
 * containing these values to eliminate the calculation of these values.
 */
public class TLinSphereUtil {

  /**
   * Takes the cached sine and cosine values from the point itself instead of recomputing them.
   */
  public static boolean polygonContains2D(ILcdPolygon aPolygon, ILcdPoint aPoint, WindingRule aWindingRule) {
    return polygonContains2D(
        aPolygon,
        aPoint.getX(), aPoint.getSinX(), aPoint.getCosX(),
        aPoint.getY(), aPoint.getSinY(), aPoint.getCosY(),
        aWindingRule
                            );
  }

  /**
   * Returns true when the location ({@code aLon}, {@code aLat}) is inside
   * the given polygon.
   *
   * @param aPolygon the polygon
   * @param aLon     the longitude of the location in decimal degrees
   * @param aLat     the latitude of the location in decimal degrees
   */
  public static boolean polygonContains2D(ILcdPolygon aPolygon, double aLon, double aLat) {
    return polygonContains2D(aPolygon, aLon, aLat, WindingRule.WIND_EVEN_ODD);
  }

  /**
   * Returns true when the location ({@code aLon}, {@code aLat}) is inside
   * the given polygon.
   *
   * @param aPolygon     the polygon
   * @param aLon         the longitude of the location in decimal degrees
   * @param aLat         the latitude of the location in decimal degrees
   * @param aWindingRule the winding rule
   */
  public static boolean polygonContains2D(ILcdPolygon aPolygon, double aLon, double aLat, WindingRule aWindingRule) {
    // Converts degrees to radians by multiplying by PI/180.
    double lon_radP = aLon * TLcdConstant.DEG2RAD;
    double lat_radP = aLat * TLcdConstant.DEG2RAD;
    double sin_lonP = Math.sin(lon_radP);
    double cos_lonP = Math.cos(lon_radP);
    double sin_latP = Math.sin(lat_radP);
    double cos_latP = Math.cos(lat_radP);
    return polygonContains2D(aPolygon, aLon, sin_lonP, cos_lonP, aLat, sin_latP, cos_latP, aWindingRule);
  }

  /**
   * Returns true when (sinLonP, cosLonP, sinLatP, cosLatP) is inside
   * the given polygon.
   *
   * @param aPolygon     the polygon
   * @param aLonP        the arc angle of the longitude of the location in decimal degrees.
   * @param aSinLonP     the sine of {@code aLonP}
   * @param aCosLonP     the cosine of {@code aLonP}
   * @param aLatP        the arc angle of the latitude of the location in decimal degrees.
   * @param aSinLatP     the sine of {@code aLatP}
   * @param aCosLatP     the cosine of {@code aLatP}
   * @param aWindingRule the winding rule
   */
  public static boolean polygonContains2D(
      ILcdPolygon aPolygon,
      double aLonP, double aSinLonP, double aCosLonP,
      double aLatP, double aSinLatP, double aCosLatP,
      WindingRule aWindingRule
  ) {
    // the spherical version of polygonContains2D(ILcdPolygon aPolygon, ILcdPoint aPoint).
    int pointCount = aPolygon.getPointCount();
    double yCenter = 0.0;
    double epsilon = 1e-10;
    List<ILcdPoint> edges = new ArrayList<ILcdPoint>();
    ILcdPoint previous = aPolygon.getPoint(0);
    for (int i = 1; i <= pointCount; i++) {
      ILcdPoint current = aPolygon.getPoint(i % pointCount);
      if (TLinEllipsoidUtil.isInsideInterval(aLonP, previous.getX(), current.getX(), 1e-10)) {
        double dLon0 = Math.abs(aLonP - previous.getX());
        if (Math.abs(previous.getX() - current.getX()) < epsilon && dLon0 < epsilon) {
          if ((aLatP < previous.getY()) != (aLatP < current.getY())) {
            // we've found a vertical edge that passes through the point, the point is on the edge
            return true;
          }
        }

        double dLat0 = Math.abs(aLatP - previous.getY());
        // Only an equator edge is a great-circle arc that follows a parallel; other
        // constant-latitude edges bulge away from it.
        if ((Math.abs(previous.getY()) < epsilon) && (Math.abs(previous.getY() - current.getY()) < epsilon) && dLat0 < epsilon) {
          // we've found an edge along the equator that passes through the point
          return true;
        }

        if (dLon0 < epsilon && dLat0 < epsilon) {
          // we've found a point on the polygon
          return true;
        }
        edges.add(previous);
        edges.add(current);
      }
      yCenter += previous.getY();
      previous = current;
    }
    int edgeCount = edges.size() / 2;
    if (edgeCount == 0) {
      return false;
    }
    yCenter /= pointCount;
    int hits = 0;
    double xSave = 0.0;
    int i = 0;
    // find first edge that does not start on the meridian of the point
    for (; i < edgeCount; i++) {
      if (edges.get(2 * i).getX() != aLonP) {
        break;
      }
    }
    if (i >= edgeCount) {
      i = 0;
    }
    // Picks the ray direction toward the pole away from the mean latitude of the vertices.
    boolean northRay = (yCenter < 0);
    for (int n = 0; n < edgeCount; n++) {
      ILcdPoint pEdge0 = edges.get(i * 2);
      ILcdPoint pEdge1 = edges.get(i * 2 + 1);
      double dx = pEdge1.getX() - pEdge0.getX();
      if (dx == 0.0 || dx == 180.0 || dx == -180.0) { // simplest cases
        i = (i + 1) % edgeCount;
        continue;
      }
      final double EPSILON = 1e-15;
      boolean is_vertex_touched = false;
      if ((Math.abs(pEdge1.getX() - aLonP) < EPSILON)) {
        boolean above = (pEdge1.getY() >= aLatP);
        if (above == northRay) {
          xSave = pEdge0.getX();
          is_vertex_touched = true;
        }
      }
      if ((Math.abs(pEdge0.getX() - aLonP) < EPSILON)) {
        boolean above = (pEdge0.getY() >= aLatP);
        if (above == northRay) {
          if ((xSave > aLonP) != (pEdge1.getX() > aLonP)) {
            // A crossing through a vertex is signed by the direction of the edge leaving it, so
            // nonzero winding can add up directions.
            hits += crossingDirection(pEdge0.getX(), pEdge1.getX());
          }
        }
        is_vertex_touched = true;
      }
      if (!is_vertex_touched) {
        double lon0 = pEdge0.getX();
        double lat0 = pEdge0.getY();
        double sin_lon0 = pEdge0.getSinX();
        double cos_lon0 = pEdge0.getCosX();
        double sin_lat0 = pEdge0.getSinY();
        double cos_lat0 = pEdge0.getCosY();
        double lon1 = pEdge1.getX();
        double lat1 = pEdge1.getY();
        double sin_lon1 = pEdge1.getSinX();
        double cos_lon1 = pEdge1.getCosX();
        double sin_lat1 = pEdge1.getSinY();
        double cos_lat1 = pEdge1.getCosY();
        hits += countRayCrossings(
            lon0, sin_lon0, cos_lon0, lat0, sin_lat0, cos_lat0,
            lon1, sin_lon1, cos_lon1, lat1, sin_lat1, cos_lat1,
            aLonP, aSinLonP, aCosLonP, aLatP, aSinLatP, aCosLatP,
            northRay
                                 );
      }
      i = (i + 1) % edgeCount;
    }
    // Even-odd needs an odd count. Nonzero needs the signed crossings not to cancel out.
    if (aWindingRule == WindingRule.WIND_EVEN_ODD) {
      return (hits % 2 != 0);
    } else {
      return hits != 0;
    }
  }

  /**
   * Determines whether a meridional ray through the given location
   * intersects the meridional line segment (in fact a great-circle arc.)
   *
   * @param aLon1    the longitude of the first point in degrees
   * @param aSinLon1 the sine of {@code aLon1}
   * @param aCosLon1 the cosine of {@code aLon1}
   * @param aLat1    the latitude of the first point in degrees
   * @param aSinLat1 the sine of {@code aLat1}
   * @param aCosLat1 the cosine of {@code aLat1}
   * @param aLon2    the longitude of the second point in degrees
   * @param aSinLon2 the sine of {@code aLon2}
   * @param aCosLon2 the cosine of {@code aLon2}
   * @param aLat2    the latitude of the second point in degrees
   * @param aSinLat2 the sine of {@code aLat2}
   * @param aCosLat2 the cosine of {@code aLat2}
   * @param aLonP    the longitude of the query point in degrees
   * @param aSinLonP the sine of {@code aLonP}
   * @param aCosLonP the cosine of {@code aLonP}
   * @param aLatP    the latitude of the query point in degrees
   * @param aSinLatP the sine of {@code aLatP}
   * @param aCosLatP the cosine of {@code aLatP}
   * @param aNorthRay if {@code true}, a north-going meridional ray;
   *                if {@code false}, a south-going ray
   *
   * @return {@code true} if the meridional line segment from
   *         (aLon1, aLat1, sl1, cl1) to (aLon2, aLat2, sl2, cl2) intersects
   *         with the meridional ray through (aLonP, aLatP, slP, clP); {@code false}
   *         otherwise.
   */
  public static boolean meridionalIntersects(
      double aLon1, double aSinLon1, double aCosLon1, double aLat1, double aSinLat1, double aCosLat1,
      double aLon2, double aSinLon2, double aCosLon2, double aLat2, double aSinLat2, double aCosLat2,
      double aLonP, double aSinLonP, double aCosLonP, double aLatP, double aSinLatP, double aCosLatP,
      boolean aNorthRay
  ) {
    return countRayCrossings(aLon1,aSinLon1,aCosLon1,aLat1,aSinLat1,aCosLat1,
                             aLon2,aSinLon2,aCosLon2,aLat2,aSinLat2,aCosLat2,
                             aLonP,aSinLonP,aCosLonP,aLatP,aSinLatP,aCosLatP,aNorthRay)!=0;
  }

  /**
   * Count the number of times the great circle arc from (aLon1,aLat1) to (aLon2,aLat2)
   * crosses the meridional ray through the query point.
   * @return +1 in case the arc goes from west to east
   *         -1 in case the arc goes from east to west
   *          0 in case the arc does not cross the ray
   */
  private static int countRayCrossings(
      double aLon1, double aSinLon1, double aCosLon1, double aLat1, double aSinLat1, double aCosLat1,
      double aLon2, double aSinLon2, double aCosLon2, double aLat2, double aSinLat2, double aCosLat2,
      double aLonP, double aSinLonP, double aCosLonP, double aLatP, double aSinLatP, double aCosLatP,
      boolean aNorthRay
  ) {
    // arc angle part
    double start_angle = aLon1;
    // The edge is taken as the arc from aLon1 through the normalized longitude difference, so the
    // antimeridian is handled by containsAngle.
    double arc_angle = TLcdLonLatCoord.normalizeLon(aLon2 - aLon1);
    aLonP = TLcdLonLatCoord.normalizeLon(aLonP);

    if (TLcdCartesian.containsAngle(start_angle, arc_angle, aLonP)) {
      if (aLat1 == 0 && aLat2 == 0) {
        // segment on the equator: a north-going ray hits it from a point on or below the equator,
        // a south-going ray from a point above it.
        return (aLatP <= 0.0) == aNorthRay ? crossingDirection(aLon1, aLon2) : 0;
      }
      // world 3D part
      double x1 = aCosLat1 * aCosLon1;
      double y1 = aCosLat1 * aSinLon1;
      double z1 = aSinLat1;
      double x2 = aCosLat2 * aCosLon2;
      double y2 = aCosLat2 * aSinLon2;
      double z2 = aSinLat2;
      // The cross product of the endpoint unit vectors is the normal of the edge's great-circle
      // plane.
      double crossA = y1 * z2 - y2 * z1;
      double crossB = -(x1 * z2 - x2 * z1);
      double crossC = -(y1 * x2 - x1 * y2);
      double x3 = aCosLatP * aCosLonP;
      double y3 = aCosLatP * aSinLonP;
      double z3 = aSinLatP;
      // (y3, -x3, 0) is the normal of the plane of the query point's meridian.
      double rayA = y3;
      double rayB = -x3;
      double SpherePA = (crossA * rayB - crossB * rayA);
      // P1 P2 intersection
      double SpherePC = crossC * rayB / SpherePA;
      double SpherePD = rayA / rayB;
      // north point
      double z = Math.sqrt(1.0 / (1 + (SpherePC * SpherePC * (1 + SpherePD * SpherePD))));
      double x = -z * SpherePC;
      double y = -x * SpherePD;
      // Takes the intersection that lies on the query meridian's half rather than its antipode,
      // then checks that it is on the ray side of the point.
      if (x * x3 >= 0 && y * y3 >= 0) {
        return z >= z3 == aNorthRay ? crossingDirection(aLon1, aLon2) : 0;
      } else if (x * x3 <= 0 && y * y3 <= 0) {
        return (-z >= z3) == aNorthRay ? crossingDirection(aLon1, aLon2) : 0;
      } else {
        return 0;
      }
    } else {
      return 0;
    }
  }

  private static int crossingDirection(double aLon1, double aLon2) {
    // The sign of the normalized longitude difference gives the direction. Equal longitudes
    // give -1.
    return TLcdLonLatCoord.normalizeLon(aLon2 - aLon1) > 0 ? 1 : -1;
  }

}
