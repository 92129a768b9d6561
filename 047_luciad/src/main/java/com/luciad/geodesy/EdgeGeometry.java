/*
 * Geometry predicates and edge intersection for geodesic edges given as lon/lat endpoints on an
 * ellipsoid. The predicates compare coordinates within EPSILON and treat points whose latitude
 * cosine is near zero as poles, which lie on every meridian. intersectEdges picks a case from
 * these predicates: edges through a pole, edges along meridians, against a meridian or a parallel,
 * and a general case. It hands the work to DtedTileGrid and writes result points into the caller's
 * array through a PointSet.
 */
package com.luciad.geodesy;

import com.luciad.util.TLcdLonLatCoord;
import com.luciad.core.math.AngleMath;
import com.luciad.internal.geometry.PointSet;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.GeodesicPoint;
import com.luciad.shape.shape2D.MutablePoint2D;

final class EdgeGeometry {
  /**
   * Tolerance used both for degree differences and for latitude cosines.
   */
  static final double EPSILON = 1.e-8;

  /**
   * A pole shares every longitude, so an edge touching a pole counts as lying on one meridian.
   */
  static boolean sharesLongitude(ILcdPoint edge1, ILcdPoint edge2) {
    return nearlyEqual(AngleMath.normalizeAngle(edge1.getX() - edge2.getX()), 0)
           || isPole(edge1)
           || isPole(edge2);
  }

  /**
   * True when the endpoints lie on opposite meridians (e.g. 10 and -170) and neither is a pole, so
   * the edge runs over a pole.
   */
  static boolean isOnAntimeridian(ILcdPoint edge1, ILcdPoint edge2) {
    return (nearlyEqual(AngleMath.normalizeAngle(edge1.getX() - edge2.getX()), 180) || nearlyEqual(AngleMath.normalizeAngle(edge1.getX() - edge2.getX()), -180) ) && !isPole(edge1) && !isPole(edge2);
  }

  static boolean latitudesMatch(ILcdPoint edge1, ILcdPoint edge2) {
    return nearlyEqual(edge1.getY(), edge2.getY());
  }

  static boolean isOnEquator(ILcdPoint edge1, ILcdPoint edge2) {
    return nearlyEqual(edge1.getY(), 0) && nearlyEqual(edge2.getY(), 0);
  }

  private static boolean nearlyEqual(double d1, double d2) {
    return Math.abs(d1 - d2) < EPSILON;
  }

  static boolean isCoincident(ILcdPoint edge1, ILcdPoint edge2) {
    return isSamePole(edge1, edge2)
           || (longitudesMatch(edge1, edge2) && hasSameLatitude(edge1, edge2));
  }

  static boolean isSamePole(ILcdPoint edge1, ILcdPoint edge2) {
    return isPole(edge1) && isPole(edge2) && hasSameLatitude(edge1, edge2);
  }

  static boolean isPole(ILcdPoint p) {
    // cos(latitude) is near zero only at plus or minus 90 degrees.
    return nearlyEqual(p.getCosY(), 0);
  }

  static boolean isNorthPole(ILcdPoint p) {
    return nearlyEqual(p.getCosY(), 0) && p.getY() > 0;
  }

  static boolean isSouthPole(ILcdPoint p) {
    return nearlyEqual(p.getCosY(), 0) && p.getY() < 0;
  }

  static boolean longitudesMatch(ILcdPoint p1, ILcdPoint p2) {
    // Normalizing the difference lets 180 and -180 match.
    return Math.abs(TLcdLonLatCoord.normalizeLon(p1.getX() - p2.getX())) < EPSILON;
  }

  static boolean hasSameLatitude(ILcdPoint p1, ILcdPoint p2) {
    return nearlyEqual(p1.getY(), p2.getY());
  }

  static boolean valuesMatchWrapped(double a, double b) {
    return Math.abs(AngleMath.normalizeAngle(a - b)) < EPSILON;
  }

