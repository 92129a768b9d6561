/*
 * Finds where rhumb-line segments cross the boundary of an elliptical arc around a center point,
 * and adds the crossings that fall within the arc's angular range to a point buffer. clipSegment
 * and splitWideSegment both reduce a segment to a start point, a length and a bearing, and pass
 * these to clipArcSegment. clipArcSegment builds a BearingFunction whose value is the distance to
 * the center minus the ellipse radius in that direction. It then classifies the end points as
 * inside or outside and brackets sign changes with root and extremum searches. Each root found is
 * checked by addIfOnArc before it is collected.
 */
package com.luciad.internal.arc;

import com.luciad.calc.geom.GeometryMath;
import com.luciad.geodesy.Ellipsoid;
import com.luciad.geodesy.LatitudeUtil;
import com.luciad.internal.geometry.PointBuffer;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.GeodesicPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.LongitudeUtil;

/**
 * Finds the intersections of line segments with an arc around a center point.
 */
class DateLineSplitter {

  // Segments spanning more longitude than this are handled in pieces.
  private static final double MAX_SPLIT_LONG_ANGLE = 120.0;


  /**
   * Returns the length along the parallel at latitude theY between the longitudes theX1 and theX2.
   */
  private static double parallelLength(double theX1, double theX2, double theY,
                                       Ellipsoid theEllipsoid) {
    // Length along a parallel is the semi-major axis times the longitude span in radians times
    // cos(lat), divided by sqrt(1 - e² sin² lat). For example, a span of 10 degrees at the equator
    // gives a × 0.1745.
    double rx = Math.abs(theX2 - theX1) * (Math.PI / 180);
    double radY = theY * (Math.PI / 180);

    double cosY = Math.cos(radY);
    return theEllipsoid.getA() * rx * cosY /
           Math.sqrt(1 - theEllipsoid.getEccentricitySquared() * (1 - cosY * cosY));
  }

  /**
   * Returns the Mercator y coordinate of the latitude theY.
   */
  private static double mercatorY(double theY, double theSinY, double theEcc, double theA) {
    // Uses the ellipsoidal form a · ln(tan(π/4 + φ/2) · ((1 − e sinφ)/(1 + e sinφ))^(e/2)).
    // theSinY must be the sine of theY, because it is not recomputed here.
    double ts = Math.tan(Math.PI / 4 + Math.PI * theY / 360 /* theY/2 */);

    double son = theEcc * theSinY;
    double term2 = (1 - son) / (1 + son);
    double mercY = theA * Math.log(ts * Math.pow(term2, theEcc / 2));
    return mercY;
  }

  /**
   * Returns the latitude for the Mercator y coordinate theY.
   */
  private static double latitudeFromMercatorY(double theY, Ellipsoid theEllipsoid) {
    // Inverts only the spherical part of the Mercator formula, then lets LatitudeUtil correct that
    // latitude to a geodetic one using its cosine and sine.
    double lat = Math.PI / 2 - 2 * Math.atan(Math.
                                             exp(-theY / theEllipsoid.getA()));
    double d = 180 / Math.PI * lat;
    double cosY = Math.cos(lat);
    double sinY = Math.sin(lat);

    d = LatitudeUtil.toGeodeticLatitude(theEllipsoid, d, cosY, sinY);
    return d;
  }

