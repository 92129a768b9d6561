package com.luciad.internal.geometry.intersect;

import com.luciad.contour.isoline.AngleUtil;
import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.geodesy.Ellipsoid;
import com.luciad.geodesy.GeodesyUtil;
import com.luciad.geodesy.Geodesics;
import com.luciad.internal.circle.CircleGeometry;
import com.luciad.internal.geometry.PointBuffer;
import com.luciad.internal.arc.ArcGeodesyUtil;
import com.luciad.internal.shape.polyline.RibbonGeometry;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.CompoundShape;
import com.luciad.shape.ILcdCircularArcBy3Points;
import com.luciad.shape.ILcdCircularArcByBulge;
import com.luciad.shape.ILcdCircularArcByCenterPoint;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdCircleBy3Points;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.TLcdComplexPolygon;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ShapeCollection;
import com.luciad.shape.shape2D.GeodesicBufferedLine;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

/**
 * <p>This class provides some functions that work with geodetic arcs.</p>
 */
class ArcHelper  {

  // Tolerance used when comparing values.
  private static final double EPSILON = 1e-10;

  /**
   * Creates an ellipsoid with both radii set to the given radius.
   * @param aRadius the radius
   * @return the ellipsoid
   */
  static TLcdEllipsoid createPoint(double aRadius) {
    TLcdEllipsoid lEllipsoid = new TLcdEllipsoid();
    lEllipsoid.setRadii(aRadius, aRadius);
    return lEllipsoid;
  }

  /**
   * Compute the geodetic arc length with respect to the limit ellipsoid.
   * @param aAnnotationShape an annotation shape
   * @param aEllipsoid the limit ellipsoid
   * @param aCenter the center point passed to the computation
   * @return the length
   */
  static double arcLengthToPoint(ILcdCurve aAnnotationShape,
                                 Ellipsoid aEllipsoid,
                                 ILcd2DEditablePoint aCenter) {

    // The checks run in this order, so a shape of more than one of these types is handled by the
    // first match.
    if (aAnnotationShape instanceof ILcdCircularArcByCenterPoint) {
      return ArcGeodesyUtil.moveCircleCenterAndRadius((ILcdCircularArcByCenterPoint) aAnnotationShape, aEllipsoid, aCenter);
    } else if (aAnnotationShape instanceof ILcdCircularArcByBulge) {
      return ArcGeodesyUtil.ellipticArcLength((ILcdCircularArcByBulge) aAnnotationShape, aEllipsoid, aCenter);
    } else if (aAnnotationShape instanceof ILcdCircularArcBy3Points) {
      return ArcGeodesyUtil.arcLength((ILcdCircularArcBy3Points) aAnnotationShape, aEllipsoid, aCenter);
    }

    throw new IllegalArgumentException(
        "ILcdShape " + aAnnotationShape + " is not an ILcdCircularArcByCenterPoint, ILcdCircularArcByBulge or" +
        " ILcdCircularArcBy3Points.");
  }

  /**
   * Compute the geodetic angular sector of an arc with respect to the limit ellipsoid.
   * @param aAnnotationShape the shape
   * @param aEllipsoid the limit ellipsoid
   * @return the angle
   */
  static double arcExtent(ILcdCurve aAnnotationShape, Ellipsoid aEllipsoid) {
    if (aAnnotationShape instanceof ILcdCircularArcByCenterPoint) {
      return ArcGeodesyUtil.getCircleStartAngle((ILcdCircularArcByCenterPoint) aAnnotationShape, aEllipsoid);
    } else if (aAnnotationShape instanceof ILcdCircularArcByBulge) {
      return ArcGeodesyUtil.getEllipticArcStartAngle((ILcdCircularArcByBulge) aAnnotationShape, aEllipsoid);
    } else if (aAnnotationShape instanceof ILcdCircularArcBy3Points) {
      return ArcGeodesyUtil.getArcStartAngle((ILcdCircularArcBy3Points) aAnnotationShape, aEllipsoid);
    }

    throw new IllegalArgumentException(
        "ILcdShape " + aAnnotationShape + " is not an ILcdCircularArcByCenterPoint, ILcdCircularArcByBulge or" +
        " ILcdCircularArcBy3Points.");
  }

