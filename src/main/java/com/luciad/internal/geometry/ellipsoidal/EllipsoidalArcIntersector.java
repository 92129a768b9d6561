/*
 * Finds where a geodesic arc between two lon/lat points meets a parallel arc or a meridian arc on
 * an ellipsoid. It can either only answer yes or no, or also append the shared points to a point
 * list. Each search walks the geodesic by a parameter that is 0 at the first point and 1 at the
 * second, using small function objects that evaluate the ellipsoid's geodesic and keep the last
 * evaluated point in a reused endPoint field. Callers re-evaluate at the found parameter before
 * reading that field. Root and extremum searches go to EllipsoidalShapeUtil, and latitude-range
 * overlap along a single meridian is handled by intervalsIntersect.
 */
package com.luciad.internal.geometry.ellipsoidal;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.util.TLcdConstant;
import com.luciad.util.TLcdLonLatCoord;

class EllipsoidalArcIntersector {

  /**
   * Maps a parameter s to the latitude of the point reached by going s times length along the
   * geodesic from origin at azimuthDegrees, so s = 0 gives origin and s = 1 gives the far end.
   */
  private static class GeodesicLatitudeFunction implements EllipsoidalShapeUtil.RealFunction {
    private ILcdPoint origin;
    private double length;
    private double azimuthDegrees;
    private ILcdEllipsoid fEllipsoid;
    /**
     * Reused on every eval, so after a search it holds whatever point was evaluated last, not
     * necessarily the answer; evaluate again at the found parameter before reading it.
     */
    private TLcdLonLatPoint endPoint = new TLcdLonLatPoint();

    @Override
    public double eval(double aS) {
      fEllipsoid.geodesicPointSFCT(origin, aS * length, azimuthDegrees, endPoint);
      return endPoint.getLat();
    }
  }

  /**
   * Zero where the geodesic reaches targetLatitude, positive north of it and negative south of it,
   * so over a stretch where latitude only rises or only falls a sign change brackets the single
   * crossing.
   */
  private static class GeodesicParallelZeroFunction implements EllipsoidalShapeUtil.RealFunction {
    private ILcdPoint origin;
    private double length;
    private double azimuthDegrees;
    private ILcdEllipsoid fEllipsoid;
    private double targetLatitude;
    private TLcdLonLatPoint endPoint = new TLcdLonLatPoint();

    @Override
    public double eval(double aS) {
      fEllipsoid.geodesicPointSFCT(origin, aS * length, azimuthDegrees, endPoint);
      return endPoint.getLat() - targetLatitude;
    }
  }

  /**
   * Zero where the geodesic reaches targetLongitude, used to find where it crosses a meridian.
   */
  private static class GeodesicMeridianZeroFunction implements EllipsoidalShapeUtil.RealFunction {
    private ILcdPoint origin;
    private double length;
    private double azimuthDegrees;
    private ILcdEllipsoid fEllipsoid;
    private double targetLongitude;
    private TLcdLonLatPoint endPoint = new TLcdLonLatPoint();

    @Override
    public double eval(double aS) {
      fEllipsoid.geodesicPointSFCT(origin, aS * length, azimuthDegrees, endPoint);
      // Both the point's longitude and the difference are normalized, so that longitudes a full
      // turn apart compare as equal instead of giving a large difference.
      return TLcdCartesian.normalizeAngle(TLcdCartesian.normalizeAngle(endPoint.getLon()) - targetLongitude);
    }
  }

