package com.luciad.internal.geodesy;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.util.TLcdLonLatCoord;

/**
 * Utility class containing methods to interpolate linearly on an {@link com.luciad.geodesy.ILcdEllipsoid ellipsoid}
 * The interpolant is the distance between two points.
 * <p>
 * The distance is approximated as the summed geodesic distance between a given number of equidistant sub points.
 */
public class TLinEllipsoidLinearInterpolationUtil {

  /**
   * Computes the linear distance between two points on an ellipsoid.
   * <p>
   * Note: x coordinate corresponds to longitude and y coordinate corresponds to latitude.
   * </p>
   *
   * @param aStart     start point coordinates
   * @param aEnd       end point coordinates
   * @param aEllipsoid the ellipsoid
   * @return the linear distance between the two points on the ellipsoid
   */
  public static double computeDistance(ILcdPoint aStart, ILcdPoint aEnd, ILcdEllipsoid aEllipsoid) {
    return computeDistance(
        aStart.getX(),
        aStart.getY(),
        aEnd.getX(),
        aEnd.getY(),
        aEllipsoid
    );
  }

  /**
   * Computes the linear distance between two points on an ellipsoid.
   * <p>
   * Note: x coordinate corresponds to longitude and y coordinate corresponds to latitude.
   * </p>
   *
   * @param aStartX    start point x coordinate
   * @param aStartY    start point y coordinate
   * @param aEndX      end point x coordinate
   * @param aEndY      end point y coordinate
   * @param aEllipsoid the ellipsoid
   * @return the linear distance between the two points on the ellipsoid
   */
  public static double computeDistance(double aStartX,
                                       double aStartY,
                                       double aEndX,
                                       double aEndY,
                                       ILcdEllipsoid aEllipsoid) {
    // This is the same convergence scheme as the arc length: 32 up to 65536 subdivisions, stopping
    // when two passes agree to within 0.5.
    double dist = Double.MAX_VALUE;
    double absTolerance = 0.5;

    for (int i = 5; i <= 16; i++) {
      double prev_dist = dist;
      double approximateDistance = approximateDistance(
          aStartX,
          aStartY,
          aEndX,
          aEndY,
          aEllipsoid,
          1 << i
      );
      dist = approximateDistance;
      double absErr = Math.abs(dist - prev_dist);
      if (absErr <= absTolerance) {
        break;
      }
    }
    return dist;
  }

  private static double approximateDistance(double aStartX,
                                            double aStartY,
                                            double aEndX,
                                            double aEndY,
                                            ILcdEllipsoid aEllipsoid,
                                            int aNumberOfSubDivisions) {
    ILcd2DEditablePoint point1 = new TLcdLonLatPoint();
    ILcd2DEditablePoint point2 = new TLcdLonLatPoint();
    point2.move2D(
        aStartX,
        aStartY
    );

    // The longitude step takes the short way across the antimeridian; for example, from 170 to
    // -170 the step is +20 instead of -340.
    double diffX = aEndX - aStartX;
    if (diffX > 180) {
      diffX -= 360.;
    } else if (diffX < -180) {
      diffX = 360 + diffX;
    }

    diffX /= aNumberOfSubDivisions;
    double diffY = (aEndY - aStartY) / aNumberOfSubDivisions;
    double result = 0.;
    for (int i = 1; i <= aNumberOfSubDivisions; i++) {
      point1.move2D(point2);
      point2.move2D(
          aStartX + i * diffX,
          aStartY + i * diffY
      );
      result += aEllipsoid.geodesicDistance(
          point1,
          point2
      );
    }
    return result;
  }

  public static double forwardAzimuth2D(double x0, double y0, double x1, double y1) {
    // When the points are more than 180 degrees apart in longitude, the smaller one is shifted by
    // 360 so the planar azimuth follows the short way.
    double diffX = x0 - x1;

    if (Math.abs(diffX) > 180) {
      if (x0 > x1) {
        x1 += 360.0;
      } else {
        x0 += 360.0;
      }
    }

    return TLcdCartesian.forwardAzimuth2D(
        x0,
        y0,
        x1,
        y1
    );
  }

