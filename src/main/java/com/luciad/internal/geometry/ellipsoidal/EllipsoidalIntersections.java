package com.luciad.internal.geometry.ellipsoidal;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.internal.geometry.numerics.ALinRhumbFunction;
import com.luciad.internal.geometry.numerics.ILinFunctionHandle;
import com.luciad.internal.geometry.numerics.ILinStopCriterion;
import com.luciad.internal.geometry.numerics.TLinLonLatFunctionHandle;
import com.luciad.internal.geometry.numerics.TLinRootFinder;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.util.TLcdLonLatCoord;

/**
 * Utility methods used by the different ellipsoidal binary topologies in this package.
 */
class EllipsoidalIntersections {


  private static class LatitudeRhumbFunction extends ALinRhumbFunction {
    private final double latitude;

    public LatitudeRhumbFunction(ILcdEllipsoid aEllipsoid, ILcdPoint aP1, ILcdPoint aP2, double aLatitude) {
      super(aEllipsoid, aP1, aP2);
      this.latitude = aLatitude;
    }

    @Override
    public double getValue(TLcdLonLatPoint aPoint) {
      return aPoint.getY() - latitude;
    }
  }

  private static class LongitudeStopCriterion implements ILinStopCriterion {
    private final double minLongitude;
    private final double deltaLongitude;

    public LongitudeStopCriterion(double aMinLongitude, double aDeltaLongitude) {
      this.minLongitude = aMinLongitude;
      this.deltaLongitude = aDeltaLongitude;
    }

    public boolean overlapsSegment(TLinLonLatFunctionHandle aA, TLinLonLatFunctionHandle aB) {
      double normalized_delta_lon = TLcdLonLatCoord.normalizeLon(aB.getPoint().getX() - aA.getPoint().getX());
      return (TLcdCartesian.containsAngle(aA.getPoint().getX(), normalized_delta_lon, minLongitude) ||
              TLcdCartesian.containsAngle(aA.getPoint().getX(), normalized_delta_lon, minLongitude + deltaLongitude) ||
              TLcdCartesian.containsAngle(minLongitude, deltaLongitude, aA.getPoint().getX()) ||
              TLcdCartesian.containsAngle(minLongitude, deltaLongitude, aB.getPoint().getX()));
    }

    public boolean isDone(TLinLonLatFunctionHandle aX) {
      return false;
    }

    @Override
    public boolean proceed(ILinFunctionHandle x0) {
      return isDone((TLinLonLatFunctionHandle) x0);
    }

    @Override
    public boolean proceed(ILinFunctionHandle x0, ILinFunctionHandle x1) {
      return overlapsSegment((TLinLonLatFunctionHandle) x0, (TLinLonLatFunctionHandle) x1);
    }
  }

