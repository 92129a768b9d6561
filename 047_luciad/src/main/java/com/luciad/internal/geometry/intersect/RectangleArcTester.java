/*
 * Intersects single segments with an elliptical arc on a sphere of radius arcRadius. Each segment
 * becomes a path with a parameter t from 0 to 1, and the code finds where the distance to the
 * ellipse changes sign along it. intersectsSpan handles east-west spans along a parallel and
 * splits them into pieces of at most 120 degrees. intersectsGeodesic derives a length and bearing
 * from two end points, using straight lines in Mercator coordinates. Both feed intersectsSegment,
 * which chooses the root search from the inside/outside state of the end points. reachesTarget
 * checks each root against the arc's angular range, and RootEvaluator relies on moveAlongBearing
 * to map t to a point.
 */
package com.luciad.internal.geometry.intersect;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.geodesy.GeodesyUtil;
import com.luciad.internal.geometry.PointBuffer;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.GeodesicPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.LongitudeUtil;

class RectangleArcTester {
  /**
   * Latitudes within this many degrees of 90 or -90 are treated as lying on a pole in
   * geodesicBearing.
   */
  private static final double TOLERANCE = 1.0E-10;

  /**
   * The result is radius times the longitude difference in radians times cos(latitude). For
   * example, 90 degrees at latitude 60 on radius 1 gives π/2 × 0.5 ≈ 0.785.
   */
  private static double parallelArcLength(double lon1, double lon2, double lat, double radius) {
    return radius * (Math.abs(lon2 - lon1) * 0.017453292519943295) * Math.cos(lat * 0.017453292519943295);
  }

  private static double mercatorY(double lat, double radius) {
    // Computes the Mercator northing R·ln(tan(π/4 + φ/2)); lat·π/360 is half the latitude in
    // radians, and latitude 0 maps to 0.
    return radius * Math.log(Math.tan(Math.PI / 4. + lat * Math.PI / 360.));
  }

  /**
   * Inverts mercatorY and returns degrees, so y = 0 gives latitude 0.
   */
  private static double inverseMercator(double y, double radius) {
    return (Math.PI / 2. - 2. * Math.atan(Math.exp(-y / radius))) * 57.29577951308232;
  }

  /**
   * Returns a bearing in radians in [0, 2π), clockwise from north, of the straight line between
   * the two points in Mercator coordinates. If either point is within TOLERANCE of a pole, the
   * result is 0 (north) when lat1 < lat2 and π otherwise.
   */
  private static double geodesicBearing(double x0, double y0, double sinY1, double x1, double y1, double sinY2,
                                        double radius) {
    double bearing = 0;

    double lon1 = x0;
    double lon2 = x1;
    double lat1 = y0;
    double lat2 = y1;

    if (90 - Math.abs(lat1) < TOLERANCE || 90 - Math.abs(lat2) < TOLERANCE) {
      bearing = (lat1 < lat2) ? 0 : Math.PI;
    } else {
      // Take the shorter way around the date line.
      double dlon = lon2 - lon1;
      // For example, lon1 = 170 and lon2 = -170 give dlon = -340. lon1 then becomes -190, so the
      // path runs 20 degrees east across the date line.
      if (dlon > 180) {
        lon1 += 360;
      } else if (dlon < -180) {
        lon1 -= 360;
      }
      double factor = radius;
      double xDeg = factor * lon1 * 0.017453292519943295;
      double yDeg = mercatorY(lat1, radius);
      double xTDeg = factor * lon2 * 0.017453292519943295;
      double yTDeg = mercatorY(lat2, radius);

      double xD = xTDeg - xDeg;
      double yD = yTDeg - yDeg;
      // atan2(east, north) measures the bearing from north: xD = 1 and yD = 0 give π/2. A due-west
      // result of -π/2 is shifted to 3π/2.
      bearing = Math.atan2(xD, yD);
      if (bearing < 0) {
        bearing += 2 * Math.PI;
      }
    }
    return bearing;
  }

  private static double toRadiansScaled(double degrees, double radius) {
    // Converts an angle in degrees into an arc length in world units on a sphere of this radius.
    return radius * degrees * 0.017453292519943295;
  }

