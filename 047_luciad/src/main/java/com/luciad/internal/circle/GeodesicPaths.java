package com.luciad.internal.circle;

import com.luciad.util.TLcdLonLatCoord;
import com.luciad.geodesy.Ellipsoid;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.geodesic.GeodesicPoint3D;
import com.luciad.shape.shape2D.GeodesicPoint;
import com.luciad.shape.shape2D.MutablePoint2D;

/**
 * Geodesic utility to compute paths and their lengths on an ellipsoid.
 */
public class GeodesicPaths {


  /**
   * Computes the length on the given ellipsoid of the path from p1 to p2 that is linear in longitude and latitude,
   * by summing ellipsoidal distances over ever finer segments until the result converges.
   */
  public static double geodesicDistance(ILcdPoint p1, ILcdPoint p2, Ellipsoid ellipsoid) {
    // Fractions and lengths elsewhere in this class are in degrees; only this and
    // partialPathLength measure on the ellipsoid.
    return refinedGeodesicLength(p1.getX(), p1.getY(), p2.getX(), p2.getY(), ellipsoid);
  }

  /**
   * Doubles the sample count from 32 (2^5) up to 65536 (2^16) and stops once two successive sums
   * differ by at most 0.5 in the units of ellipsoid.distance. If that never happens, the
   * 65536-segment sum is returned.
   */
  public static double refinedGeodesicLength(double x1, double y1, double x2, double y2, Ellipsoid ellipsoid) {
    // Starting at Double.MAX_VALUE keeps the first pass from meeting the convergence test, so at
    // least two passes always run.
    double prev, result = Double.MAX_VALUE;
    double threshold = .5;
    int nrSegments;
    // Double the number of segments until two successive results are close enough
    for (int i = 5; i <= 16; i++) {
      prev = result;
      nrSegments = 1 << i;
      result = sampledGeodesicLength(x1, y1, x2, y2, ellipsoid, nrSegments);
      if (Math.abs(result - prev) <= threshold) {
        break;
      }
    }
    return result;
  }

  private static double sampledGeodesicLength(double x1, double y1, double x2, double y2,
                                              Ellipsoid ellipsoid,
                                              int nrSegments) {
    MutablePoint2D p1 = new GeodesicPoint(), p2 = new GeodesicPoint();
    p2.move2D(x1, y1);
    double nx, ny;
    nx = x2 - x1;
    // The longitude step takes the shorter way round. For example, x1 = 170 and x2 = -170 gives nx
    // = -340, which becomes +20, so sampled longitudes can run past 180 up to 190.
    if (nx > 180) {
      nx -= 360;
    } else if (nx < -180) {
      nx += 360;
    }
    nx /= nrSegments;
    ny = (y2 - y1) / nrSegments;

    double result = 0;
    for (int pointIndex = 1; pointIndex <= nrSegments; ++pointIndex) {
      p1.move2D(p2);
      // Each sample is computed from x1 rather than by adding nx repeatedly, so rounding does not
      // accumulate along the path.
      p2.move2D(x1 + pointIndex * nx, y1 + pointIndex * ny);
      result += ellipsoid.distance(p1, p2);
    }
    return result;
  }


  /**
   * If the longitudes are more than 180 apart, the smaller one is shifted by 360 so the planar
   * distance crosses the antimeridian. For example, 170 to -170 becomes 170 to 190, a longitude
   * gap of 20.
   */
  public static double wrappedDistance(double fromX, double fromY, double toX, double toY) {
    if (Math.abs(fromX - toX) > 180) {
      if (fromX > toX) {
        toX += 360;
      } else {
        fromX += 360;
      }
    }
    return com.luciad.contour.isoline.AngleUtil.planarDistance(fromX, fromY, toX, toY);
  }

  public static double wrappedPointDistance(ILcdPoint point2, ILcdPoint point3) {
    return wrappedDistance(point2.getX(), point2.getY(), point3.getX(), point3.getY());
  }

  public static int hasPositiveLength(ILcdPointList shape) {
    // Returns 1 only for a strictly positive signed area; zero and negative areas both give 0.
    return Polygons.signedArea(shape) > 0 ? 1 : 0;
  }