  public static double forwardAzimuth2D(ILcdPoint aP0, ILcdPoint aP1) {
    return forwardAzimuth2D(
        aP0.getX(),
        aP0.getY(),
        aP1.getX(),
        aP1.getY()
    );
  }

  public static int orientation2D(ILcdPointList aPointList) {
    double area = GeodesicAreaCalculator.computePlanarArea(aPointList);
    // Returns 1 for positive planar area and 0 otherwise, so a zero-area list is reported as 0.
    return area > 0 ? 1 : 0;
  }

  /**
   * Places the point at fraction aParam of the planar (degree) length and returns the index of the
   * next vertex; a return of 0 means the end was reached, and -1 means an empty list or a single
   * point that is not a ring.
   */
  public static int computePointAndNextIndexSFCT(double aParam, ILcd3DEditablePoint aPointSFCT, ILcdPointList aPointList, boolean aRing) {
    int segments = aPointList.getPointCount() - 1;
    if (segments < 0) {
      return -1;
    }
    if (segments == 0) {
      aPointSFCT.move3D(aPointList.getPoint(0));
      return aRing ? 0 : -1;
    }
    if (aParam == 0) {
      aPointSFCT.move3D(aPointList.getPoint(0));
      // Index 1 is returned even for a ring, because the next vertex after parameter 0 is the
      // second point.
      return 1;
    }
    if (aParam == 1) {
      aPointSFCT.move3D(aRing ? aPointList.getPoint(0) : aPointList.getPoint(
                            segments
                        )
      );
      return 0;
    }
    if (aRing) {
      // A ring has one extra closing segment back to point 0.
      ++segments;
    }
    double totLength = computePolylineLength(
        aPointList,
        aRing
    );
    double paramDistance = aParam * totLength;
    double length = 0.;
    ILcdPoint prevPoint = aPointList.getPoint(0);
    for (int i = 0; i < segments; ++i) {
      int nextPointIndex = (i == segments - 1 && aRing) ? 0 : i + 1;
      ILcdPoint point = aPointList.getPoint(
          nextPointIndex
      );
      double segmentLength = segmentDistance(
          prevPoint,
          point
      );
      // Zero-length segments are skipped so the division below never divides by zero.
      if (segmentLength != 0 && length + segmentLength >= paramDistance) {
        double segmentParameter = (paramDistance - length) / segmentLength;
        double diffX = point.getX() - prevPoint.getX();
        if (diffX > 180) {
          diffX -= 360.;
        } else if (diffX < -180) {
          diffX = 360 + diffX;
        }
        aPointSFCT.move2D(
            prevPoint.getX() + (segmentParameter * diffX),
            prevPoint.getY() + (segmentParameter * (point.getY() - prevPoint.getY())));
        return nextPointIndex;
      }
      prevPoint = point;
      length += segmentLength;
    }
    // Reached only through rounding, when paramDistance slightly exceeds the summed length.
    aPointSFCT.move2D(aRing ? aPointList.getPoint(0) : aPointList.getPoint(
                          segments
                      )
    );
    return 0;
  }

  private static double computePolylineLength(ILcdPointList aPointList, boolean aRing) {
    double length = 0.;
    for (int i = 0; i < aPointList.getPointCount() - 1; ++i) {
      length += segmentDistance(
          aPointList.getPoint(i),
          aPointList.getPoint(
              i + 1
          )
      );
    }
    if (aRing) {
      length += segmentDistance(
          aPointList.getPoint(
              aPointList.getPointCount() - 1
          ),
          aPointList.getPoint(0)
      );
    }
    return length;

  }

  private static double segmentDistance(ILcdPoint point1, ILcdPoint point2) {
    return cartesianDistance2D(
        point1.getX(),
        point1.getY(),
        point2.getX(),
        point2.getY()
    );
  }

  public static double cartesianDistance2D(double aX1, double aY1, double aX2, double aY2) {
    // Same antimeridian shift as forwardAzimuth2D, so segment lengths stay below 180 degrees of
    // longitude.
    if (Math.abs(aX1 - aX2) > 180) {
      if (aX1 < aX2) {
        aX1 += 360.0;
      } else {
        aX2 += 360.0;
      }
    }
    return TLcdCartesian.distance2D(
        aX1,
        aY1,
        aX2,
        aY2
    );
  }