  /**
   * Gives the length of the constant-bearing path. When the latitudes differ by less than 1e-8
   * degrees, it uses the parallel length over the longitude difference normalized by
   * LongitudeUtil. Otherwise it divides the north-south arc length by cos(bearing). For example,
   * (0, 0) to (0, 10) has bearing 0 and length radius × 10° in radians.
   */
  private static double geodesicDistance(double lon1, double lat1, double lon2, double lat2, double radius) {
    if (Math.abs(lat2 - lat1) < 1e-8) {
      double dx = Math.abs(LongitudeUtil.normalizeLongitude(lon2 - lon1)) * 0.017453292519943295;
      double cosLat = Math.cos(lat1 * 0.017453292519943295);
      double sinLatSquared = 1 - (cosLat * cosLat);
      return radius * dx * cosLat;
    } else {
      double sinLat1 = Math.sin(lat1 * 0.017453292519943295);
      double sinLat2 = Math.sin(lat2 * 0.017453292519943295);

      double bearing = geodesicBearing(lon1, lat1, sinLat1, lon2, lat2, sinLat2, radius);
      double y1 = toRadiansScaled(lat1, radius);
      double y2 = toRadiansScaled(lat2, radius);

      // The numerator and the cosine change sign together: going south, y2 - y1 is negative and
      // the bearing lies between 90 and 270 degrees, so the length comes out positive.
      return (y2 - y1) / Math.cos(bearing);
    }
  }

  private static double geodesicDistance(ILcdPoint aSegmentStart, ILcdPoint aSegmentEnd, double radius) {
    return geodesicDistance(aSegmentStart.getX(), aSegmentStart.getY(), aSegmentEnd.getX(), aSegmentEnd.getY(), radius);
  }

  /**
   * Same bearing as geodesicBearing but in degrees, in [0, 360).
   */
  private static double bearingDegrees(double aPoint0X, double aPoint0Y, double aPoint1X, double aPoint1Y, double radius) {
    double sinLat1 = Math.sin(aPoint0Y * 0.017453292519943295);
    double sinLat2 = Math.sin(aPoint1Y * 0.017453292519943295);
    return geodesicBearing(aPoint0X, aPoint0Y, sinLat1, aPoint1X, aPoint1Y, sinLat2, radius) * 57.29577951308232;
  }

  private static double bearingDegrees(ILcdPoint aPoint0, ILcdPoint aPoint1, double radius) {
    // This variant takes each point's precomputed sine of latitude from getSinY instead of
    // computing it.
    return geodesicBearing(aPoint0.getX(), aPoint0.getY(), aPoint0.getSinY(), aPoint1.getX(), aPoint1.getY(), aPoint1.getSinY(), radius) *
           57.29577951308232;
  }


  boolean intersectsSpan(ILcdPoint segA,
                         double segLength,
                         ILcdPoint arcCenter,
                         double semiAxisA,
                         double semiAxisB,
                         double rotationAngle,
                         double startAngle,
                         double arcExtent,
                         double arcRadius,
                         double tolerance,
                         double maxStep,
                         PointBuffer collector,
                         boolean onlyTest) {
    // segLength is a signed longitude span in degrees along the start point's parallel; a negative
    // span runs west. A span of up to 120 degrees is handled as a single segment with bearing 90
    // or 270. Its metric length comes from parallelArcLength, and its end point is found by
    // shifting a copy of segA.
    double absLength = Math.abs(segLength);
    if (absLength <= 120) {
      double distance = parallelArcLength(segA.getX(), segA.getX() + segLength, segA.getY(), arcRadius);
      double bearing = segLength < 0 ? 270 : 90;
      ILcd2DEditablePoint segEnd = segA.cloneAs2DEditablePoint();
      segEnd.translate2D(segLength, 0);
      return intersectsSegment(segA, segEnd, distance, bearing, arcCenter, semiAxisA, semiAxisB, rotationAngle, startAngle,
                               arcExtent, arcRadius, tolerance, maxStep, onlyTest, collector);
    } else {
      // Longer spans are split into equal pieces of at most 120 degrees. For example, 250 gives
      // ceil(2.08) = 3 pieces of about 83.3 degrees each.
      int nbSegments = (int) Math.ceil(absLength / 120);
      double segSpan = segLength / nbSegments;
      // Any span of 360 degrees or more, in either direction, is limited to three pieces of ±120,
      // that is one full turn.
      nbSegments = segLength >= 360 ? 3 : nbSegments;
      segSpan = segLength >= 360 ? 120 : segSpan;
      nbSegments = segLength <= -360 ? 3 : nbSegments;
      segSpan = segLength <= -360 ? -120 : segSpan;

      boolean b = false;
      for (int i = 0; i < nbSegments; i++) {
        // Each piece starts from a fresh copy of segA shifted by i pieces, so segA itself is never
        // modified.
        ILcd2DEditablePoint segStart = segA.cloneAs2DEditablePoint();
        segStart.translate2D(i * segSpan, 0);

        b |= intersectsSpan(segStart, segSpan, arcCenter, semiAxisA, semiAxisB, rotationAngle, startAngle, arcExtent, arcRadius,
                            tolerance, maxStep, collector, onlyTest);
        // In test mode the first piece that reports a hit ends the loop.
        if (b && onlyTest) {
          return true;
        }
      }
      return b;
    }
  }