  /**
   * Computes the point of the specified shape at the given curvilinear coordinate (expressed as a ratio of the total length of the shape).
   * The point is interpolated linearly in degrees on the segment that contains it.
   *
   * @param percentage curvilinear coordinate along the path, expressed as a ratio of the total length of the shape
   * @param result     Editable3DPoint to set the result
   * @param shape      elliptic shape for which the point should be determined
   * @param isClosed   indicates if the shape is a ring or a line segment
   * @return the index of the end point of the segment on which the returned point lies (1 for a ratio of 0, 0 at the end of the path),
   * or -1 if the shape is empty or is a single point that is not closed
   */
  public static int pointAtFraction(double percentage, ILcd3DEditablePoint result, ILcdPointList shape, boolean isClosed) {
    int max = shape.getPointCount() - 1;

    if (max < 0) {
      // Skip empty shapes
      return -1;
    } else if (max == 0) {
      result.move3D(shape.getPoint(0));
      return isClosed ? 0 : -1;
    } else if (percentage == 0) {
      result.move3D(shape.getPoint(0));
      return 1;
    } else if (percentage == 1) {
      result.move3D(isClosed ? shape.getPoint(0) : shape.getPoint(max));
      return 0;
    }

    // For a closed shape the closing segment from the last point back to point 0 is walked too, so
    // max becomes the segment count.
    if (isClosed) {
      ++max;
    }

    // Calculate actual desired path length
    double pathLength = pathLength(shape, isClosed);
    double desiredPathLength = percentage * pathLength;
    double subPathLength = 0;

    ILcdPoint p0 = shape.getPoint(0);
    for (int index = 0; index < max; ++index) {
      // The closing segment ends at index 0, which is why a return value of 0 means the end of the
      // path.
      int nextIndex = (index == max - 1 && isClosed) ? 0 : index + 1;
      ILcdPoint p1 = shape.getPoint(nextIndex);
      double segmentPathLength = segmentLength(p0, p1);
      // Zero-length segments are skipped so segmentFraction never divides by zero. With >=, a
      // target that falls exactly on a vertex lands on the earlier segment.
      if (segmentPathLength != 0 && subPathLength + segmentPathLength >= desiredPathLength) {
        // We have found the segment on which result lies:

        // Calculate interpolated x, y, taking the shortest longitude difference
        double segmentFraction = (desiredPathLength - subPathLength) / segmentPathLength;
        double deltaX = p1.getX() - p0.getX();
        if (deltaX > 180) {
          deltaX -= 360;
        } else if (deltaX < -180) {
          deltaX += 360;
        }

        // The result longitude can leave [-180, 180]. For example, p0 = 170, p1 = -170 and
        // segmentFraction 0.5 give deltaX = 20 and x = 180.
        result.move2D(p0.getX() + segmentFraction * deltaX, p0.getY() + segmentFraction * (p1.getY() - p0.getY()));
        return nextIndex;
      }
      p0 = p1;
      subPathLength += segmentPathLength;
    }

    // Desired fraction of the path is (almost) 1. Make sure we return the end point of the path and not the start point.
    result.move2D(isClosed ? shape.getPoint(0) : shape.getPoint(max));
    return 0;
  }

  /**
   * This uses the same planar degree length as pointAtFraction, so fractions are ratios of the
   * lon/lat length, not of the ellipsoidal length.
   */
  private static double pathLength(ILcdPointList shape, boolean isClosed) {
    double pathLength = 0;
    for (int i = 0; i < shape.getPointCount() - 1; i++) {
      pathLength += segmentLength(shape.getPoint(i), shape.getPoint(i + 1));
    }
    if (isClosed) {
      pathLength += segmentLength(shape.getPoint(shape.getPointCount() - 1), shape.getPoint(0));
    }
    return pathLength;
  }

  private static double segmentLength(ILcdPoint p0, ILcdPoint p1) {
    return wrappedSegmentLength(p0.getX(), p0.getY(), p1.getX(), p1.getY());
  }

  /**
   * Computes the length of the given line segment. When the longitudes are more than 180 degrees apart,
   * the smaller one is shifted by 360 degrees first.
   */
  public static double wrappedSegmentLength(double lon1, double lat1, double lon2, double lat2) {
    if (Math.abs(lon1 - lon2) > 180) {
      if (lon1 < lon2) {
        lon1 += 360;
      } else {
        lon2 += 360;
      }
    }
    return com.luciad.contour.isoline.AngleUtil.segmentDistance(lon1, lat1, lon2, lat2);
  }