  /**
   * Intersects the given segment defined by (aP1, aP2) with a parallel.
   *
   * @param aP1                    the first point of the segment.
   * @param aP2                    the second point of the segment.
   * @param aLatitude              the latitude of the parallel.
   * @param aLongitude             the starting longitude of the parallel.
   * @param aDeltaLon              the angle of the parallel.
   * @param aEllipsoid             the ellipsoid used for the operation.
   * @param aAbsoluteTolerance     the absolute tolerance for the operation.
   * @param aRelativeTolerance     the relative tolerance for the operation.
   * @param aPointListSFCT         the point list to write the intersection points to.
   * @param aIntersectionTestOnly  whether to immediately return after <code>true</code> has been encountered.
   * @return whether the segment intersects the parallel.
   */
  static boolean intersectRhumbWithParallel(ILcdPoint aP1, ILcdPoint aP2, double aLatitude,
                                            double aLongitude, double aDeltaLon,
                                            ILcdEllipsoid aEllipsoid,
                                            double aAbsoluteTolerance, double aRelativeTolerance,
                                            ILinPointList aPointListSFCT,
                                            boolean aIntersectionTestOnly) {
    // The segment's longitude extent is taken the short way round, so a segment from 170 to -170
    // spans +20 degrees rather than -340.
    double normalized_delta_lon = TLcdLonLatCoord.normalizeLon(aP2.getX() - aP1.getX());

    // We quickly check whether the longitude ranges overlap. If not, we have no intersection.
    boolean longitude_overlap = TLcdCartesian.containsAngle(aP1.getX(), normalized_delta_lon, aLongitude) ||
                                TLcdCartesian.containsAngle(aP1.getX(), normalized_delta_lon, aLongitude + aDeltaLon) ||
                                TLcdCartesian.containsAngle(aLongitude, aDeltaLon, aP1.getX()) ||
                                TLcdCartesian.containsAngle(aLongitude, aDeltaLon, aP2.getX());
    if (!longitude_overlap) {
      return false;
    }

    // We quickly check whether the segment wraps around the required latitude. If not, we have no intersection.
    if (!TLcdCartesian.containsAngle(aP1.getY(), aP2.getY() - aP1.getY(), aLatitude)) {
      return false;
    }

    // If we are in the edge case where both points are located on the given parallel, we must manually detect whether the segment intersects.

    if ((aP1.getY() == aLatitude) && (aP2.getY() == aLatitude)) {
      // When both the parallel and the segment cover a full turn, their end points say nothing
      // about overlap, so only the segment end points are reported below.
      boolean bothWrapAround = aDeltaLon >= 360 && normalized_delta_lon >= 360;
      if (!bothWrapAround && TLcdCartesian.containsAngle(aP1.getX(), normalized_delta_lon, aLongitude)) {
        if (aIntersectionTestOnly) {
          return true;
        }
        EllipsoidalShapeUtil.addPoint(aLongitude, aLatitude, aPointListSFCT);
      }
      if (!bothWrapAround && TLcdCartesian.containsAngle(aP1.getX(), normalized_delta_lon, aLongitude + aDeltaLon)) {
        if (aIntersectionTestOnly) {
          return true;
        }
        EllipsoidalShapeUtil.addPoint(TLcdLonLatCoord.normalizeLon(aLongitude + aDeltaLon), aLatitude, aPointListSFCT);
      }
      if (TLcdCartesian.containsAngle(aLongitude, aDeltaLon, aP1.getX())) {
        if (aIntersectionTestOnly) {
          return true;
        }
        EllipsoidalShapeUtil.addPoint(aP1.getX(), aLatitude, aPointListSFCT);
      }
      if (TLcdCartesian.containsAngle(aLongitude, aDeltaLon, aP2.getX())) {
        if (aIntersectionTestOnly) {
          return true;
        }
        EllipsoidalShapeUtil.addPoint(aP2.getX(), aLatitude, aPointListSFCT);
      }
      // This counts points already in the list before the call, so a non-empty list passed in
      // yields true even if nothing was added here.
      return aPointListSFCT.getPointCount() > 0;
    }

    // The tolerance is scaled by the rhumb line length so it becomes a fraction of the segment,
    // the unit the root finder works in; e.g. 1000 m with relative 1e-3 and absolute 0.5 gives
    // max(1, 0.5) / 1000 = 0.001. A zero distance would divide by zero, but both points then share
    // a latitude, which the latitude tests above handle first.
    double distance = aEllipsoid.rhumblineDistance(aP1, aP2);
    double tolerance = Math.max(distance * aRelativeTolerance, aAbsoluteTolerance);
    tolerance /= distance;

    LongitudeStopCriterion stopCriterion = new LongitudeStopCriterion(aLongitude, aDeltaLon);
    LatitudeRhumbFunction intersectionFunction = new LatitudeRhumbFunction(aEllipsoid, aP1, aP2, aLatitude);

    // The root finder may return null when no sign change is found; the stop criterion prunes
    // sub-segments whose longitude span misses the parallel.
    TLinLonLatFunctionHandle resultHandle = new TLinRootFinder<TLinLonLatFunctionHandle>().evaluate(intersectionFunction, stopCriterion, tolerance);

    // Only return the intersection if it lies within the range of the parallel.
    // Otherwise, the segment would have intersected the parallel outside of its "boundaries", which would be incorrect.
    if (resultHandle == null || !TLcdCartesian.containsAngle(aLongitude, aDeltaLon, resultHandle.getPoint().getX())) {
      return false;
    }
    if (!aIntersectionTestOnly) {
      EllipsoidalShapeUtil.addPoint(resultHandle.getPoint(), aPointListSFCT);
    }
    return true;
  }