  /**
   * Compute the geodetic angle of an arc with respect to the limit ellipsoid.
   * @param aAnnotationShape the shape
   * @param aEllipsoid the limit ellipsoid
   * @return the angle
   */
  static double arcLength(ILcdCurve aAnnotationShape, Ellipsoid aEllipsoid) {

    if (aAnnotationShape instanceof ILcdCircularArcByCenterPoint) {
      return ArcGeodesyUtil.getCircleSweepAngle((ILcdCircularArcByCenterPoint) aAnnotationShape, aEllipsoid);
    } else if (aAnnotationShape instanceof ILcdCircularArcByBulge) {
      return ArcGeodesyUtil.getEllipticArcSweepAngle((ILcdCircularArcByBulge) aAnnotationShape, aEllipsoid);
    } else if (aAnnotationShape instanceof ILcdCircularArcBy3Points) {
      return ArcGeodesyUtil.getArcSweepAngle((ILcdCircularArcBy3Points) aAnnotationShape, aEllipsoid);
    }

    throw new IllegalArgumentException(
        "ILcdShape " + aAnnotationShape + " is not an ILcdCircularArcByCenterPoint, ILcdCircularArcByBulge or" +
        " ILcdCircularArcBy3Points.");
  }

  /**
   * Compute the geodetic radius of a circle with respect to the limit ellipsoid.
   * @param aShape the shape
   * @param aEllipsoid the limit ellipsoid
   * @param aCenter receives the circle center
   * @return the circle radius
   */
  public static double circleRadius(ILcdShape aShape,
                                    Ellipsoid aEllipsoid,
                                    ILcd2DEditablePoint aCenter) {
    if (aShape instanceof ILcdCircle) {
      // Only this branch copies the center directly. The PointShape branch lets the computation
      // fill aCenter.
      aCenter.move2D(((ILcdCircle) aShape).getCenter());
      return ((ILcdCircle) aShape).getRadius();
    } else if (aShape instanceof ILcdCircleBy3Points) {
      return CircleGeometry.computeArcSweepAngle((ILcdCircleBy3Points) aShape, aEllipsoid, aCenter);
    }

    throw new IllegalArgumentException("ILcdShape " + aShape + " is not an ILcdCircle or ILcdCircleBy3Points.");
  }

  static ILcdComplexPolygon toGeoBuffer(ILcdShape aShape, Ellipsoid aEllipsoid) {
    if (aShape instanceof CompoundShape) {
      return Geodesics.bufferContour((CompoundShape) aShape, aEllipsoid);
    } else if (aShape instanceof GeodesicBufferedLine) {
      // The single shape is wrapped in a one-element array.
      return new TLcdComplexPolygon(new ILcdPolygon[]{((GeodesicBufferedLine) aShape).getShape()});
    } else if (aShape instanceof ShapeCollection) {
      return RibbonGeometry.createRibbon((ShapeCollection) aShape, aEllipsoid);
    }
    throw new IllegalArgumentException("ILcdShape " + aShape + " is not an ILcdGeoBuffer or TLcdLonLatBuffer.");
  }

  /**
   * Checks whether the distance from aA to aD does not exceed the limit obtained from ab and bc for the bearing
   * from aA to aD, offset by ca.
   * @param aA the reference point
   * @param ab first limit parameter
   * @param bc second limit parameter
   * @param ca angular offset in degrees
   * @param aD the tested point
   * @param aLimitEllipsoid the radius used to convert angular distances
   * @return true if aD is within range
   */
  static boolean isWithinRange(ILcdPoint aA,
                               double ab, double bc, double ca,
                               ILcdPoint aD,
                               double aLimitEllipsoid) {
    // The factor is pi/180, so the angular distance times aLimitEllipsoid gives an arc length.
    double lDb2d = GeodesyUtil.ortoDistance(aA, aD) * 0.017453292519943295 * aLimitEllipsoid;

    // Within the smaller of the two limit parameters, the bearing does not matter.
    if (lDb2d <= Math.min(ab, bc)) {
      return true;
    }

    // The bearing is converted to degrees before the angle 90 - bearing - ca is formed.
    return lDb2d <= AngleUtil.solveSineRule(ab, bc, 90.0 - GeodesyUtil.ortoBearing(aA, aD) * 57.29577951308232 - ca);
  }