  /**
   * Computes the length on the ellipsoid of the part of the shape between startFraction and endFraction.
   * If startFraction > endFraction, the part wraps around for a closed shape, and NaN is returned for an open shape.
   *
   * @param startFraction curvilinear coordinate along the path, expressed as a ratio of the total length of the shape
   * @param endFraction   curvilinear coordinate along the path, expressed as a ratio of the total length of the shape
   * @param ellipsoid     the ellipsoid on which the distances are computed
   * @param shape         elliptic shape for which the partial path length should be determined
   * @param isClosed      indicates if the shape is a ring or a line segment
   * @return length of the path between startFraction and endFraction
   */
  public static double partialPathLength(double startFraction, double endFraction, Ellipsoid ellipsoid, ILcdPointList shape, boolean isClosed) {
    if (startFraction > endFraction) {
      // A closed shape wraps by splitting into [startFraction, 1] and [0, endFraction]. For an
      // open shape the wrap has no meaning, so NaN is returned.
      return isClosed ? partialPathLength(startFraction, 1, ellipsoid, shape, isClosed) +
                        partialPathLength(0, endFraction, ellipsoid, shape, isClosed) : Double.NaN;
    } else if (startFraction == endFraction) {
      return 0;
    }

    GeodesicPoint3D p0 = new GeodesicPoint3D();
    int i0 = pointAtFraction(startFraction, p0, shape, isClosed);
    GeodesicPoint3D p1 = new GeodesicPoint3D();
    int i1 = pointAtFraction(endFraction, p1, shape, isClosed);

    // Equal end indices mean both points lie on the same segment.
    if (i0 == i1) {
      return geodesicDistance(p0, p1, ellipsoid);
    } else {
      // i0 is the end vertex of the start segment, so this first piece runs from p0 to that
      // vertex.
      double distance = geodesicDistance(p0, shape.getPoint(i0), ellipsoid);
      // An end index of 0 means p1 lies on the last segment (or the closing segment), which starts
      // at the last point. Otherwise the end segment starts at i1 - 1.
      int endIndex = (i1 == 0) ? shape.getPointCount() - 1 : i1 - 1;
      for (int i = i0; i < endIndex; i++) {
        distance += geodesicDistance(shape.getPoint(i), shape.getPoint(i + 1), ellipsoid);
      }
      distance += geodesicDistance(shape.getPoint(endIndex), p1, ellipsoid);
      return distance;
    }
  }


  /**
   * Check if two points form a range that intersects a longitude within an error margin,
   * taking longitude wrap-around into account.
   *
   * @param lonA one point longitude
   * @param latA one point latitude
   * @param lonB other point longitude
   * @param latB other point latitude
   * @param lon  reference longitude
   * @param err  error margin
   * @return true if the range intersects, for the unwrapped or one of the shifted longitudes
   */
  public static boolean wrappedRangeIntersects(double lonA, double latA, double lonB, double latB, double lon, double err) {
    lonA = TLcdLonLatCoord.normalizeLon(lonA);
    lonB = TLcdLonLatCoord.normalizeLon(lonB);
    // When the normalized ends are more than 180 apart, both shifted versions are tested so lon is
    // caught on either side of the antimeridian. For example, 170 and -170 test (-190, -170) and
    // (170, 190).
    if (Math.abs(lonA - lonB) > 180) {
      if (lonA > lonB) {
        return com.luciad.contour.isoline.AngleUtil.rangeIntersects(lonA - 360, latA, lonB, latB, lon, err) || com.luciad.contour.isoline.AngleUtil.rangeIntersects(lonA, latA, lonB + 360, latB, lon, err);
      } else {
        return com.luciad.contour.isoline.AngleUtil.rangeIntersects(lonA + 360, latA, lonB, latB, lon, err) || com.luciad.contour.isoline.AngleUtil.rangeIntersects(lonA, latA, lonB - 360, latB, lon, err);
      }
    } else {
      return com.luciad.contour.isoline.AngleUtil.rangeIntersects(lonA, latA, lonB, latB, lon, err);
    }
  }

}