  boolean intersectsGeodesic(ILcdPoint segA,
                             ILcdPoint segB,
                             ILcdPoint arcCenter,
                             double semiAxisA,
                             double semiAxisB,
                             double rotationAngle,
                             double startAngle,
                             double arcExtent,
                             double arcRadius,
                             double tolerance,
                             double maxStep,
                             PointBuffer collector,
                             boolean onlyTest) {
    // The length and bearing describe a constant-bearing path from segA to segB, which
    // RootEvaluator retraces through moveAlongBearing.
    double distance = geodesicDistance((segA), segB, arcRadius);
    double bearing = bearingDegrees((segA), segB, arcRadius);
    return intersectsSegment(segA, segB, distance, bearing, arcCenter, semiAxisA, semiAxisB, rotationAngle, startAngle,
                             arcExtent, arcRadius, tolerance, maxStep, onlyTest, collector);
  }

  private boolean intersectsSegment(ILcdPoint segA,
                                    ILcdPoint segB,
                                    double segLength,
                                    double segBearing,
                                    ILcdPoint arcCenter,
                                    double semiAxisA,
                                    double semiAxisB,
                                    double rotationAngle,
                                    double startAngle,
                                    double arcExtent,
                                    double arcRadius,
                                    double tolerance,
                                    double maxStep,
                                    boolean onlyTest,
                                    PointBuffer collector) {
    // These inside/outside flags at t = 0 and t = 1 decide which search is used below.
    boolean ptB1IsIn = ArcHelper.isWithinRange(arcCenter, semiAxisA, semiAxisB, rotationAngle, segA, arcRadius);
    boolean ptB2IsIn = ArcHelper.isWithinRange(arcCenter, semiAxisA, semiAxisB, rotationAngle, segB, arcRadius);

    // A new evaluator is built per call. Its workPoint is overwritten by each eval, so it always
    // holds the most recently evaluated point.
    RootEvaluator evaluator = new RootEvaluator();
    evaluator.fPoint = segA;
    evaluator.scaleFactor = segLength;
    evaluator.bearing = segBearing;
    evaluator.center = arcCenter;
    evaluator.semiAxisA = semiAxisA;
    evaluator.semiAxisB = semiAxisB;
    evaluator.rotationAngle = rotationAngle;
    evaluator.radius = arcRadius;

    // The error bound is the larger of tolerance and maxStep × segLength. If that is zero, it
    // falls back to arcRadius / 6.3711E6, and a ratio between 0.9 and 1.1 is snapped to exactly 1.
    double error = Math.max(tolerance, maxStep * segLength);
    if (error == 0) {
      error = arcRadius / 6.3711E6;
      if (error <= 1.1 && error >= 0.9) {
        error = 1;
      }
    }
    // Dividing by segLength converts the bound into units of t, which runs from 0 to 1 along the
    // segment.
    error /= segLength;

    // If both points are inside, look for the crossings on both sides of the extremum.
    if (ptB1IsIn && ptB2IsIn) {
      return searchRootFromBelow(evaluator, 0, 1, arcCenter, startAngle, arcExtent, arcRadius, error, onlyTest, collector);
    }
    // A segment spanning more than 120 degrees of normalized longitude is split at a midpoint.
    // That point has the halfway longitude and a latitude taken from the mean Mercator northing,
    // so it lies on the straight Mercator path. middleT is its distance from segA divided by
    // segLength.
    double deltaLon = LongitudeUtil.normalizeLongitude(segB.getX() - evaluator.fPoint.getX());
    if (Math.abs(deltaLon) > 120) {
      double newLon = evaluator.fPoint.getX() + deltaLon / 2;
      double newLat = inverseMercator((mercatorY(segA.getY(), arcRadius) + mercatorY(segB.getY(), arcRadius)) / 2, arcRadius);
      GeodesicPoint newPoint = new GeodesicPoint(newLon, newLat);
      boolean middleB1IsIn = ArcHelper.isWithinRange(arcCenter, semiAxisA, semiAxisB, rotationAngle, newPoint, arcRadius);
      double middleDistToStart = geodesicDistance((segA), newPoint, arcRadius);
      double middleT = middleDistToStart / segLength;
      boolean one, two;
      if (ptB1IsIn && middleB1IsIn) {
        one = searchRootFromBelow(evaluator, 0, middleT, arcCenter, startAngle, arcExtent, arcRadius, error, onlyTest, collector);
      } else if ((!ptB1IsIn && middleB1IsIn) || (ptB1IsIn && !middleB1IsIn)) {
        // Exactly one end of this half is inside, so there is one sign change. eval after findRoot
        // leaves the root in workPoint for reachesTarget.
        evaluator.eval(ArcHelper.findRoot(evaluator, 0, middleT, error));
        one = reachesTarget(evaluator.workPoint, arcCenter, startAngle, arcExtent, arcRadius, onlyTest, collector);
      } else {
        one = searchRootFromAbove(evaluator, 0, middleT, arcCenter, startAngle, arcExtent, arcRadius, error, onlyTest, collector);
      }
      // In test mode a hit on the first half makes the second half unnecessary.
      if (one && onlyTest) {
        return true;
      }
      if (middleB1IsIn && ptB2IsIn) {
        two = searchRootFromBelow(evaluator, middleT, 1, arcCenter, startAngle, arcExtent, arcRadius, error, onlyTest, collector);
      } else if ((!middleB1IsIn && ptB2IsIn) || (middleB1IsIn && !ptB2IsIn)) {
        evaluator.eval(ArcHelper.findRoot(evaluator, middleT, 1, error));
        two = reachesTarget(evaluator.workPoint, arcCenter, startAngle, arcExtent, arcRadius, onlyTest, collector);
      } else {
        two = searchRootFromAbove(evaluator, middleT, 1, arcCenter, startAngle, arcExtent, arcRadius, error, onlyTest, collector);
      }
      return one || two;
    } else if ((!ptB1IsIn && ptB2IsIn) || (ptB1IsIn && !ptB2IsIn)) {
      // If only one point is in, there is a single crossing.
      evaluator.eval(ArcHelper.findRoot(evaluator, 0, 1, error));
      return reachesTarget(evaluator.workPoint, arcCenter, startAngle, arcExtent, arcRadius, onlyTest, collector);
    } else {
      // If both points are outside, look for the crossings on both sides of the extremum.
      return searchRootFromAbove(evaluator, 0, 1, arcCenter, startAngle, arcExtent, arcRadius, error, onlyTest, collector);
    }
  }