  /**
   * Compute the distance between two parameters that characterize a position along a PointList.
   * If the source shape is a ring, the values can wrap at the begin/end of the ring segment.
   *
   * @param aParam1   First parameter for which to compute the position.
   * @param aParam2   The second parameter for which to compute the position.
   * @param aEllipsoid the ellipsoid
   * @param aPointList The polyline to compute the linear interpolation on.
   * @param aRing      Boolean value indicating whether the source geometry is closed.
   */
  public static double getLength2D(double aParam1,
                                   double aParam2,
                                   ILcdEllipsoid aEllipsoid,
                                   ILcdPointList aPointList,
                                   boolean aRing) {
    // For a ring, a reversed interval wraps through the end: [aParam1, 1] plus [0, aParam2]. An
    // open list returns NaN.
    if (aParam1 > aParam2) {
      if (aRing) {
        return getLength2D(
            aParam1,
            1.,
            aEllipsoid,
            aPointList,
            aRing
        ) + getLength2D(
            0.,
            aParam2,
            aEllipsoid,
            aPointList,
            aRing
        );
      } else {
        return Double.NaN;
      }
    }
    if (aParam1 == aParam2) {
      return 0.0;
    }

    ILcd3DEditablePoint point1 = new TLcdLonLatHeightPoint();
    // Positions are placed by planar parameter, but the lengths below are ellipsoidal distances.
    int index1 = computePointAndNextIndexSFCT(
        aParam1,
        point1,
        aPointList,
        aRing
    );
    ILcd3DEditablePoint point2 = new TLcdLonLatHeightPoint();
    int index2 = computePointAndNextIndexSFCT(
        aParam2,
        point2,
        aPointList,
        aRing
    );
    if (index1 == index2) {
      return computeDistance(
          point1,
          point2,
          aEllipsoid
      );
    }
    double result = computeDistance(
        point1,
        aPointList.getPoint(index1),
        aEllipsoid
    );

    // Index 0 means the point lies past the last vertex, so the summing runs through the final
    // vertex.
    int endIndex = index2 == 0 ? aPointList.getPointCount() - 1 : index2 - 1;
    for (int i = index1; i < endIndex; ++i) {
      result += computeDistance(
          aPointList.getPoint(i),
          aPointList.getPoint(i + 1),
          aEllipsoid
      );
    }
    result += computeDistance(
        aPointList.getPoint(endIndex),
        point2,
        aEllipsoid
    );
    return result;
  }

  /**
   * Returns true if the given line segment contains the point (aLon, aLat).
   *
   * @param aX1   the X-coordinate of the segment's start point.
   * @param aY1   the Y-coordinate of the segment's start point.
   * @param aX2   the X-coordinate of the segment's end point.
   * @param aY2   the Y-coordinate of the segment's end point.
   * @param aLon  the X-coordinate of the given point.
   * @param aLat  the Y-coordinate of the given point.
   * @return {@code true} if the given point is on the line segment with the given start and end points,
   *         {@code false} if the point does not lie on the line segment.
   */
  public static boolean contains2D(double aX1, double aY1,
                                   double aX2, double aY2,
                                   double aLon, double aLat) {
    // Normalizing first makes the span test below compare like with like; aLon itself is not
    // normalized.
    aX1 = TLcdLonLatCoord.normalizeLon(aX1);
    aX2 = TLcdLonLatCoord.normalizeLon(aX2);

    double diff = Math.abs(aX1 - aX2);
    // A span over 180 degrees crosses the antimeridian, so both shifted copies are tested.
    if (diff > 180) {
      if (aX1 > aX2) {
        return
            TLcdCartesian.contains2D(aX1 - 360, aY1, aX2, aY2, aLon, aLat) ||
            TLcdCartesian.contains2D(aX1, aY1, aX2 + 360, aY2, aLon, aLat);
      } else {
        return
            TLcdCartesian.contains2D(aX1 + 360, aY1, aX2, aY2, aLon, aLat) ||
            TLcdCartesian.contains2D(aX1, aY1, aX2 - 360, aY2, aLon, aLat);
      }
    } else {
      return TLcdCartesian.contains2D(aX1, aY1, aX2, aY2, aLon, aLat);
    }

  }

}