  /**
   * Searches, with Brent's minimization, the point on the great circle segment from aPtA to aPtC for which the
   * distance to aPtD, divided by the limit obtained from aAB and aBD for the bearing from aPtD, is smallest.
   * @param aPtA start point of the segment
   * @param aPtC end point of the segment
   * @param aPtD the reference point
   * @param aAB first limit parameter
   * @param aBD second limit parameter
   * @param aTargetSide angular offset in degrees
   * @param ellipsoid the radius used to convert angular distances
   * @param aTargetAccuracy accuracy relative to the segment length
   * @param aAccuracy2 absolute accuracy
   * @param aAD receives the found point
   * @return the smallest scaled distance found
   */
  static double solveArcDistance(ILcdPoint aPtA,
                                 ILcdPoint aPtC,
                                 ILcdPoint aPtD,
                                 double aAB, double aBD,
                                 double aTargetSide,
                                 double ellipsoid,
                                 double aTargetAccuracy,
                                 double aAccuracy2,
                                 ILcd2DEditablePoint aAD) {

    // The factor is pi/180, so a distance in degrees times the radius gives an arc length.
    double lLabelLength = GeodesyUtil.ortoDistance(aPtA, aPtC) * 0.017453292519943295 * ellipsoid;

    double lRange = Math.max(aAccuracy2, aTargetAccuracy * lLabelLength);

    // no accuracy given: derive one from the radius relative to 6.3711E6
    if (lRange == 0.0) {
      // A radius within 10% of 6.3711E6 gives a range of exactly 1. Otherwise the range scales
      // with the radius, e.g. 1e6 gives about 0.157.
      lRange = ellipsoid / 6.3711E6;

      if (lRange <= 1.1 && lRange >= 0.9) {
        lRange = 1.;
      }
    }

    // segment not longer than the accuracy: use its start point
    if (lLabelLength <= lRange) {
      // Here the plain arc length from aPtD to aPtA is returned, not divided by the sine-rule
      // limit as in the loop.
      aAD.move2D(aPtA);
      return GeodesyUtil.ortoDistance(aPtD, aPtA) * 0.017453292519943295 * ellipsoid;
    }

    double lBearing = GeodesyUtil.ortoBearing(aPtA, aPtC) * 57.29577951308232;
    double lTolerance = lRange / lLabelLength;

    // minimize over the relative position in [0, 1] along the segment
    double lLower = 0.0;
    double lUpper = 1.0;
    double lGoldenMean = (3.0 - Math.sqrt(5.0)) / 2.0;
    // Golden-section steps alone shrink the bracket by 0.382 each, and the count is doubled to
    // leave room for parabolic steps. For example, lTolerance 1e-3 gives ceil(7.18) = 8 and so 17
    // iterations.
    int lMaxIteration = 2 * (int) Math.ceil(Math.abs(Math.log(lTolerance) / Math.log(lGoldenMean))) + 1;

    double lV = lGoldenMean;
    // The first trial point lies 0.382 of the way along the segment. The fraction is turned back
    // into degrees of arc for destinationPoint.
    GeodesyUtil.destinationPoint(aPtA, lV * lLabelLength * 57.29577951308232 / ellipsoid, lBearing, aAD);
    double lAzimuth = GeodesyUtil.ortoBearing(aPtD, aAD) * 57.29577951308232;
    double lFV = GeodesyUtil.ortoDistance(aPtD, aAD) /
                 AngleUtil.solveSineRule(aAB, aBD, 90.0 - lAzimuth - aTargetSide) * 0.017453292519943295 *
                 ellipsoid;
    double lX = lV;
    double lW = lV;
    double lFX = lFV;
    double lFW = lFV;

    for (int lCpt = 0; lCpt < lMaxIteration; lCpt++) {
      double lSize = lUpper - lLower;
      double lMiddle = (lLower + lUpper) / 2.0;
      double lToll = 1e-12 * Math.abs(lX) + lTolerance / 3.0;

      if (Math.abs(lX - lMiddle) + lSize / 2.0 <= 2.0 * lToll) {
        return lFX;
      }

      // lX stays in [0, 1] here, so the step goes into the larger part of the bracket.
      double lStep = lGoldenMean * (Math.abs(lX) < lMiddle ? lUpper - lX : lLower - lX);

      // parabolic fit
      if (Math.abs(lX - lW) >= lToll) {
        double lR = (lX - lW) * (lFX - lFV);
        double lQ = (lX - lV) * (lFX - lFW);
        double lP = (lX - lV) * lQ - (lX - lW) * lR;
        lQ = 2.0 * (lQ - lR);
        if (lQ > 0.0) {
          lP = -lP;
        } else {
          lQ = -lQ;
        }
        // The parabolic step is taken only if it is shorter than the golden step and lands at
        // least 2 * lToll inside the current bracket. Otherwise the golden step is used.
        if (Math.abs(lP) < Math.abs(lStep * lQ) && lP > lQ * (lLower - lX + 2.0 * lToll) &&
            lP < lQ * (lUpper - lX - 2.0 * lToll)) {
          lStep = lP / lQ;
        }
      }

      // The new point must differ from lX by at least lToll, so the function is never evaluated
      // twice at the same place.
      if (Math.abs(lStep) < lToll) {
        if (lStep > 0.0) {
          lStep = lToll;
        } else {
          lStep = -lToll;
        }
      }

      double lU = lX + lStep;
      GeodesyUtil.destinationPoint(aPtA, lU * lLabelLength * 57.29577951308232 / ellipsoid, lBearing, aAD);
      double lAzimuthU = GeodesyUtil.ortoBearing(aPtD, aAD) * 57.29577951308232;
      double lFU = GeodesyUtil.ortoDistance(aPtD, aAD) /
                   AngleUtil.solveSineRule(aAB, aBD, 90.0 - lAzimuthU - aTargetSide) * 0.017453292519943295 *
                   ellipsoid;

      // A new point that is no worse becomes lX, and the old lX becomes the bracket end on the far
      // side.
      if (lFU <= lFX) {
        if (lU < lX) {
          lUpper = lX;
        } else {
          lLower = lX;
        }
        lV = lW;
        lW = lX;
        lX = lU;
        lFV = lFW;
        lFW = lFX;
        lFX = lFU;
      } else {
        if (lU < lX) {
          lLower = lU;
        } else {
          lUpper = lU;
        }
        // lW takes the new point when it is second best or still equals lX. Otherwise lV may take
        // it, so the parabola is always fitted through distinct points where possible.
        if (lFU <= lFW || lW == lX) {
          lV = lW;
          lW = lU;
          lFV = lFW;
          lFW = lFU;
        } else if (lFU <= lFW || lV == lX || lV == lW) {
          lV = lU;
          lFV = lFU;
        }
      }
    }
    // The bracket did not close within lMaxIteration steps, so the best value found is returned.
    // aAD holds the last point evaluated.
    return lFX;
  }