  /**
   * This search is used when both ends of [startT, endT] are inside. If the evaluator is still
   * negative at the extremum, the path never leaves the ellipse and false is returned. Otherwise
   * one root lies on each side of the extremum.
   */
  private boolean searchRootFromBelow(RootEvaluator evaluator,
                                      double startT,
                                      double endT,
                                      ILcdPoint center,
                                      double startAngle,
                                      double sweepAngle,
                                      double radius,
                                      double error,
                                      boolean onlyTest,
                                      PointBuffer collector) {
    double extremum = ArcHelper.findExtremum(evaluator, startT, endT, error, true, false, null);
    if (evaluator.eval(extremum) < 0) {
      return false;
    }
    // eval must follow findRoot because reachesTarget reads evaluator.workPoint, and only eval
    // writes the root position there.
    evaluator.eval(ArcHelper.findRoot(evaluator, startT, extremum, error));
    boolean found = reachesTarget(evaluator.workPoint, center, startAngle, sweepAngle, radius, onlyTest, collector);
    if (found && onlyTest) {
      return true;
    } else {
      // The second root is searched, and collected, even when the first lies outside the arc's
      // angular range. Only a first hit in test mode skips it.
      evaluator.eval(ArcHelper.findRoot(evaluator, extremum, endT, error));
      boolean found2 = reachesTarget(evaluator.workPoint, center, startAngle, sweepAngle, radius, onlyTest, collector);
      return found || found2;
    }
  }

  /**
   * This search mirrors searchRootFromBelow for an interval whose ends are both outside. A
   * positive value at the extremum means the path never enters the ellipse.
   */
  private boolean searchRootFromAbove(RootEvaluator evaluator,
                                      double startT,
                                      double endT,
                                      ILcdPoint center,
                                      double startAngle,
                                      double sweepAngle,
                                      double radius,
                                      double error,
                                      boolean onlyTest,
                                      PointBuffer collector) {
    double extremum = ArcHelper.findExtremum(evaluator, startT, endT, error, false, false, null);
    if (evaluator.eval(extremum) > 0) {
      return false;
    }
    evaluator.eval(ArcHelper.findRoot(evaluator, startT, extremum, error));
    boolean found = reachesTarget(evaluator.workPoint, center, startAngle, sweepAngle, radius, onlyTest, collector);
    if (found && onlyTest) {
      return true;
    } else {
      evaluator.eval(ArcHelper.findRoot(evaluator, extremum, endT, error));
      boolean found2 = reachesTarget(evaluator.workPoint, center, startAngle, sweepAngle, radius, onlyTest, collector);
      return found || found2;
    }
  }

