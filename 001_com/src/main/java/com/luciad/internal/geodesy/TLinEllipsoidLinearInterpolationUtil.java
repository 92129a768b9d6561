package com.luciad.internal.geodesy;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;

/**
 * This class contains utility methods for computing linear interpolations in longitude/latitude space
 * along geodetic polylines and polygons, and the ellipsoidal lengths of such interpolated lines.
 */
public class TLinEllipsoidLinearInterpolationUtil {


  /**
   * Computes distance between two points, taking a geodetic datum into account.
   *
   * @param aStart start point for the distance
   * @param aEnd   end point for the distance
   *
   * @return the geodetic distance in m
   */
  public static double computeDistance(ILcdPoint aStart, ILcdPoint aEnd, ILcdEllipsoid aEllipsoid) {
    return computeDistance(aStart.getX(), aStart.getY(), aEnd.getX(), aEnd.getY(), aEllipsoid);
  }

  /**
   * Computes the distance between two points with geographical coordinates taking a geodetic datum into account.
   * The distance is computed by breaking up the line from start to end point in increasingly smaller pieces of
   * geodesics. The total distance is computed by adding up the length of the different pieces of line.
   * This method converges very quickly to a good approximation of the distance.
   *
   * @param aStartX   x-coordinate of the start point
   * @param aStartY   y-coordinate of the start point
   * @param aEndX     x-coordinate of the end point
   * @param aEndY     y-coordinate of the end point
   * @param aEllipsoid the reference ellipsoid to take into account
   * @return distance between (aStartX, aStartY) and (aEndX, aEndY)
   */
  public static double computeDistance(double aStartX, double aStartY, double aEndX, double aEndY, ILcdEllipsoid aEllipsoid) {
    // Starting from Double.MAX_VALUE makes the first difference huge, so at least two subdivision
    // counts are always tried before the loop can stop.
    double dist = Double.MAX_VALUE;

    double prev_dist;
    final double absTolerance = 0.5;
    double absErr;
    // Piece counts double from 32 (1 << 5) up to 65536 (1 << 16). The loop stops once two
    // successive sums differ by at most 0.5 m. If it never gets there, the 65536-piece sum is
    // returned.
    for (int i = 5; i <= 16; i++) {
      prev_dist = dist;
      dist = geodesicSubdivisionDistance(aStartX, aStartY, aEndX, aEndY, aEllipsoid, 1 << i);
      absErr = Math.abs(dist - prev_dist);
      if (absErr <= absTolerance) {
        break;
      }
    }

    return dist;
  }

  /**
   * Compute the sum of the geodesic length of aNumberOfSubDivisions pieces of geodesics between the points (aStartX, aStartY) and (aEndX, aEndY).
   *
   * @param aStartX             x-coordinate of the start point
   * @param aStartY             y-coordinate of the start point
   * @param aEndX               x-coordinate of the end point
   * @param aEndY               y-coordinate of the end point
   * @param aEllipsoid          the reference ellipsoid to take into account
   * @param aNumberOfSubDivisions number of subdivisions to compute the geodesics
   * @return total geodesic length in m
   */
  private static double geodesicSubdivisionDistance(double aStartX, double aStartY, double aEndX, double aEndY, ILcdEllipsoid aEllipsoid, int aNumberOfSubDivisions) {
    ILcd2DEditablePoint point1 = new TLcdLonLatPoint();
    ILcd2DEditablePoint point2 = new TLcdLonLatPoint();
    point2.move2D(aStartX, aStartY);

    double diffX = aEndX - aStartX;
    // Steps the shorter way across the date line. From 170 to -170 gives -340, which wraps to +20,
    // so intermediate longitudes may leave [-180, 180].
    if (diffX > 180) {
      diffX -= 360;
    } else if (diffX < -180) {
      diffX = 360 + diffX;
    }
    // Every piece is an equal step in longitude/latitude, so the sum approximates the length of
    // the lon/lat-linear line, not of the single geodesic between the end points.
    diffX /= (double) aNumberOfSubDivisions;
    double diffY = (aEndY - aStartY) / aNumberOfSubDivisions;

    double result = 0.0;
    for (int i = 1; i <= aNumberOfSubDivisions; i++) {
      point1.move2D(point2);
      // Each point is computed from the start point rather than by adding steps, so rounding does
      // not build up over 65536 pieces.
      point2.move2D(aStartX + i * diffX, aStartY + i * diffY);
      result += aEllipsoid.geodesicDistance(point1, point2);
    }

    return result;
  }