  /**
   * Segments wider than 120 degrees of longitude are split recursively into equal pieces of at
   * most 120 degrees. For example, 250 degrees gives ceil(250/120) = 3 pieces of 83.33 degrees.
   * The remaining piece is treated as a line along the parallel with bearing 90, or 270 when
   * longAngle is negative.
   */
  boolean splitWideSegment(ILcdPoint lastPoint, double longAngle, ILcdPoint dateLinePoint,
                           double theLat1, double theLat2, double theAngle, double theBearing1,
                           double theBearing2, Ellipsoid theEllipsoid, double theMaxDeltaVisualUnits,
                           double theVirtualToVisualSpace,
                           PointBuffer buffer,
                           boolean theFirstOnly) {

    if (Math.abs(longAngle) > MAX_SPLIT_LONG_ANGLE) {
      ILcd2DEditablePoint newStart;
      // A span of -250 degrees, for example, gives splitCount 3 and newAngle of about -83.33, so
      // each piece starts 83.33 degrees further west than the last.
      int splitCount = (int) Math.ceil(Math.abs(longAngle) / MAX_SPLIT_LONG_ANGLE);
      double newAngle = longAngle / splitCount;
      // Spans of 360 degrees or more are capped at three pieces of 120 degrees each, so a span of
      // 400 degrees covers only 360 degrees of longitude.
      if (longAngle >= 360) {
        newAngle = MAX_SPLIT_LONG_ANGLE;
        splitCount = 3;
      }
      else if (longAngle <= -360) {
        newAngle = -MAX_SPLIT_LONG_ANGLE;
        splitCount = 3;
      }
      boolean intersects = false;
      for (int i = 0; i < splitCount; i++) {
        // Each piece is cloned from lastPoint and shifted by a whole multiple of newAngle, so
        // lastPoint itself is never modified. Because |newAngle| is at most 120, the recursive
        // call goes straight to the parallel case.
        newStart = lastPoint.cloneAs2DEditablePoint();
        newStart.translate2D((i) * newAngle, 0);
        intersects |= splitWideSegment(newStart, newAngle, dateLinePoint, theLat1, theLat2, theAngle,
                                       theBearing1, theBearing2, theEllipsoid, theMaxDeltaVisualUnits,
                                       theVirtualToVisualSpace, buffer, theFirstOnly);
        // With theFirstOnly set, the first hit ends the search. Otherwise every piece runs and
        // their results are OR-ed together.
        if (intersects && theFirstOnly) {
          return true;
        }
      }
      return intersects;
    }

    // Treat the segment as a line along the parallel
    double pX = lastPoint.getX();
    double nX = lastPoint.getX() + longAngle;

    double dLength = parallelLength(pX, nX, lastPoint.getY(), theEllipsoid);
    ILcd2DEditablePoint theRhumbEnd = lastPoint.cloneAs2DEditablePoint();
    theRhumbEnd.translate2D(longAngle, 0);
    // Bearing 90 points east and 270 points west, which keeps the path on the parallel. A negative
    // longAngle still gives a positive length because parallelLength uses abs.
    double bearing = longAngle < 0 ? 270 : 90;

    return clipArcSegment(lastPoint, theRhumbEnd,
                          dLength, bearing, dateLinePoint, theLat1, theLat2, theAngle,
                          theBearing1, theBearing2, theEllipsoid, theMaxDeltaVisualUnits,
                          theVirtualToVisualSpace, theFirstOnly, buffer);
  }

  boolean clipSegment(ILcdPoint start, ILcdPoint end, ILcdPoint dateLineEndPoint, double theLat1,
                      double theLat2, double theAngle, double theBearing1, double theBearing2,
                      Ellipsoid theEllipsoid, double theMaxDeltaVisualUnits,
                      double theVirtualToVisualSpace,
                      PointBuffer buffer, boolean theFirstOnly) {
    // The rhumb distance and azimuth match the path that BearingFunction walks with
    // rhumbPointSFCT, so t = 1 lands on end.
    double distance = theEllipsoid.rhumbDistance(start, end);
    double bearing = theEllipsoid.rhumbAzimuth(start, end);
    return clipArcSegment(start, end, distance, bearing, dateLineEndPoint, theLat1, theLat2,
                          theAngle,
                          theBearing1, theBearing2,
                          theEllipsoid, theMaxDeltaVisualUnits, theVirtualToVisualSpace,
                          theFirstOnly, buffer);
  }