  private static class WrappedLongitudeFunction extends ALinRhumbFunction {
    private final double longitude;
    private final boolean wrapsWest;
    private final boolean wrapsEast;

    public WrappedLongitudeFunction(ILcdEllipsoid aEllipsoid, ILcdPoint aP1, ILcdPoint aP2, double aLongitude) {
      // The end points are ordered by raw longitude so fP1 is always the western one; the wrap
      // flags below rely on this order.
      super(aEllipsoid, aP1.getX() < aP2.getX() ? aP1 : aP2, aP1.getX() < aP2.getX() ? aP2 : aP1);
      // A raw difference above 180 means the shorter path crosses the antimeridian, so the
      // function must shift longitudes past the seam by 360 to stay continuous.
      boolean roundTrip = fP2.getX() - fP1.getX() > 180;
      wrapsWest = roundTrip && TLcdCartesian.containsAngle(-180, fP1.getX(), aLongitude);
      wrapsEast = roundTrip && TLcdCartesian.containsAngle(fP2.getX(), 180, aLongitude);
      longitude = aLongitude;
    }

    @Override
    public double getValue(TLcdLonLatPoint aPoint) {
      // EPS keeps the end points themselves from being shifted, so the function values at fP1 and
      // fP2 stay as given.
      double EPS = 1e-6;
      double offset = 0;
      if (wrapsWest && aPoint.getX() > fP1.getX() + EPS) {
        offset = -360;
      } else if (wrapsEast && aPoint.getX() < fP2.getX() - EPS) {
        offset = 360;
      }
      return aPoint.getX() - longitude + offset;
    }
  }

  /**
   * Intersects the given segment with a latitude range on a meridian.
   */
  static boolean intersectGeodesicWithLatitudeRange(
          ILcdPoint aP1, ILcdPoint aP2,
          double aLongitude, double aLatitude, double aDeltaLat,
          ILcdEllipsoid aEllipsoid,
          double aAbsoluteTolerance, double aRelativeTolerance,
          // point list to write the intersection points to
          ILinPointList aPointListSFCT,
          // whether to immediately return after true has been encountered
          boolean aIntersectionTestOnly) {

    // normalized delta longitude
    double normalized_delta_lon = TLcdLonLatCoord.normalizeLon(aP2.getX() - aP1.getX());
    // normalizeLon may return -180 for an exact half turn; moving it to +180 gives a single sign
    // for the span test below.
    if (normalized_delta_lon <= -180) {
      normalized_delta_lon += 360;
    }

    // We quickly check whether the longitude ranges overlap. If not, we have no intersection.
    boolean longitude_overlap = TLcdCartesian.containsAngle(aP1.getX(), normalized_delta_lon, aLongitude);
    if (!longitude_overlap) {
      return false;
    }

    // take care of the different degenerate cases, using a fixed tolerance.
    double tol = 1E-12;
    double diff = aP2.getX() - aP1.getX();
    double abs_diff = Math.abs(diff);

    // End points on the same meridian make the geodesic run along it, so the result is the overlap
    // of two latitude intervals, not a single root.
    if (abs_diff <= tol) {
      return addLatitudeOverlap(aP1.getY(), aP2.getY(),
                                aLatitude, aLatitude + aDeltaLat,
                                aLongitude, tol,
                                aIntersectionTestOnly, aPointListSFCT);
    } else if (Math.abs(abs_diff - 180) <= tol) {
      // The end points lie on opposite meridians, so the segment passes over a pole.
      // The pole is chosen on the hemisphere indicated by the sum of both latitudes.
      double pole_latitude = aP1.getY() + aP2.getY() >= 0 ? 90.0 : -90.0;
      // Only the end point lying on the requested meridian contributes its half of the path to the
      // pole; the other half runs along the opposite meridian.
      if (Math.abs(aP1.getX() - aLongitude) <= tol) {
        return addLatitudeOverlap(aP1.getY(), pole_latitude, aLatitude, aLatitude + aDeltaLat, aLongitude, tol, aIntersectionTestOnly, aPointListSFCT);
      } else if (Math.abs(aP2.getX() - aLongitude) <= tol) {
        // otherwise use the part from P2 to the pole
        return addLatitudeOverlap(aP2.getY(), pole_latitude, aLatitude, aLatitude + aDeltaLat, aLongitude, tol, aIntersectionTestOnly, aPointListSFCT);
      } else {
        // any other meridian is only touched at the pole itself
        return addLatitudeOverlap(pole_latitude, pole_latitude, aLatitude, aLatitude + aDeltaLat, aLongitude, tol, aIntersectionTestOnly, aPointListSFCT);
      }
    }

    double distance = aEllipsoid.geodesicDistance(aP1, aP2);
    double tolerance = Math.max(distance * aRelativeTolerance, aAbsoluteTolerance);
    // As for rhumb lines, the tolerance becomes a fraction of the geodesic length; the
    // same-meridian check above keeps the distance non-zero for distinct points.
    tolerance /= distance;

    WrappedLongitudeFunction function = new WrappedLongitudeFunction(aEllipsoid, aP1, aP2, aLongitude);

    // The result is used without a null check, so this root finder overload is expected to always
    // return a handle.
    TLinLonLatFunctionHandle result = new TLinRootFinder<TLinLonLatFunctionHandle>().evaluate(function, tolerance);

    // Only return the intersection if it lies within the latitude range.
    double mil = aLatitude;
    // aDeltaLat may be negative, so the bounds are ordered before the range test.
    double mal = aLatitude + aDeltaLat;
    if (mil > mal) {
      double tmp = mil;
      mil = mal;
      mal = tmp;
    }
    if (result.getPoint().getY() < mil || result.getPoint().getY() > mal) {
      return false;
    }
    if (!aIntersectionTestOnly) {
      EllipsoidalShapeUtil.addPoint(result.getPoint(), aPointListSFCT);
    }
    return true;
  }