  /**
   * Determines the index of the linear segment containing the indicated linear interpolation into a polyline
   * and computes the geodetic coordinates of that interpolated point. The interpolation is linear in
   * longitude/latitude space, taking the date line into account.
   *
   * @param aParam     a double value: 0 gives the start point; 1 the last point
   * @param aPointSFCT an out-parameter to contain the geodetic coordinate of the linear interpolation
   * @param aPointList the array that holds the different segments list pieces of line containing the interpolated point
   * @param aRing      indicates whether the polyline is closed
   * @return the index in aPointList of the point following the interpolated point, or -1 if there is none
   */
  public static int computePointAndNextIndexSFCT(double aParam, ILcd3DEditablePoint aPointSFCT, ILcdPointList aPointList, boolean aRing) {

    // Handle empty and single-point lists
    int segments = aPointList.getPointCount() - 1;
    // For an empty list aPointSFCT is left untouched.
    if (segments < 0) {
      return -1;
    } else if (segments == 0) {
      aPointSFCT.move3D(aPointList.getPoint(0));
      // A single-point ring reports its only point as the next one.
      return aRing ? 0 : -1;
    }

    ILcdPoint pPoint2;

    // Trivial cases: the start point and the end point
    if (aParam == 0.0) {
      aPointSFCT.move3D(aPointList.getPoint(0));
      // These checks run before the ring segment is added; index 1 is the vertex after the start
      // point.
      return 1;
    } else if (aParam == 1.0) {
      // A ring closes on itself, so parameter 1 lands back on point 0.
      aPointSFCT.move3D(aRing ? aPointList.getPoint(0) : aPointList.getPoint(segments));
      return 0;
    }

    // includes the segment joining the start and end point if the list is a ring
    if (aRing) {
      // Counts the closing segment from the last point back to point 0.
      segments++;
    }

    // Compute the length of the whole polyline specified by aPoint
    double totLength = polylineLength(aPointList, aRing);

    // Compute the length needed to reach the point at aParam
    double paramDistance = aParam * totLength;
    // Length traversed so far
    double length = 0.0;

    // So we scan the array of points till we reach the segment containing the indicated point.
    double pretmpLon, pretmpLat;
    ILcdPoint prevPoint = aPointList.getPoint(0);
    for (int i = 0; i < segments; i++) {
      // The extra closing segment of a ring ends at index 0.
      int nextPointIndex = ((i == segments - 1) && aRing) ? 0 : i + 1;
      pPoint2 = aPointList.getPoint(nextPointIndex);

      // The parameter is measured in degree length, not ellipsoidal length: 0.5 is half of the
      // total lon/lat length.
      double segmentLength = cartesianSegmentLength(prevPoint, pPoint2);

      // Zero-length segments from duplicate points never match, which also keeps the division
      // below away from zero.
      if (segmentLength != 0.0 && length + segmentLength >= paramDistance) {
        // Relative position of the point within this segment
        double segmentParameter = (paramDistance - length) / segmentLength;

        // Interpolate linearly, taking the date line into account
        double diffX = pPoint2.getX() - prevPoint.getX();
        if (diffX > 180) {
          diffX -= 360;
        } else if (diffX < -180) {
          diffX = 360 + diffX;
        }
        pretmpLon = prevPoint.getX() + segmentParameter * diffX;
        pretmpLat = prevPoint.getY() + segmentParameter * (pPoint2.getY() - prevPoint.getY());

        aPointSFCT.move2D(pretmpLon, pretmpLat);

        return nextPointIndex;
      } else {
        prevPoint = pPoint2;
        length += segmentLength;
      }
    }

    // No segment was found (e.g. due to rounding): fall back to the end point
    aPointSFCT.move2D(aRing ? aPointList.getPoint(0) : aPointList.getPoint(segments));
    // Also reached when aParam is above 1, because paramDistance is then longer than the whole
    // line.
    return 0;
  }