  /**
   * Add a given point to the given buffer if there isn't any, checking with epsilon error.
   * @param lon the longitude of the point to add
   * @param lat the latitude of the point to add
   * @param buffer the point buffer
   */
  static void addUniquePoint(double lon, double lat, PointBuffer buffer) {

    // This is a linear scan, so adding n points costs O(n^2) comparisons.
    for (int i = 0; i < buffer.getPointCount(); i++) {
      ILcdPoint point = buffer.getPoint(i);
      if (isSamePoint(lon, lat, point.getX(), point.getY())) {
        // avoid point duplication
        return;
      }
    }
    buffer.nextPoint().move2D(lon, lat);
  }

  /**
   * Add a given point to the given buffer if there isn't any, checking with epsilon error.
   * @param aPoint the point to add
   * @param buffer the point buffer
   */
  static void addUniquePoint(ILcdPoint aPoint, PointBuffer buffer) {
    addUniquePoint(aPoint.getX(), aPoint.getY(), buffer);
  }

  static boolean isSamePoint(double lon1, double lat1, double lon2, double lat2) {
    double K = 5e-10;

    // longitudes 360 degrees apart count as equal
    return Math.abs(lat2 - lat1) <= K && (Math.abs(lon2 - lon1) <= K || Math.abs(360. - Math.abs(lon2 - lon1)) <= K);
  }

  static boolean isAlmostEqual(double lon1, double lon2) {
    double K = ArcHelper.EPSILON;
    // This is a strict comparison, so a difference of exactly 1e-10 is not equal.
    return Math.abs(lon1 - lon2) < K;
  }

  /**
   * Checks whether both points have about the same longitude, or one of them has a cosine of latitude of about 0.
   */
  static boolean isDegenerateSegment(ILcdPoint a, ILcdPoint b) {
    // The longitude difference is normalized first, so a difference of 360 counts as the same
    // longitude. A cosine near 0 means a point near a pole.
    return isAlmostEqual(AngleUtil.normalizeAngleDelta(a.getX() - b.getX()), 0.) ||
           isAlmostEqual(a.getCosY(), 0.) ||
           isAlmostEqual(b.getCosY(), 0.);
  }