  /**
   * Tests whether a geodesic arc intersects with a parallel arc. If the result of
   * the intersection test is true, the point list is filled with points
   * that lie on both arcs.
   * @param aP1 first point of the geodesic arc
   * @param aP2 second point of the geodesic arc
   * @param aLatitude latitude of the parallel arc
   * @param aLongitude start longitude of the parallel arc
   * @param aDeltaLon signed end lon delta of the parallel arc
   * @param aAbsoluteTolerance absolute numerical tolerance
   * @param aRelativeTolerance relative numerical tolerance
   * @param aPointListSFCT the list to which points are added, or null for an intersection test
   * @return true if the two arcs intersect
   */
  static boolean intersectsParallelArc(ILcdPoint aP1,
                                       ILcdPoint aP2,
                                       double aLatitude,
                                       double aLongitude,
                                       double aDeltaLon,
                                       ILcdEllipsoid aEllipsoid,
                                       double aAbsoluteTolerance,
                                       double aRelativeTolerance,
                                       ILinPointList aPointListSFCT,
                                       boolean aIntersectionTestOnly) {
    // The geodesic's longitude sweep is taken the short way between its ends; the four
    // containsAngle checks test each span's ends against the other span and reject arcs whose
    // longitude spans share nothing.
    double normalized_delta_lon = TLcdLonLatCoord.normalizeLon(aP2.getX() - aP1.getX());
    boolean longitude_overlap = TLcdCartesian.containsAngle(aP1.getX(), normalized_delta_lon, aLongitude) ||
                                TLcdCartesian.containsAngle(aP1.getX(), normalized_delta_lon, aLongitude + aDeltaLon) ||
                                TLcdCartesian.containsAngle(aLongitude, aDeltaLon, aP1.getX()) ||
                                TLcdCartesian.containsAngle(aLongitude, aDeltaLon, aP2.getX());
    if (!longitude_overlap) {
      return false;
    }
    // both arcs lie on the equator
    if (aP1.getY() == 0 && aP2.getY() == 0 && aLatitude == 0) {
      double lon = aP1.getX();
      double width;
      // A westward sweep is turned into an eastward one starting at its western end, so lon to lon
      // + normalized_delta_lon is an increasing range.
      if (normalized_delta_lon < 0) {
        lon = lon + normalized_delta_lon;
        normalized_delta_lon = -normalized_delta_lon;
      }
      // A parallel arc of a full turn or more covers every longitude, so the overlap is the whole
      // geodesic sweep.
      if (aDeltaLon >= 360) {
        width = normalized_delta_lon;
      } else {
        if (normalized_delta_lon >= 360) {
          lon = aLongitude;
          width = aDeltaLon;
        } else {
          // Tries the ranges as given and with either one shifted by 360 degrees. Example: a
          // geodesic from 170 to -170 gives lon 170 and sweep 20; with a parallel at -175 and
          // delta 10, only the third alignment, max(-190,-175) to min(-170,-165), is non-empty, so
          // the overlap is -175 to -170 with width 5.
          double lon1a = Math.max(lon, aLongitude);
          double lon2a = Math.min(lon + normalized_delta_lon, aLongitude + aDeltaLon);
          double lon1b = Math.max(lon, aLongitude - 360);
          double lon2b = Math.min(lon + normalized_delta_lon, aLongitude - 360 + aDeltaLon);
          double lon1c = Math.max(lon - 360, aLongitude);
          double lon2c = Math.min(lon - 360 + normalized_delta_lon, aLongitude + aDeltaLon);
          lon = lon1a;
          double lon2 = lon2a;
          // An alignment replaces the current one when it is non-empty and the current one is
          // either empty or starts further east.
          if (lon1b <= lon2b && (lon > lon2 || lon1b < lon)) {
            lon = lon1b;
            lon2 = lon2b;
          }
          if (lon1c <= lon2c && (lon > lon2 || lon1c < lon)) {
            lon = lon1c;
            lon2 = lon2c;
          }
          // The width is measured to the end of the same alignment that supplied lon.
          width = lon2 - lon;
        }
      }
      // A positive width adds both ends of the shared stretch and a zero width adds the single
      // touching point. A negative width means no alignment overlapped even though the earlier
      // overlap test passed, and it is reported as an illegal state.
      if (width > 0) {
        if (!aIntersectionTestOnly) {
          EllipsoidalShapeUtil.addPoint(lon, 0, aPointListSFCT);
          EllipsoidalShapeUtil.addPoint(lon + width, 0, aPointListSFCT);
        }
        return true;
      } else if (width == 0) {
        if (!aIntersectionTestOnly) {
          EllipsoidalShapeUtil.addPoint(lon, 0, aPointListSFCT);
        }
        return true;
      } else {
        throw new IllegalStateException("A case that should not occur did occur!");
      }
    }
    double distance = aEllipsoid.geodesicDistance(aP1, aP2);
    double azimuth_rad = aEllipsoid.forwardAzimuth2D(aP1, aP2);
    // Converts the distance tolerance into parameter units. Example: a distance of 100000 with a
    // relative tolerance of 1e-6 gives 0.1; an absolute tolerance of 1 wins, giving 1 / 100000 =
    // 1e-5.
    double tolerance = Math.max(distance * aRelativeTolerance, aAbsoluteTolerance);
    tolerance = tolerance / distance;
    GeodesicLatitudeFunction realFunction = new GeodesicLatitudeFunction();
    realFunction.origin = aP1;
    realFunction.length = distance;
    realFunction.azimuthDegrees = azimuth_rad * TLcdConstant.RAD2DEG;
    realFunction.fEllipsoid = aEllipsoid;
    // Looks for an interior latitude extremum on [0, 1]. A result within tolerance of either end
    // counts as no interior extremum, so the search is repeated with the first flag inverted.
    double extremum = EllipsoidalShapeUtil.findExtremumWithAcceptance(realFunction, 0, 1, tolerance, true, false, null);
    if (Math.abs(extremum) <= tolerance || Math.abs(1d - extremum) <= tolerance) {
      extremum = EllipsoidalShapeUtil.findExtremumWithAcceptance(realFunction, 0, 1, tolerance, false, false, null);
    }
    // Both searches landed at an end, so latitude is treated as running one way along the whole
    // arc: it can cross the parallel at most once, and only if the parallel lies between the two
    // end latitudes.
    if (Math.abs(extremum) <= tolerance || Math.abs(1d - extremum) <= tolerance) {
      double min_lat = Math.min(aP1.getY(), aP2.getY());
      double max_lat = Math.max(aP1.getY(), aP2.getY());
      if (aLatitude >= min_lat && aLatitude <= max_lat) {
        GeodesicParallelZeroFunction geodesicWithParallelZeroFunction = new GeodesicParallelZeroFunction();
        geodesicWithParallelZeroFunction.origin = aP1;
        geodesicWithParallelZeroFunction.length = distance;
        geodesicWithParallelZeroFunction.azimuthDegrees = azimuth_rad * TLcdConstant.RAD2DEG;
        geodesicWithParallelZeroFunction.fEllipsoid = aEllipsoid;
        geodesicWithParallelZeroFunction.targetLatitude = aLatitude;
        double zero = EllipsoidalShapeUtil.findRoot(geodesicWithParallelZeroFunction, 0, 1, tolerance);
        // Re-evaluates at the root so that endPoint holds the crossing rather than the last point
        // the root finder tried; the crossing counts only if its longitude lies on the parallel
        // arc.
        geodesicWithParallelZeroFunction.eval(zero);
        if (TLcdCartesian.containsAngle(aLongitude, aDeltaLon, geodesicWithParallelZeroFunction.endPoint.getX())) {
          if (!aIntersectionTestOnly) {
            EllipsoidalShapeUtil.addPoint(geodesicWithParallelZeroFunction.endPoint, aPointListSFCT);
          }
          return true;
        }
      }
      return false;
    } else {
      // An interior extremum splits the geodesic into two stretches, P1 to the extremum and P2 to
      // the extremum, each searched on its own. Evaluating here stores the extremum point in
      // endPoint for both stretches.
      realFunction.eval(extremum);
      boolean intersects1 = false;
      boolean intersects2 = false;
      double min_lat = Math.min(aP1.getY(), realFunction.endPoint.getY());
      double max_lat = Math.max(aP1.getY(), realFunction.endPoint.getY());
      if (aLatitude >= min_lat && aLatitude <= max_lat) {
        double dist = aEllipsoid.geodesicDistance(aP1, realFunction.endPoint);
        double azim_rad = aEllipsoid.forwardAzimuth2D(aP1, realFunction.endPoint);
        // Tolerance is rescaled by this stretch's own length, because parameter 1 now means the
        // extremum and not P2.
        double tol = Math.max(dist * aRelativeTolerance, aAbsoluteTolerance) / dist;
        GeodesicParallelZeroFunction geodesicWithParallelZeroFunction = new GeodesicParallelZeroFunction();
        geodesicWithParallelZeroFunction.origin = aP1;
        geodesicWithParallelZeroFunction.length = dist;
        geodesicWithParallelZeroFunction.azimuthDegrees = azim_rad * TLcdConstant.RAD2DEG;
        geodesicWithParallelZeroFunction.fEllipsoid = aEllipsoid;
        geodesicWithParallelZeroFunction.targetLatitude = aLatitude;
        double zero = EllipsoidalShapeUtil.findRoot(geodesicWithParallelZeroFunction, 0, 1, tol);
        geodesicWithParallelZeroFunction.eval(zero);
        intersects1 = TLcdCartesian.containsAngle(aLongitude, aDeltaLon, geodesicWithParallelZeroFunction.endPoint.getX());
        // In test-only mode the first hit is enough; otherwise both stretches may add a point, so
        // up to two crossings are reported.
        if (intersects1) {
          if (aIntersectionTestOnly) {
            return true;
          } else {
            EllipsoidalShapeUtil.addPoint(geodesicWithParallelZeroFunction.endPoint, aPointListSFCT);
          }
        }
      }
      min_lat = Math.min(aP2.getY(), realFunction.endPoint.getY());
      max_lat = Math.max(aP2.getY(), realFunction.endPoint.getY());
      if (aLatitude >= min_lat && aLatitude <= max_lat) {
        double dist = aEllipsoid.geodesicDistance(aP2, realFunction.endPoint);
        double azim_rad = aEllipsoid.forwardAzimuth2D(aP2, realFunction.endPoint);
        double tol = Math.max(dist * aRelativeTolerance, aAbsoluteTolerance) / dist;
        GeodesicParallelZeroFunction geodesicWithParallelZeroFunction = new GeodesicParallelZeroFunction();
        geodesicWithParallelZeroFunction.origin = aP2;
        geodesicWithParallelZeroFunction.length = dist;
        geodesicWithParallelZeroFunction.azimuthDegrees = azim_rad * TLcdConstant.RAD2DEG;
        geodesicWithParallelZeroFunction.fEllipsoid = aEllipsoid;
        geodesicWithParallelZeroFunction.targetLatitude = aLatitude;
        double zero = EllipsoidalShapeUtil.findRoot(geodesicWithParallelZeroFunction, 0, 1, tol);
        geodesicWithParallelZeroFunction.eval(zero);
        intersects2 = TLcdCartesian.containsAngle(aLongitude, aDeltaLon, geodesicWithParallelZeroFunction.endPoint.getX());
        if (intersects2) {
          if (aIntersectionTestOnly) {
            return true;
          } else {
            EllipsoidalShapeUtil.addPoint(geodesicWithParallelZeroFunction.endPoint, aPointListSFCT);
          }
        }
      }
      return intersects1 || intersects2;
    }
  }