  /**
   * A sweep of 360 degrees or more accepts any point. Otherwise the azimuth from the center is
   * turned into an arc angle by 90 minus the azimuth, so a point due north gives angle 90, and
   * containsAngle checks that angle. The point is added through addUniquePoint only when doTest is
   * false, but true is returned in both modes.
   */
  private boolean reachesTarget(ILcdPoint aCandidate,
                                ILcdPoint center,
                                double startAngle,
                                double sweepAngle,
                                double radius,
                                boolean doTest,
                                PointBuffer collector) {
    boolean found;
    found = Math.abs(sweepAngle) >= 360;
    if (!found) {
      found = TLcdCartesian.containsAngle(startAngle, sweepAngle, 90 - GeodesyUtil.forwardAzimuth(center, aCandidate) * 57.29577951308232);
    }
    if (found) {
      if (!doTest) {
        ArcHelper.addUniquePoint(aCandidate, collector);
      }
      return true;
    }
    return false;
  }

  static void moveAlongBearing(ILcdPoint point,
                               double distance,
                               double bearing,
                               ILcd2DEditablePoint workPoint,
                               double radius) {
    double eps = 0.1; // 1/10th of a degree
    // Bearings within 0.1 degree of east or west, written as 90, 270, -90 or -270, move along the
    // start point's parallel. All other bearings follow a straight line in Mercator coordinates.
    if (Math.abs(bearing - 90) < eps || Math.abs(bearing - 270) < eps || Math.abs(bearing + 90) < eps || Math.abs(bearing + 270) < eps) {
      // Westward bearings flip the sign of the distance so the longitude decreases.
      if (Math.abs(bearing - 270) < eps || Math.abs(bearing + 90) < eps) {
        distance = -distance;
      }

      double latitude = point.getY();
      double cosy = point.getCosY();
      double coslat = cosy;
      double a2 = 1 - (cosy * cosy);
      double scale1 = Math.sqrt(1 - (0 * a2));

      // Create the result.
      // The longitude only needs to be normalized.
      double angle = distance * scale1 / (coslat * radius);
      angle = LongitudeUtil.normalizeLongitude(point.getX() + angle * 57.29577951308232);
      workPoint.move2D(angle, latitude);
    } else {
      // The north component distance × cos(bearing) is added to the start latitude's arc length,
      // and the sum is converted back to degrees. For example, start latitude 0, bearing 0 and
      // distance π/4 × radius give 45.
      double newLat = (distance * Math.cos(bearing * 0.017453292519943295) + toRadiansScaled(point.getY(), radius)) / radius * 57.29577951308232;
      double newLon = 0;
      int onSamePole = 0;
      // Latitudes beyond a pole are reflected back, with a longitude offset of ±180 after an odd
      // number of reflections. For example, 100 becomes 80 with offset -180, and -95 becomes -85
      // with offset 180.
      while (newLat > 90 || newLat < -90) {
        if (newLat > 90) {
          newLat = 180 - newLat;
          newLon = 0;
          onSamePole++;
          if ((onSamePole % 2) == 1) {
            newLon = -180;
          }
        } else if (newLat < -90) {
          newLat = -180 - newLat;
          newLon = 0;
          onSamePole++;
          if ((onSamePole % 2) == 1) {
            newLon = 180;
          }
        }
      }
      // tan(bearing) times the change in Mercator northing gives the eastward Mercator offset, and
      // dividing by the radius turns it into radians of longitude. At bearing 45 the offset equals
      // the northing change.
      double deltaDistMer = Math.tan(bearing * 0.017453292519943295);
      double mercaDist1 = mercatorY(point.getY(), radius);
      double mercaDist2 = mercatorY(newLat, radius);

      // Create the result.
      newLon = newLon + point.getX() + deltaDistMer * (mercaDist2 - mercaDist1) / radius * 57.29577951308232;
      // A start point within 1e-10 degrees of a pole keeps its own longitude.
      if (Math.abs(point.getY() + 90) < 1.0E-10 || Math.abs(point.getY() - 90) < 1.0E-10) {
        newLon = point.getX();
      }
      workPoint.move2D(newLon, newLat);
    }
  }
}