  /**
   * Common code used for the degenerate case with endpoints on longitude line.
   */
  static boolean addLatitudeOverlap(
      double aLat1, double aLat2,
      double aLat3, double aLat4,
      double aLongitude, double aTolerance,
      // whether to immediately return after true has been encountered
      boolean aIntersectionTestOnly,
      // point list to write the intersection points to
      ILinPointList aPointListSFCT) {
    // Both intervals are ordered first, so callers may pass latitudes in any order.
    double y1 = Math.min(aLat1, aLat2);
    double y2 = Math.max(aLat1, aLat2);
    double y3 = Math.min(aLat3, aLat4);
    double y4 = Math.max(aLat3, aLat4);

    // The four tests together cover partial overlap and either interval containing the other;
    // touching end points count as overlap.
    boolean interaction = (y3 >= y1 && y3 <= y2) ||
                          (y4 >= y1 && y4 <= y2) ||
                          (y1 >= y3 && y1 <= y4) ||
                          (y2 >= y3 && y2 <= y4);

    if (interaction) {
      if (!aIntersectionTestOnly) {
        double min_intersection_lat = Math.max(y1, y3);
        double max_intersection_lat = Math.min(y2, y4);

        // add the lower bound of the overlapping latitude range
        EllipsoidalShapeUtil.addPoint(aLongitude, min_intersection_lat, aPointListSFCT);

        // we only need to add a second point when it differs from the first
        if (max_intersection_lat - min_intersection_lat > aTolerance) {
          EllipsoidalShapeUtil.addPoint(aLongitude, max_intersection_lat, aPointListSFCT);
        }
      }
      return true;
    }

    return false;
  }


  private static class GeodesicPointLongitudeFunction
      implements EllipsoidalShapeUtil.RealFunction {

    private ILcdPoint origin;
    private double distance;
    private double azimuth;
    private ILcdEllipsoid fEllipsoid;
    private double longitude;
    private TLcdLonLatPoint point = new TLcdLonLatPoint();

    @Override
    public double eval(double aS) {
      fEllipsoid.geodesicPointSFCT(origin, aS * distance, azimuth, point);
      // Normalising twice keeps the difference in the same angle range even when the point's
      // longitude and the target lie on opposite sides of the seam.
      return TLcdCartesian.normalizeAngle(TLcdCartesian.normalizeAngle(point.getLon()) - longitude);
    }
  }


}