  /**
   * Tests whether a geodesic arc intersects with a meridian arc. If the result of
   * the intersection test is true, the point list is filled with points
   * that lie on both arcs.
   * @param aP1 first point of the geodesic arc
   * @param aP2 second point of the geodesic arc
   * @param aLongitude longitude of the meridian arc
   * @param aLatitude start latitude of the meridian arc
   * @param aDeltaLat signed end lat delta of the meridian arc
   * @param aAbsoluteTolerance absolute numerical tolerance
   * @param aRelativeTolerance relative numerical tolerance
   * @param aPointListSFCT the list to which points are added, or null for an intersection test
   * @return true if the two arcs intersect
   */
  static boolean intersectsMeridianArc(ILcdPoint aP1,
                                       ILcdPoint aP2,
                                       double aLongitude,
                                       double aLatitude,
                                       double aDeltaLat,
                                       ILcdEllipsoid aEllipsoid,
                                       double aAbsoluteTolerance,
                                       double aRelativeTolerance,
                                       ILinPointList aPointListSFCT,
                                       boolean aIntersectionTestOnly) {
    double normalized_delta_lon = TLcdLonLatCoord.normalizeLon(aP2.getX() - aP1.getX());
    if (normalized_delta_lon <= -180) {
      //special case: delta lon is exactly -180
      normalized_delta_lon += 360;
    }
    // Only the geodesic's own sweep is tested, since the meridian has a single longitude.
    boolean longitude_overlap = TLcdCartesian.containsAngle(aP1.getX(), normalized_delta_lon, aLongitude);
    if (!longitude_overlap) {
      return false;
    }
    // A fixed angular tolerance in degrees for the degenerate cases below, independent of the
    // caller's tolerances.
    double tol = 1.0E-12;
    double diff = aP2.getX() - aP1.getX();
    double abs_diff = Math.abs(diff);
    // When both ends share a longitude, the geodesic is taken to run along that meridian, so the
    // answer reduces to overlapping latitude ranges.
    if (abs_diff <= tol) {
      return intervalsIntersect(aP1.getY(), aP2.getY(), aLatitude, aLatitude + aDeltaLat, aLongitude, tol, aIntersectionTestOnly, aPointListSFCT);
    } else {
      // Ends on opposite meridians are treated as a path over the pole on the side of the larger
      // latitude sum; for example, latitudes 10 and -5 sum to 5 and give the north pole. Only the
      // half from the end on the target meridian to the pole is compared.
      if (Math.abs(abs_diff - 180) <= tol) {
        double pole_latitude = aP1.getY() + aP2.getY() >= 0 ? 90 : -90;
        if (Math.abs(aP1.getX() - aLongitude) <= tol) {
          return intervalsIntersect(aP1.getY(), pole_latitude, aLatitude, aLatitude + aDeltaLat, aLongitude, tol, aIntersectionTestOnly, aPointListSFCT);
        } else {
          return intervalsIntersect(aP2.getY(), pole_latitude, aLatitude, aLatitude + aDeltaLat, aLongitude, tol, aIntersectionTestOnly, aPointListSFCT);
        }
      }
    }
    double distance = aEllipsoid.geodesicDistance(aP1, aP2);
    double azimuth_rad = aEllipsoid.forwardAzimuth2D(aP1, aP2);
    double tolerance = Math.max(distance * aRelativeTolerance, aAbsoluteTolerance);
    tolerance = tolerance / distance;
    GeodesicMeridianZeroFunction geodesicWithMeridianZeroFunction = new GeodesicMeridianZeroFunction();
    geodesicWithMeridianZeroFunction.origin = aP1;
    geodesicWithMeridianZeroFunction.length = distance;
    geodesicWithMeridianZeroFunction.azimuthDegrees = azimuth_rad * TLcdConstant.RAD2DEG;
    geodesicWithMeridianZeroFunction.fEllipsoid = aEllipsoid;
    geodesicWithMeridianZeroFunction.targetLongitude = aLongitude;
    // Solves for the parameter where the geodesic's longitude equals the meridian; the sweep check
    // above keeps the meridian inside the arc's longitude range.
    double zero = EllipsoidalShapeUtil.findRoot(geodesicWithMeridianZeroFunction, 0, 1, tolerance);
    geodesicWithMeridianZeroFunction.eval(zero);
    // The meridian arc's far end is passed through normalizeLat before the range is formed, and
    // the crossing counts only if its latitude falls inside that range, ends included.
    double min_lat = Math.min(TLcdLonLatCoord.normalizeLat(aLatitude + aDeltaLat), aLatitude);
    double max_lat = Math.max(TLcdLonLatCoord.normalizeLat(aLatitude + aDeltaLat), aLatitude);
    double latitude = geodesicWithMeridianZeroFunction.endPoint.getY();
    if (latitude >= min_lat && latitude <= max_lat) {
      if (!aIntersectionTestOnly) {
        EllipsoidalShapeUtil.addPoint(geodesicWithMeridianZeroFunction.endPoint, aPointListSFCT);
      }
      return true;
    } else {
      return false;
    }
  }