  /**
   * Computes the cartesian length in longitude/latitude space of a polyline, taking the date line into account.
   *
   * @param aPointList the polyline
   * @param aRing      indicates whether the polyline is closed
   * @return the cartesian length of the polyline
   */
  private static double polylineLength(ILcdPointList aPointList, boolean aRing) {
    double length = 0.0;
    // Each segment that crosses the date line counts its short way round.
    for (int i = 0; i < aPointList.getPointCount() - 1; i++) {
      length += cartesianSegmentLength(aPointList.getPoint(i), aPointList.getPoint(i + 1));
    }
    if (aRing) {
      length += cartesianSegmentLength(aPointList.getPoint(aPointList.getPointCount() - 1), aPointList.getPoint(0));
    }
    return length;
  }

  /**
   * Computes the cartesian distance between 2 points (lon1, lat1) and (lon2, lat2)
   */
  private static double cartesianSegmentLength(ILcdPoint point1, ILcdPoint point2) {
    return cartesianDistance2D(point1.getX(), point1.getY(), point2.getX(), point2.getY());
  }

  /**
   * Computes the cartesian distance between 2 points (lon1, lat1) and (lon2, lat2)
   */
  public static double cartesianDistance2D(double aX1, double aY1, double aX2, double aY2) {
    // Moving the smaller longitude up by 360 measures the short way round. For example, 179 and
    // -179 become 179 and 181, which gives a length of 2.
    if (Math.abs(aX1 - aX2) > 180) {
      if (aX1 < aX2) {
        aX1 += 360;
      } else {
        aX2 += 360;
      }
    }
    return TLcdCartesian.distance2D(aX1, aY1, aX2, aY2);
  }

  /**
   * Ellipsoidal length of the stretch of the line between parameters aParam1 and aParam2, in the
   * same parameterisation as computePointAndNextIndexSFCT. When aParam1 > aParam2, a ring is
   * measured through the start point (aParam1 up to 1, then 0 up to aParam2), and an open line
   * gives NaN.
   */
  public static double getLength2D(double aParam1, double aParam2, ILcdEllipsoid aEllipsoid, ILcdPointList aPointList, boolean aRing) {

    double length = 0.0;
    ILcd3DEditablePoint pointSFCT1, pointSFCT2;

    if (aParam1 > aParam2) {
      if (aRing) {
        double tmp_length = getLength2D(aParam1, 1.0, aEllipsoid, aPointList, aRing);
        tmp_length += getLength2D(0.0, aParam2, aEllipsoid, aPointList, aRing);
        return tmp_length;
      } else {
        return Double.NaN;
      }
    } else if (aParam1 == aParam2) {
      return 0.0;
    }

    pointSFCT1 = new TLcdLonLatHeightPoint();
    int index1 = computePointAndNextIndexSFCT(aParam1, pointSFCT1, aPointList, aRing);
    pointSFCT2 = new TLcdLonLatHeightPoint();
    int index2 = computePointAndNextIndexSFCT(aParam2, pointSFCT2, aPointList, aRing);

    // Both interpolated points lie on the same segment.
    if (index1 == index2) {
      length = computeDistance(pointSFCT1, pointSFCT2, aEllipsoid);
    } else {
      // Sums three parts: the start point to its next vertex, whole vertex-to-vertex segments, and
      // the last vertex to the end point.
      length = computeDistance(pointSFCT1, aPointList.getPoint(index1), aEllipsoid);
      // Next index 0 means the end point lies on the last or closing segment, so the vertex before
      // it is the last one in the list.
      int endIndex = index2 == 0 ? aPointList.getPointCount() - 1 : index2 - 1;

      for (int i = index1; i < endIndex; i++) {
        length += computeDistance(aPointList.getPoint(i), aPointList.getPoint(i + 1), aEllipsoid);
      }

      length += computeDistance(aPointList.getPoint(endIndex), pointSFCT2, aEllipsoid);
    }
    return length;
  }
}