  static boolean areBothOnEquator(ILcdPoint a, ILcdPoint b) {
    return isAlmostEqual(a.getY(), 0.) && isAlmostEqual(b.getY(), 0.);
  }

  /**
   * Find the root of the given function, using Brent's method.
   * @param aUnivariateFunction function to find root of
   * @param aA left end point of interval
   * @param aB right end point of interval
   * @param aTolerance tolerance on the root value
   * @return the root of the given function on the interval [aA, aB]
   */
  static double findRoot(UnivariateFunction aUnivariateFunction,
                         double aA,
                         double aB,
                         double aTolerance) {

    double lA = aA;
    double lB = aB;
    double lFARight = aUnivariateFunction.eval(lA);
    double lFBRight = aUnivariateFunction.eval(lB);
    double lC = lA, lFC = lFARight;

    // Maximum number of iterations
    int lMax = (int) Math.ceil(Math.abs(Math.log(aTolerance) / Math.log(2))) + 1;

    for (int lCpt = 0; lCpt < lMax; lCpt++) {
      double lOldSize = lB - lA;

      // b is kept as the estimate with the smallest |f|, and c is the other end of the bracket.
      if (Math.abs(lFC) < Math.abs(lFBRight)) {

        //Swap c and b
        lA = lB;
        lB = lC;
        lC = lA;

        lFARight = lFBRight;
        lFBRight = lFC;
        lFC = lFARight;
      }

      // The tolerance mixes a relative term near double precision with half the requested absolute
      // tolerance.
      double lToll = 2e-16 * Math.abs(lB) + aTolerance / 2.0;

      //Absolute precision reached or root found
      double lNewSize = (lC - lB) / 2.0;
      if (Math.abs(lNewSize) <= lToll || lFBRight == 0.0) {
        break;
      }

      // Interpolation is tried only if the previous step was not tiny and f improved from a to b.
      // Otherwise the step stays a bisection, (c - b) / 2.
      if (Math.abs(lOldSize) >= lToll && Math.abs(lFARight) > Math.abs(lFBRight)) {

        double lS, lP, lQ;

        // With only two distinct points a secant step is used, and with three an inverse quadratic
        // one.
        if (lA == lC) {
          // Linear interpolation
          lS = lFBRight / lFARight;
          lP = (lC - lB) * lS;
          lQ = 1.0 - lS;
        } else {
          // inverse quadratic interpolation
          lQ = lFARight / lFC;
          lS = lFBRight / lFC;
          double lR = lFBRight / lFARight;
          lP = lR * ((lC - lB) * lQ * (lQ - lS) - (lB - lA) * (lS - 1.0));
          lQ = (lQ - 1.0) * (lS - 1.0) * (lR - 1.0);
        }

        // Adjust signs
        if (lP > 0.0) {
          lQ = -lQ;
        } else {
          lP = -lP;
        }

        // acceptability check
        if (lP < 0.75 * (lC - lB) * lQ - Math.abs(lToll * lQ) / 2.0 && lP < Math.abs(lOldSize * lQ / 2.0)) {
          lNewSize = lP / lQ;
        }
      }

      // enforce a minimal step
      if (Math.abs(lNewSize) < lToll) {
        if (lNewSize > 0.0) {
          lNewSize = lToll;
        } else {
          lNewSize = -lToll;
        }
      }

      lA = lB;
      lFARight = lFBRight;
      lB += lNewSize;
      lFBRight = aUnivariateFunction.eval(lB);
      // If f at the new b has the same sign as at c, c takes the old b so that [b, c] keeps the
      // sign change. A zero value never moves c.
      if ((lFBRight > 0.0 && lFC > 0.0) || (lFBRight < 0.0 && lFC < 0.0)) {
        lC = lA;
        lFC = lFARight;
      }
    }

    // b is returned even when the iteration limit ends the loop.
    return lB;
  }

  /**
   * @param aFunction  function to minimize/maximize
   * @param aStart start of the interval
   * @param aEnd  end of the interval
   * @param aErrorMargin tolerance on the parameter value
   * @param aMaximize minimize function if set to false, maximize otherwise
   * @return extremum of a given function over a given interval
   */
  static double findExtremum(UnivariateFunction aFunction,
                             double aStart,
                             double aEnd,
                             double aErrorMargin,
                             boolean aMaximize) {
    return findExtremum(aFunction, aStart, aEnd, aErrorMargin, aMaximize, true, null);
  }