  /**
   * Overlaps two latitude ranges on one meridian, each given by its ends in any order. The four
   * tests together hold whenever the closed ranges share a point, and points are appended only
   * when aIntersectionTestOnly is false.
   */
  static boolean intervalsIntersect(double aLat1, double aLat2, double aLat3, double aLat4, double aLongitude, double aTolerance,
                                    boolean aIntersectionTestOnly, ILinPointList aPointListSFCT) {
    double y1 = Math.min(aLat1, aLat2);
    double y2 = Math.max(aLat1, aLat2);
    double y3 = Math.min(aLat3, aLat4);
    double y4 = Math.max(aLat3, aLat4);
    boolean interaction = y3 >= y1 && y3 <= y2 ||
                          y4 >= y1 && y4 <= y2 ||
                          y1 >= y3 && y1 <= y4 ||
                          y2 >= y3 && y2 <= y4;
    if (interaction) {
      if (!aIntersectionTestOnly) {
        // The shared range runs from the larger lower end to the smaller upper end. For example,
        // 10..30 and 20..50 add 20 and 30, while touching ranges 10..20 and 20..30 give a width of
        // zero, within tolerance, so only one point is added.
        double min_intersection_lat = Math.max(y1, y3);
        double max_intersection_lat = Math.min(y2, y4);
        EllipsoidalShapeUtil.addPoint(aLongitude, min_intersection_lat, aPointListSFCT);
        if (max_intersection_lat - min_intersection_lat > aTolerance) {
          EllipsoidalShapeUtil.addPoint(aLongitude, max_intersection_lat, aPointListSFCT);
        }
      }
      return true;
    }
    return false;
  }

}