  /**
   * Returns the number of intersections written to intersections, -1 when the edges overlap with
   * the overlap's ends written, or Integer.MIN_VALUE when no case below applies; cyclic is not
   * read.
   */
  static int intersectEdges(ILcdPoint p1,
                            ILcdPoint p2,
                            ILcdPoint p3,
                            ILcdPoint p4,
                            Ellipsoid ellipsoid,
                            boolean cyclic,
                            MutablePoint2D[] intersections) {

    /* For easy result manipulation, use this PointSet */
    PointSet intersectionSet = new PointSet();
    // Binds the caller's array to the set, so each nextPoint below yields the next result point to
    // fill.
    intersectionSet.reset(intersections);

    // The edge over the pole is split into two meridian halves, each endpoint to the pole; the
    // pole side comes from the latitude sum, e.g. 30 and 50 give north. The second half is tried
    // only if the first finds nothing.
    if (isOnAntimeridian(p1, p2)) {
      boolean isNorth = p1.getY()+p2.getY() > 0;
      GeodesicPoint poleP = new GeodesicPoint(0.0, isNorth ? 90 : -90);
      int result = intersectEdgesCore(p1, poleP, p3, p4, ellipsoid, intersectionSet);
      if (result != 0) {
        return result;
      }
      return intersectEdgesCore(p2, poleP, p3, p4, ellipsoid, intersectionSet);
    } else if (sharesLongitude(p1, p2) && sharesLongitude(p3, p4)) {
      boolean p1OrP2NorthPole = isNorthPole(p1) || isNorthPole(p2);
      boolean p1OrP2SouthPole = isSouthPole(p1) || isSouthPole(p2);
      boolean p3OrP4NorthPole = isNorthPole(p3) || isNorthPole(p4);
      boolean p3OrP4SouthPole = isSouthPole(p3) || isSouthPole(p4);
      double longitudeP1OrP2 = isPole(p1) ? p2.getX() : p1.getX();
      double longitudeP3OrP4 = isPole(p3) ? p4.getX() : p3.getX();
      // Both edges touch the north pole, so the pole is shared; if both also touch the south pole,
      // both edges span a whole meridian and the two poles are the result.
      if (p1OrP2NorthPole && p3OrP4NorthPole) {
        MutablePoint2D intersection = intersectionSet.nextPoint();
        intersection.move2D(isNorthPole(p1) ? p1 : p2);
        if (p1OrP2SouthPole && p3OrP4SouthPole) {
          intersection = intersectionSet.nextPoint();
          intersection.move2D(isSouthPole(p1) ? p1 : p2);
          return 2;
        }
        // On different meridians the edges meet only at the pole; on the same meridian they
        // overlap from the pole down to the higher of the two other endpoints, reported as -1.
        if (!Geodesics.isSameLongitude(longitudeP1OrP2, longitudeP3OrP4)) {
          return 1;
        }
        ILcdPoint commonNonPoleP = isPole(p1) ? p2 : p1;
        ILcdPoint commonNonPoleP2 = isPole(p3) ? p4 : p3;
        double maxLatitude = Math.max(commonNonPoleP.getY(), commonNonPoleP2.getY());
        intersection = intersectionSet.nextPoint();
        intersection.move2D(longitudeP1OrP2, maxLatitude);
        return -1;
      }
      // The south-pole mirror of the case above: the overlap runs from the pole up to the lower of
      // the two other endpoints.
      if (p1OrP2SouthPole && p3OrP4SouthPole) {
        MutablePoint2D intersection = intersectionSet.nextPoint();
        intersection.move2D(isSouthPole(p1) ? p1 : p2);
        if (!Geodesics.isSameLongitude(longitudeP1OrP2, longitudeP3OrP4)) {
          return 1;
        }
        ILcdPoint commonNonPoleP = isPole(p1) ? p2 : p1;
        ILcdPoint commonNonPoleP2 = isPole(p3) ? p4 : p3;
        double maxLatitude = Math.min(commonNonPoleP.getY(), commonNonPoleP2.getY());
        intersection = intersectionSet.nextPoint();
        intersection.move2D(longitudeP1OrP2, maxLatitude);
        return -1;
      }
      return intersectEdgesCore(p1, p2, p3, p4, ellipsoid, intersectionSet);
    } else if (sharesLongitude(p3, p4)) {
      // Only the first array slot is passed, so this case fills at most one point.
      return DtedTileGrid.intersectWithMeridian(p1, p2, p3, p4, ellipsoid, intersections[0]);
    } else if (latitudesMatch(p3, p4)) {
      GeodesicPoint intersection1 = new GeodesicPoint();
      GeodesicPoint intersection2 = new GeodesicPoint();
      int result = DtedTileGrid.intersectWithParallel(p1, p2, p3, p4, ellipsoid, intersection1, intersection2);
      // -1 writes both points, as an overlap's ends.
      if (result > 0 || result == -1) {
        intersectionSet.nextPoint().move2D(intersection1);
      }
      if (result > 1 || result == -1) {
        intersectionSet.nextPoint().move2D(intersection2);
      }
      return result;
    } else if (sharesLongitude(p1, p2) || isOnEquator(p1, p2)) {
      return intersectEdgesCore(p1, p2, p3, p4, ellipsoid, intersectionSet);
    } else {
      return Integer.MIN_VALUE;
    }
  }

  /**
   * Copies the first point whenever any intersection is reported and the second only for -1.
   */
  private static int intersectEdgesCore(ILcdPoint p1,
                                        ILcdPoint p2,
                                        ILcdPoint p3,
                                        ILcdPoint p4,
                                        Ellipsoid ellipsoid,
                                        PointSet result) {
    /* Calculate the intersections */
    GeodesicPoint intersection1 = new GeodesicPoint();
    GeodesicPoint intersection2 = new GeodesicPoint();
    int intersectionCount = DtedTileGrid.intersectGeodesics(p1, p2, p3, p4, ellipsoid, intersection1, intersection2);

    /* Copy relevant intersections to result */
    if (intersectionCount != 0) {
      result.nextPoint().move2D(intersection1);
    }
    if (intersectionCount == -1) {
      result.nextPoint().move2D(intersection2);
    }
    return intersectionCount;
  }

}