  private boolean clipArcSegment(ILcdPoint start, ILcdPoint end,
                                 double theDistance, double theBearing, ILcdPoint dateLineEndPoint,
                                 double theLat1, double theLat2, double theAngle, double theBearing1,
                                 double theBearing2, Ellipsoid theEllipsoid,
                                 double theMaxDeltaVisual, double theVirtualToVisualSpace,
                                 boolean theFirstOnly, PointBuffer buffer) {
    // The search chosen below treats these flags as the sign of the BearingFunction at t = 0 and t
    // = 1. The function is negative within the ellipse radius and positive beyond it, so one end
    // inside and one outside bracket a root.
    boolean startInside = ShapeGeodesyUtil.isWithinDistanceAndAngle(dateLineEndPoint, theLat1, theLat2,
                                                                    theAngle,
                                                                    start, theEllipsoid);
    boolean endInside = ShapeGeodesyUtil.isWithinDistanceAndAngle(dateLineEndPoint, theLat1,
                                                                  theLat2, theAngle,
                                                                  end, theEllipsoid);
    // Set up a function for the angle based path

    BearingFunction bfunction = new BearingFunction();
    // BearingFunction maps t in [0, 1] to the point t × theDistance along the segment. Its result
    // field is overwritten by every eval, so only the most recent evaluation can be read from it.
    bfunction.start = start;
    bfunction.scale = theDistance;
    bfunction.bearing = theBearing;

    bfunction.endPoint = dateLineEndPoint;
    bfunction.lat1 = theLat1;
    bfunction.lat2 = theLat2;

    bfunction.angle = theAngle;

    bfunction.ellipsoid = theEllipsoid;

    // The tolerance is the larger of the absolute precision and the relative precision scaled by
    // the segment length.
    double target = Math.max(theMaxDeltaVisual, theVirtualToVisualSpace * theDistance);
    // We don't have a useful amount for the precision from the view, so use something reasonably accurate.
    if (target == 0) {
      // With no precision given, the tolerance is the ratio of the ellipsoid's semi-major axis to
      // 6371000, snapped to exactly 1 when that ratio lies between 0.9 and 1.1.
      target = theEllipsoid.getA() / 6371000;
      if (target <= 1.1 && target >= 0.9) {
        target = 1;
      }
    }

    // Converts the length tolerance into the function's parameter space. For example, a target of
    // 1 on a segment of length 100000 gives a delta of 0.00001.
    double delta = target / theDistance;
    // Even with both ends inside, the path can bulge out and cross the boundary twice, which
    // searchMaxRange checks for.
    if (startInside && endInside) {
      // Both end points are inside
      return searchMaxRange(bfunction, 0, 1, dateLineEndPoint, theBearing1, theBearing2, theEllipsoid, delta, theFirstOnly, buffer);
    }
    else {
      // Split - Use the normalized longitude difference
      double deltaX = end.getX() - start.getX();
      deltaX = LongitudeUtil.normalizeLongitude(deltaX);

      // Wide segments are cut at a midpoint so that each half gets its own sign test and bracket.
      // The midpoint takes half the longitude span and the latitude at the average Mercator y.
      // Because a rhumb line is straight in Mercator coordinates, that point lies on the path.
      if (Math.abs(deltaX) > MAX_SPLIT_LONG_ANGLE) {
        // Handle in two pieces, split at the Mercator midpoint
        double midX = start.getX() + deltaX / 2;
        double midY = latitudeFromMercatorY((mercatorY(start.getY(), start.getSinY(),theEllipsoid.getEccentricity(), theEllipsoid.getA()) +
                                             mercatorY(end.getY(), end.getSinY(),theEllipsoid.getEccentricity(), theEllipsoid.getA())) /2, theEllipsoid);
        GeodesicPoint mid = new GeodesicPoint(midX, midY);
        boolean midInside = ShapeGeodesyUtil.isWithinDistanceAndAngle(dateLineEndPoint, theLat1, theLat2, theAngle, mid, theEllipsoid);

        // midT is the midpoint's parameter along the whole segment, so the two halves are [0,
        // midT] and [midT, 1] of the same BearingFunction.
        double midT = theEllipsoid.rhumbDistance(start, mid) / theDistance;
        boolean found = false;
        if (startInside && midInside) {
          found |= searchMaxRange(bfunction, 0, midT, dateLineEndPoint, theBearing1, theBearing2, theEllipsoid, delta, theFirstOnly, buffer);
        }
        else if (!startInside && midInside || startInside && !midInside) {
          // One point inside, one outside
          double ret = ShapeGeodesyUtil.findRootBrent(bfunction, 0, midT, delta);
          // Evaluating at the root refills bfunction.result with the crossing point that
          // addIfOnArc reads next.
          bfunction.eval(ret);
          found |= addIfOnArc(bfunction.result, dateLineEndPoint, theBearing1, theBearing2, theEllipsoid, theFirstOnly, buffer);
        }
        else {
          // both outside
          found |= searchMinRange(bfunction, 0, midT, dateLineEndPoint, theBearing1, theBearing2, theEllipsoid, delta, theFirstOnly, buffer);
        }
        // With theFirstOnly set, a hit in the first half skips the second half.
        if (found && theFirstOnly) {
          return true;
        }
        if (midInside && endInside) {
          found |= searchMaxRange(bfunction, midT, 1, dateLineEndPoint, theBearing1, theBearing2, theEllipsoid, delta, theFirstOnly, buffer);
        }
        else if (!midInside && endInside || midInside && !endInside) {
          // One point inside, one outside
          double ret = ShapeGeodesyUtil.findRootBrent(bfunction, midT, 1, delta);
          bfunction.eval(ret);
          found |= addIfOnArc(bfunction.result, dateLineEndPoint, theBearing1, theBearing2, theEllipsoid, theFirstOnly, buffer);
        }
        else {
          // both outside
          found |= searchMinRange(bfunction, midT, 1, dateLineEndPoint, theBearing1, theBearing2, theEllipsoid, delta, theFirstOnly, buffer);
        }
        return found;
      }
      else {
        // For a narrow segment, exactly one end inside gives a single bracketed root. Otherwise
        // both ends are outside, and searchMinRange looks for a dip into the ellipse.
        if (startInside && !endInside || !startInside && endInside) {
          // One point inside, one outside
          double ret = ShapeGeodesyUtil.findRootBrent(bfunction, 0, 1, delta);
          bfunction.eval(ret);
          return addIfOnArc(bfunction.result, dateLineEndPoint, theBearing1, theBearing2, theEllipsoid, theFirstOnly, buffer);
        }
        else {
          // both outside
          boolean found = searchMinRange(bfunction, 0, 1, dateLineEndPoint, theBearing1, theBearing2, theEllipsoid, delta, theFirstOnly, buffer);
          return found;
        }
      }
    }
  }