  /**
   * @param aFunction  function to minimize/maximize
   * @param aStart start of the interval
   * @param aEnd  end of the interval
   * @param aErrorMargin tolerance on the parameter value
   * @param aMaximize minimize function if set to false, maximize otherwise
   * @param returnValue return the extremum if true, return the parameter value if false
   * @param aStopCriterion optional criterion to stop the search early, may be null
   * @return extremum of a given function over a given interval, or the parameter value of it
   */
  static double findExtremum(UnivariateFunction aFunction,
                             double aStart,
                             double aEnd,
                             double aErrorMargin,
                             boolean aMaximize,
                             boolean returnValue,
                             StopCriterion aStopCriterion) {

    // Maximizing is done by minimizing -f. Values are multiplied by lCurveSign again before being
    // returned or passed to the stop criterion.
    double lCurveSign = 1.;
    if (aMaximize) {
      lCurveSign = -1.;
    }

    // Brent's minimization method

    double sa = aStart; // a
    double sb = aEnd; // b

    final double golden_mean = 0.5 * (3 - Math.sqrt(5)); // ~0.382

    double sx = sa + golden_mean * (sb - sa); // x

    double fx = lCurveSign * aFunction.eval(sx);
    double fw = fx;
    double fv = fx;
    double x_m;

    // Maximum number of iterations
    int lMax = 2 * (int) Math.ceil(Math.abs(Math.log(aErrorMargin) / Math.log(golden_mean))) + 1;
    double sw = sx, sv = sx;

    // aErrorMargin is absolute here, so the count does not depend on the interval length. A margin
    // of 0 overflows the count to -1 and returns the value at the first trial point.
    for (int lCpt = 0; lCpt < lMax; lCpt++) {
      x_m = (sa + sb) / 2.;

      double lTol = 1e-12 * Math.abs(sx) + aErrorMargin / 3.0;
      // The criterion sees the function value with its original sign, not the negated one.
      if (aStopCriterion != null && aStopCriterion.shouldStop(lCurveSign * fx)) {
        return returnValue ? lCurveSign * fx : sx;
      }
      //Absolute 1D range precision reached => stop the process ...
      if (Math.abs(sx - x_m) + 0.5 * (sb - sa) <= 2.0 * lTol) {
        return returnValue ? lCurveSign * fx : sx;
      }

      //golden section step
      double ds;

      if (Math.abs(sx) < x_m) {
        ds = golden_mean * (sb - sx);
      } else {
        ds = golden_mean * (sa - sx);
      }

      //Fit parabola
      if (Math.abs(sx - sw) >= lTol) {

        double p, q, d1;

        d1 = (sx - sw) * (fx - fv);
        q = (sx - sv) * (fx - fw);
        p = (sx - sv) * q - (sx - sw) * d1;
        q = 2.0 * (q - d1);

        if (q > 0.0) {
          p = -p;
        } else {
          q = -q;
        }

        // A parabolic step is accepted only if it is shorter than the golden step and stays 2 *
        // lTol inside [sa, sb].
        if (Math.abs(p) < Math.abs(ds * q) && p > q * (sa - sx + 2. * lTol) && p < q * (sb - sx - 2.0 * lTol)) {
          // parabolic step
          ds = p / q;
        }
      }

      //enforce a minimal step
      if (Math.abs(ds) < lTol) {
        if (ds > 0.0) {
          ds = lTol;
        } else {
          ds = -lTol;
        }
      }

      // new position
      aEnd = sx + ds;

      // aEnd is reused as the trial point, because its original value was already copied into sb.
      double fa1 = lCurveSign * aFunction.eval(aEnd);

      // keep the best value
      if (fa1 <= fx) {

        if (aEnd < sx) {
          sb = sx;
        } else {
          sa = sx;
        }

        //Update triples
        sv = sw;
        sw = sx;
        sx = aEnd;
        fv = fw;
        fw = fx;
        fx = fa1;

      } else {

        //shrink the interval
        if (aEnd < sx) {
          sa = aEnd;
        } else {
          sb = aEnd;
        }

        // The else branch never also tests fa1 <= fw, because that condition is already false
        // there. It only updates sv when sv coincides with sx or sw.
        if (fa1 <= fw || sw == sx) {
          sv = sw;
          sw = aEnd;
          fv = fw;
          fw = fa1;

        } else if (fa1 <= fw || sv == sx || sv == sw) {
          sv = aEnd;
          fv = fa1;
        }
      }
    }

    return returnValue ? lCurveSign * fx : sx;
  }
}