  private boolean searchMaxRange(BearingFunction theFunction, double theMinT, double theMaxT,
                                 ILcdPoint dateLineEndPoint, double theBearing1, double theBearing2,
                                 Ellipsoid theEllipsoid, double theDelta, boolean theFirstOnly, PointBuffer buffer) {
    double ret;
    // This method is used when both ends of the range are inside. If the value at the extremum is
    // below zero, the path never reaches the boundary. Otherwise the extremum splits the range
    // into two brackets, and each bracket is searched for one root.
    ret = ShapeGeodesyUtil.findExtremumWithCallback(theFunction, theMinT, theMaxT, theDelta, true, false, null);
    if (theFunction.eval(ret) < 0) {
      return false;
    }
    // Find the roots on both sides of the extremum.

    boolean found = false, curFound;
    // The first root lies between theMinT and the extremum, and the second between the extremum
    // and theMaxT. Each root is evaluated so that result holds its point before addIfOnArc runs.
    theFunction.eval(ShapeGeodesyUtil.findRootBrent(theFunction, theMinT, ret, theDelta));
    curFound = addIfOnArc(theFunction.result, dateLineEndPoint, theBearing1, theBearing2, theEllipsoid, theFirstOnly, buffer);
    found |= curFound;
    if (curFound && theFirstOnly) {
      return true;
    }

    theFunction.eval(ShapeGeodesyUtil.findRootBrent(theFunction, ret, theMaxT, theDelta));
    curFound = addIfOnArc(theFunction.result, dateLineEndPoint, theBearing1, theBearing2, theEllipsoid, theFirstOnly, buffer);
    found |= curFound;
    return found;
  }

  private boolean searchMinRange(BearingFunction theFunction, double theMinT, double theMaxT,
                                 ILcdPoint dateLineEndPoint, double theBearing1, double theBearing2,
                                 Ellipsoid theEllipsoid, double theDelta, boolean theFirstOnly, PointBuffer buffer) {
    double ret;
    // This mirrors searchMaxRange for ranges with both ends outside: a value above zero at the
    // extremum means the path stays outside.
    ret = ShapeGeodesyUtil.findExtremumWithCallback(theFunction, theMinT, theMaxT, theDelta, false, false, null);
    if (theFunction.eval(ret) > 0) {
      return false;
    }
    // Find the roots on both sides of the extremum.

    boolean curFound, found = false;
    theFunction.eval(ShapeGeodesyUtil.findRootBrent(theFunction, theMinT, ret, theDelta));
    curFound = addIfOnArc(theFunction.result, dateLineEndPoint, theBearing1, theBearing2, theEllipsoid, theFirstOnly, buffer);
    found |= curFound;
    if (curFound && theFirstOnly) {
      return true;
    }

    theFunction.eval(ShapeGeodesyUtil.findRootBrent(theFunction, ret, theMaxT, theDelta));
    curFound = addIfOnArc(theFunction.result, dateLineEndPoint, theBearing1, theBearing2, theEllipsoid, theFirstOnly, buffer);
    found |= curFound;
    return found;
  }

  private boolean addIfOnArc(ILcdPoint result, ILcdPoint dateLineEndPoint, double theBearing1,
                             double theBearing2, Ellipsoid theEllipsoid,
                             boolean theFirstOnly, PointBuffer buffer) {
    boolean found = false;
    // A sweep of 360 degrees or more in either direction covers every direction, so the angular
    // test is skipped.
    if (Math.abs(theBearing2) >= 360) {
      found = true;
    }
    else {
      // The forward azimuth from the center, in degrees, is subtracted from 90 to match the arc's
      // angles. An azimuth of 0 gives 90, and an azimuth of 90 gives 0.
      double ang = 90 - theEllipsoid.forwardAzimuthRad(dateLineEndPoint, result) *
                   (180 / Math.PI);
      found = GeometryMath.isAngleInArc(theBearing1, theBearing2, ang);
    }
    if (found) {
      // With theFirstOnly set, a hit is reported but not stored, so callers may pass a null buffer
      // in that mode.
      if (!theFirstOnly) {
        ShapeGeodesyUtil.addUniquePoint(result, buffer);
      }
      return true;
    }
    return false;
  }
}
