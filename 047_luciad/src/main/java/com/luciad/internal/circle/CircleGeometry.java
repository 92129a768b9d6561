package com.luciad.internal.circle;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.geodesy.Ellipsoid;
import com.luciad.internal.arc.ShapeRelationTester;
import com.luciad.internal.geometry.PointList;
import com.luciad.shape.ILcdCircleBy3Points;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.geodesic.Point3D;
import com.luciad.shape.shape2D.Ellipse;
import com.luciad.shape.shape2D.GeodesicPoint;
import com.luciad.shape.shape2D.GeodesicSegment;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.MutableCornerRectangle;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.MutableRotatedRectangle;
import com.luciad.util.TLcdInterval;

/**
 * <p>
 * Utilities to fit a circle or arc through points on the ellipsoid, and to
 * compute angles, lengths, points and bounds of circles and arcs.
 * </p>
 */
public class CircleGeometry {

  private static final double ABS_TOLERANCE = 1e-8;
  private static final double REL_TOLERANCE = 1e-8;

  private CircleGeometry() {
    // prevent instantiation
  }

  /**
   * Finds the circle through three points.
   *
   * @param p1        the first point
   * @param p2        the second point
   * @param p3        the third point
   * @param geodesy   the geodesy
   * @param outCenter will be modified to return the center of the computed circle
   * @return the radius of the circle
   */
  public static double findCircleRadius(ILcdPoint p1, ILcdPoint p2, ILcdPoint p3, Ellipsoid geodesy, ILcd2DEditablePoint outCenter) {
    // NaN disables the hint, so the radius comes from plain bisection between the initial bounds.
    return findRadiusAtDistance(p1, p2, p3, geodesy, outCenter, Double.NaN);
  }

  /**
   * Same as {@link #findCircleRadius(Point2, Point2, Point2, Ellipsoid, MutablePoint2D)}, but gives a hint to the method about a circle radius that is probably good,
   * so it can find the circle fast. Pass NaN for no hint.
   */
  public static double findRadiusAtDistance(ILcdPoint p1, ILcdPoint p2, ILcdPoint p3, Ellipsoid geodesy, ILcd2DEditablePoint outCenter, double guess) {
    // Catch the trivial cases
    boolean p1equalsP2 = p1.getX() == p2.getX() && p1.getY() == p2.getY();
    boolean p1equalsP3 = p1.getX() == p3.getX() && p1.getY() == p3.getY();
    boolean p2equalsP3 = p2.getX() == p3.getX() && p2.getY() == p3.getY();
    // Returns radius 0 with the center at p1. All three being equal is checked first because the
    // next branch assumes exactly two points coincide.
    if (p1equalsP2 && p1equalsP3 && p2equalsP3) {
      // All three points are at the same location: the 'circle' is a point
      outCenter.move2D(p1);
      return 0;
    } else if (p1equalsP3 || p1equalsP2 || p2equalsP3) {
      // Two of the three points are at the same location: use the circle that has the two distinct points
      // as diameter, centered halfway between them.
      geodesy.interpolate(p1, p1equalsP2 ? p3 : p2, .5, outCenter);
      // If p1 equals p2, the distinct pair is p1 and p3; if p1 equals p3 or p2 equals p3, it is p1
      // and p2. The radius is half their distance, e.g. points 10 apart give 5.
      return geodesy.distance(p1, outCenter);
    } else {
      // Find the azimuths between each pair of points
      double azimuth12 = geodesy.azimuth(p1, p2) * (180.0 / Math.PI);
      double azimuth13 = geodesy.azimuth(p1, p3) * (180.0 / Math.PI);
      double azimuth23 = geodesy.azimuth(p2, p3) * (180.0 / Math.PI);
      double azimuth21 = geodesy.azimuth(p2, p1) * (180.0 / Math.PI);
      double azimuth31 = geodesy.azimuth(p3, p1) * (180.0 / Math.PI);
      double azimuth32 = geodesy.azimuth(p3, p2) * (180.0 / Math.PI);
      // The difference of the azimuths at a vertex is the angle of the triangle at that vertex
      double angle12 = Math.abs(TLcdCartesian.normalizeAngle(azimuth13 - azimuth12));
      double angle23 = Math.abs(TLcdCartesian.normalizeAngle(azimuth23 - azimuth21));
      double angle31 = Math.abs(TLcdCartesian.normalizeAngle(azimuth31 - azimuth32));
      // This flag picks the upper radius bound below, and which candidate center decides in
      // narrowRadiusBounds.
      boolean angleLessOrEqual90 = angle12 <= 90 && angle23 <= 90 && angle31 <= 90;

      // Make p1 the vertex with the largest angle.
      if (angle23 > angle12 && angle23 > angle31) {
        ILcdPoint tmp = p1;
        p1 = p2;
        p2 = tmp;
      } else if (angle31 > angle12 && angle31 > angle23) {
        ILcdPoint tmp = p1;
        p1 = p3;
        p3 = tmp;
      }

      double distanceP1P2 = geodesy.distance(p1, p2);
      double distanceP2P3 = geodesy.distance(p2, p3);
      double distanceP1P3 = geodesy.distance(p1, p3);

      // The radius lies between half the longest side and either the longest side or a quarter turn
      double biggestSide = Math.max(distanceP1P2, Math.max(distanceP1P3, distanceP2P3));
      // Below half the longest side, no circle holds both of its ends. With no angle above 90 the
      // radius stays under the longest side. Otherwise it has no such limit, so a fixed cap is
      // used.
      double r1 = biggestSide / 2;
      double r2 = angleLessOrEqual90 ? biggestSide : geodesy.getHalfTurnFactor() * Math.PI / 2;

      TLcdInterval bounds = new TLcdInterval(r1, r2);
      // Bisection stops once the two bounds are within this distance of each other.
      double tolerance = 0.00001;
      if (!Double.isNaN(guess)) {
        // First narrow down the radius bounds using the guessed radius
        narrowRadiusBounds(p1, p2, p3, geodesy, guess, angleLessOrEqual90, outCenter, bounds);
        // The first step is 0.1% of the guess, clamped to [tolerance, 1]: a guess of 500 starts at
        // 0.5, and one of 5000 starts at 1.
        double delta = Math.max(tolerance, Math.min(1, guess * 0.001));
        // A guess found too small became the lower bound, so probes go above it; otherwise they go
        // below it.
        boolean moveRadiusUp = bounds.getMin() == guess;
        double r = guess;
        // At most 7 probes are made. Probing stops once a probe falls outside the bounds or the
        // bounds are already narrow enough.
        for (int iter = 0; iter < 7 && r >= bounds.getMin() && r <= bounds.getMax() && bounds.getMax() - bounds.getMin() > tolerance; iter++) {
          double deltaRExpected = bounds.getMax() - bounds.getMin();
          // Probes are always offset from the guess itself, not from the previous probe.
          r = moveRadiusUp ? guess + delta : guess - delta;
          // Compares the bisection steps needed on the current bounds with those needed on a
          // bracket of width delta. Example: bounds 100 wide need 24 steps and a delta of 1 needs
          // 17; since 18 < 24, probing continues.
          double expectedIterationsWithoutHint = Math.ceil(Math.log(deltaRExpected / tolerance) / Math.log(2));
          double expectedIterationCount = Math.ceil(Math.log(delta / tolerance) / Math.log(2));
          if (expectedIterationCount + 1 >= expectedIterationsWithoutHint) {
            // prefer guess-less calculation here
            break;
          }
          narrowRadiusBounds(p1, p2, p3, geodesy, r, angleLessOrEqual90, outCenter, bounds);
          // Here the radius lies between the guess and r, a bracket only delta wide, which the
          // bisection below finishes.
          if (moveRadiusUp && bounds.getMax() == r || !moveRadiusUp && bounds.getMin() == r) {
            // Was not at the right side.
            break;
          }
          double d = Math.abs(r - geodesy.distance(p1, outCenter));
          // Grow the step, using the mismatch between the trial radius and the distance from p1 to the center.
          delta = Math.max(delta * 2, d * 2 / 3 - r + guess);
        }
      }
      // Each call moves one bound to the midpoint and halves the width, so this ends after about
      // log2(width / tolerance) steps.
      while (bounds.getMax() - bounds.getMin() > tolerance) {
        // Take the midpoint
        double r = (bounds.getMin() + bounds.getMax()) / 2;
        narrowRadiusBounds(p1, p2, p3, geodesy, r, angleLessOrEqual90, outCenter, bounds);
      }
      // outCenter keeps the center found by the last probe, not one recomputed for this midpoint.
      return (bounds.getMin() + bounds.getMax()) / 2;
    }
  }

  /**
   * Tests radius r. The candidate centers are the points at distance r from both p2 and p3, and
   * their distance to p1 tells whether r is too small (lower bound set to r) or too large (upper
   * bound set to r). Also writes the chosen candidate to outCenter.
   */
  private static void narrowRadiusBounds(ILcdPoint p1, ILcdPoint p2, ILcdPoint p3, Ellipsoid geodesy, double r, boolean angleLessOrEqual90, ILcd2DEditablePoint outCenter, TLcdInterval bounds) {
    ILcd2DEditablePoint bI1 = new GeodesicPoint();
    ILcd2DEditablePoint bI2 = new GeodesicPoint();
    int result = findCircleIntersections(p2, r, p3, r, geodesy, bI1, bI2);
    if (result == 0) {
      // The circles of radius r around p2 and p3 do not intersect: the radius is too small
      bounds.setMin(r);
    } else if (result == 1) {
      // The circles touch in a single point, which is the candidate center
      outCenter.move2D(bI1);
      // The only candidate is the midpoint of p2 and p3; p1 on or outside the circle around it
      // means r must grow.
      if (geodesy.distance(p1, bI1) >= r) {
        bounds.setMin(r);
      } else {
        bounds.setMax(r);
      }
    } else {
      double d1 = geodesy.distance(p1, bI1);
      double d2 = geodesy.distance(p1, bI2);
      // Both intersection points are candidate centers; keep the one whose distance to p1 is closest to r.

      double sizeDeterminant = angleLessOrEqual90 ? Math.min(d1, d2) : Math.max(d1, d2);
      // The reported center is picked by closeness to r, independently of which candidate sets the
      // bound.
      outCenter.move2D(Math.abs(d1 - r) < Math.abs(d2 - r) ? bI1 : bI2);

      if (angleLessOrEqual90) {
        // p1 is on or outside the circle around the nearer candidate, so r is too small.
        if (sizeDeterminant >= r) {
          bounds.setMin(r);
        } else {
          bounds.setMax(r);
        }
      } else {
        // Angle was bigger than 90 degrees
        if (sizeDeterminant <= r || (d1 >= r && d2 >= r && r < geodesy.getHalfTurnFactor() * Math.PI / 2)) {
          bounds.setMin(r);
        } else {
          bounds.setMax(r);
        }
      }
    }
  }

  /**
   * Computes the intersection points between two circles.
   *
   * @param center   the center of the first circle
   * @param r        the radius of the first circle
   * @param center2  the center of the second circle
   * @param r2       the radius of the second circle
   * @param geodesy  the geodesy
   * @param resultP1 the first intersection point (valid if there are one or two intersections)
   * @param resultP2 the second intersection point (valid if there are two intersections)
   * @return 0 if the circles do not intersect or one lies within the other, 1 if they touch in a single point, and 2 if there are two intersections.
   */
  public static int findCircleIntersections(ILcdPoint center, double r, ILcdPoint center2, double r2, Ellipsoid geodesy, ILcd2DEditablePoint resultP1, ILcd2DEditablePoint resultP2) {
    double distance = geodesy.distance(center, center2);
    // Equal radii around the same center give 0 rather than infinitely many points. A circle
    // touching the other from inside also gives 0.
    if (distance > r + r2 || distance <= Math.abs(r2 - r)) {
      // The distance between the centers lies outside the range |r2 - r| to r + r2
      return 0;
    } else if (distance == r + r2) {
      // The circles touch in a single point
      geodesy.interpolate(center, center2, r / (r + r2), resultP1);
      return 1;
    } else {
      // There are two solutions. Search each side of the first circle for the point at distance r2 from center2.
      findBoundaryPoint(center, r, center2, r2, geodesy, -180, resultP1);
      findBoundaryPoint(center, r, center2, r2, geodesy, 180, resultP2);
      return 2;
    }
  }

  // Bisects the azimuth around center, from the direction of cC2 turned by up to alpha degrees, to find the point on the
  // circle of radius r that lies at distance distanceC2 from cC2.
  private static void findBoundaryPoint(ILcdPoint center, double r, ILcdPoint cC2, double distanceC2, Ellipsoid geodesy, double alpha, ILcd2DEditablePoint result) {
    // Bisection invariant: the point at alphaMin lies within distanceC2 of cC2, and the point at
    // alphaMax lies beyond it. This holds at the start only when the circles cross, which the
    // caller ensures.
    double alphaMin = geodesy.azimuth(center, cC2) * (180.0 / Math.PI);
    ILcd2DEditablePoint p = new GeodesicPoint();
    geodesy.pointAt(center, r, alphaMin, p);
    double alphaMax = alphaMin + alpha;
    ILcd2DEditablePoint pMax = new GeodesicPoint();
    geodesy.pointAt(center, r, alphaMax, pMax);
    double tolerance = 0.0000000001;

    // The bracket halves on each pass; going from 180 degrees down to 1e-10 takes about 41 passes.
    while (Math.abs(alphaMax - alphaMin) >= tolerance) {
      double a = (alphaMin + alphaMax) / 2;
      geodesy.pointAt(center, r, a, result);
      if (geodesy.distance(cC2, result) <= distanceC2) {
        p.move2D(result);
        alphaMin = a;
      } else {
        pMax.move2D(result);
        alphaMax = a;
      }
    }
    // The result is the midpoint of the last two bracketing points, replacing the last probe.
    geodesy.interpolate(p, pMax, .5, result);
  }

  ///////////////////////////////////////////////
  // Updates of shapes from drawing intermediates
  ///////////////////////////////////////////////

  /**
   * Fits an arc through three points: sets its center and radius, its angular
   * extent (pivot Y) and its start angle (pivot X).
   */
  public static void updateArcFromPoints(MutableRotatedRectangle arc, Ellipsoid geodesy, ILcdPoint point1, ILcdPoint point2, ILcdPoint point3) {
    // The arc's center must be a MutablePoint2D; findCircleRadius writes the fitted center into it
    // in place.
    ILcd2DEditablePoint center = (ILcd2DEditablePoint) arc.getCenter();
    double r = CircleGeometry.findCircleRadius(point1, point2, point3, geodesy, center);
    arc.setA(r);

    // now compute the angular extent and the pivot angle of the arc
    double alpha1 = geodesy.azimuth(center, point1);
    double alpha2 = geodesy.azimuth(center, point2);
    double alpha3 = geodesy.azimuth(center, point3);
    // The azimuths are in radians; the extent is in degrees, from point1 to point3.
    double extent = Math.toDegrees(alpha1 - alpha3);

    // choose the sign of the extent so that the arc passes through point2
    if (isAngleBetween(alpha1, alpha3, alpha2)) {
      if (extent > 0) {
        extent -= 360.0;
      }
    } else if (extent < 0) {
      extent += 360.0;
    }
    arc.setPivotY(extent);

    // a start angle of 360 is not allowed
    double rotationAngle = Math.toDegrees(Math.PI / 2 - alpha1);
    if (rotationAngle < 0) {
      rotationAngle += 360;
    }
    // A tiny negative angle plus 360 can round to exactly 360 in doubles.
    if (rotationAngle == 360) {
      rotationAngle = 0;
    }
    arc.setPivotX(rotationAngle);
  }

  /**
   * The test is strict: a target equal to either end is not between. When alpha1 >= alpha2 the
   * range wraps through the top, e.g. 300 to 30 contains 10. With equal ends, every other angle
   * counts.
   */
  public static boolean isAngleBetween(double alpha1, double alpha2, double target) {
    if (alpha1 < alpha2) {
      return alpha1 < target && target < alpha2;
    }
    return alpha1 < target || target < alpha2;
  }

  /**
   * Example: 30 gives 210 and 200 gives 20. An input in [0, 360) stays in that range.
   */
  private static double flipHalfTurn(double azimuth) {
    return azimuth < 180 ? azimuth + 180 : azimuth - 180;
  }

  /**
   * Converts an arc spoke direction into a compass bearing angle.
   */
  public static double toCompassBearing(double spokeDirection) {
    // Example: 30 gives 60 and 120 gives 330. The result is in [0, 360) for inputs above -270 up
    // to 450.
    double angle = 90 - spokeDirection;
    return angle < 0 ? angle + 360 : angle;
  }

  public static double subtractRightAngle(double bearingAngle) {
    return bearingAngle - 90;
  }

  /**
   * Example: 100 gives 10 and then 190; 30 gives -60 and then 120.
   */
  public static double toOppositeAzimuth(double bearingAngle) {
    return flipHalfTurn(subtractRightAngle(bearingAngle));
  }

  /**
   * Returns the center of a circle.
   *
   * @param arc     the circle.
   * @param geodesy the geodesy.
   * @return the center of the circle
   */
  public static ILcdPoint getCircleCenter(ILcdCircle arc, Ellipsoid geodesy) {
    return arc.getCenter();
  }

  /**
   * Counts the intersection points of the circle with the geodesic segment
   * between the given points.
   */
  public static int countArcPoints(ILcdCircle arc, Ellipsoid geodesy, ILcdPoint point1, ILcdPoint point3) {
    return CircleGeometry.countSamplePoints(geodesy, arc.getCenter(), arc.getRadius(), point1, point3);
  }

  /**
   * Subtracts a right angle from the given angle and turns the result by half a turn.
   */
  public static double computeCircleOppositeBearing(ILcdCircle arc, Ellipsoid geodesy, double clockAngle) {
    return computeOppositeBearing(arc, geodesy, clockAngle);
  }

  /**
   * Computes the point on the circle at the given angle and returns its angle
   * as seen from the center, as computed by computeArcAngleBetween.
   */
  public static double computeArcPointAngle(ILcdCircle arc, Ellipsoid geodesy, double origin, double distanceFraction) {
    Point3D projection = new Point3D();
    CircleGeometry.computeCirclePoint(arc, geodesy, origin, distanceFraction, projection);
    return CircleGeometry.computeArcAngleBetween(geodesy, arc.getCenter(), projection);
  }

  public static double computeCircleSpan(ILcdCircle arc, Ellipsoid geodesy, double origin, double clockAngle, double angleFraction) {
    return computeSegmentLength(geodesy, arc.getCenter(), arc.getRadius(), origin, clockAngle, angleFraction);
  }

  /**
   * Finds the point on the circle at the given angle.
   *
   * @param origin        the start angle, in degrees
   * @param angleFraction the angle of the target point (fraction of a revolution)
   * @param pointOnEdge   the resulting point on the edge
   */
  public static void computeCirclePoint(ILcdCircle arc, Ellipsoid geodesy, double origin, double angleFraction, ILcd3DEditablePoint pointOnEdge) {
    computeArcPointAtAngle(geodesy, arc.getCenter(), arc.getRadius(), origin, angleFraction, pointOnEdge);
  }

  /**
   * Computes the bounds of a circle.
   */
  public static void computeCircleBounds(ILcdCircle arc, Ellipsoid geodesy, ILcd2DEditableBounds output) {
    computeCircleBoundsInto(geodesy, arc.getCenter(), arc.getRadius(), output);
  }

  /**
   * Gets the start angle of the arc: 90 degrees minus the azimuth from the
   * center to the start point, in the range [0, 360).
   */
  public static double computeArcStartAngle(ILcdCircleBy3Points arc, Ellipsoid geodesy) {
    return computeNorthAngle(geodesy, arc.getCenter(), arc.getStartPoint());
  }

  /**
   * Gets the angle of the start point as computed by computeArcAngleBetween.
   */
  public static double computeArcEndAngle(ILcdCircleBy3Points arc, Ellipsoid geodesy) {
    return computeArcAngleBetween(geodesy, arc.getCenter(), arc.getStartPoint());
  }

  /**
   * Same as {@link #computeArcEndAngle(PointShape, Ellipsoid)}.
   *
   * @param geodesy the geodesy
   */
  public static double computeArcSpanAngle(ILcdCircleBy3Points arc, Ellipsoid geodesy) {
    return computeArcEndAngle(arc, geodesy);
  }

  /**
   * Computes the point of the arc at the given parameter and returns its angle
   * as seen from the center, as computed by computeArcAngleBetween.
   */
  public static double computePointAtAngle(ILcdCircleBy3Points arc, Ellipsoid geodesy, double distanceFraction) {
    Point3D projection = new Point3D();
    arc.computePointSFCT(distanceFraction, projection);
    return computeArcAngleBetween(geodesy, arc.getCenter(), projection);
  }

  /**
   * Computes the length along the arc's circle between the two given
   * fractions of a revolution, counted from the arc's start angle.
   */
  public static double computeArcLengthRange(ILcdCircleBy3Points arc, Ellipsoid ellipsoid, double clockAngle, double angleFraction) {
    return computeSegmentLength(ellipsoid, arc.getCenter(), arc.getRadius(), computeArcStartAngle(arc, ellipsoid), clockAngle, angleFraction);
  }

  /**
   * Computes the point on the arc's circle at the given fraction of a
   * revolution from the arc's start angle.
   */
  public static void computeArcPoint(ILcdCircleBy3Points arc, Ellipsoid ellipsoid, double distanceFraction, ILcd3DEditablePoint output) {
    computeArcPointAtAngle(ellipsoid, arc.getCenter(), arc.getRadius(), computeArcStartAngle(arc, ellipsoid), distanceFraction, output);
  }

  /**
   * Computes the radius of the circle through the three points of the arc,
   * and stores its center in the output.
   */
  public static double computeArcSweepAngle(ILcdCircleBy3Points arc, Ellipsoid ellipsoid, ILcd2DEditablePoint output) {
    return CircleGeometry.findCircleRadius(arc.getStartPoint(), arc.getFirstIntermediatePoint(), arc.getSecondIntermediatePoint(), ellipsoid, output);
  }

  /**
   * Translates the focus point by the given offsets and moves the three
   * corner points along, so that each keeps its distance and azimuth as seen
   * from the focus.
   *
   * @param radiusX the x offset of the focus
   * @param radiusY the y offset of the focus
   */
  public static void updateEllipseFromFocus(MutableCornerRectangle out, Ellipsoid ellipsoid, double radiusX, double radiusY) {
    // All azimuths and distances are read before any corner is set, so each is measured from the
    // original layout.
    ILcdPoint focus = out.getFocusPoint();

    // azimuth and distance of each corner point as seen from the focus
    double alpha1 = ellipsoid.azimuth(focus, out.getStartPoint()) * (180.0 / Math.PI);
    double alpha2 = ellipsoid.azimuth(focus, out.getFirstIntermediatePoint()) * (180.0 / Math.PI);
    double alpha3 = ellipsoid.azimuth(focus, out.getSecondIntermediatePoint()) * (180.0 / Math.PI);
    double r1 = ellipsoid.distance(out.getStartPoint(), focus);
    double r2 = ellipsoid.distance(out.getFirstIntermediatePoint(), focus);
    double r3 = ellipsoid.distance(out.getSecondIntermediatePoint(), focus);

    // place the corner points around the translated focus
    GeodesicPoint alphaCenter = new GeodesicPoint(focus);
    alphaCenter.translate2D(radiusX, radiusY);
    GeodesicPoint tmp = new GeodesicPoint();

    // Each corner keeps its azimuth in degrees and its distance, now measured from the moved
    // focus.
    ellipsoid.pointAt(alphaCenter, r1, alpha1, tmp);
    out.setTopLeft(tmp.getX(), tmp.getY());
    ellipsoid.pointAt(alphaCenter, r2, alpha2, tmp);
    out.setTopRight(tmp.getX(), tmp.getY());
    ellipsoid.pointAt(alphaCenter, r3, alpha3, tmp);
    out.setBottomRight(tmp.getX(), tmp.getY());
  }

  /**
   * Checks whether the distance between the given points exceeds the given
   * distance by no more than 1e-8 plus 1e-8 times the actual distance.
   *
   * @param geodesic        the geodesy used to compute the distance between the two points.
   * @param location        the first location point
   * @param distance        the maximum distance between the two points
   * @param x               the second location point's x coord
   * @param y               the second location point's y coord
   * @return true if the actual distance between the two location points does not exceed the given distance by more than the tolerance. false otherwise.
   */
  public static boolean isDistanceWithinTolerance(Ellipsoid geodesic, ILcdPoint location, double distance, double x, double y) {
    // work with ABS_TOLERANCE and REL_TOLERANCE to deal with near-zero distance points
    double distanceXY = geodesic.distanceXY(location.getX(), location.getY(), x, y);
    // The check is one-sided, so any closer point passes. Example: a limit of 1000 and an actual
    // distance of 1000.00001 exceed by 1e-5, which is within 1e-8 + 1e-5.
    return (distanceXY - distance <= ABS_TOLERANCE + REL_TOLERANCE * distanceXY);
  }

  /**
   * Subtracts a right angle from the given angle and turns the result by half a turn.
   */
  public static double computeOppositeBearing(ILcdCircle arc, Ellipsoid geodesy, double bearingRad) {
    return CircleGeometry.toOppositeAzimuth(bearingRad);
  }

  /**
   * Returns 360 degrees minus the azimuth from the first point to the second point, in degrees.
   *
   * @param geodesy the geodesy where the azimuth is measured
   * @param alpha1  the first point
   * @param alpha2  the second point
   */
  public static double computeReverseBearing(Ellipsoid geodesy, ILcdPoint alpha1, ILcdPoint alpha2) {
    // Example: an azimuth of 30 degrees gives 330.
    return 360 - (geodesy.azimuth(alpha1, alpha2) * (180.0 / Math.PI));
  }

  /**
   * Returns the result of computeReverseBearing turned by half a turn.
   */
  public static double computeArcAngleBetween(Ellipsoid geodesy, ILcdPoint center, ILcdPoint point) {
    // Example: an azimuth of 30 gives 330, then 150.
    double spokeDirection = computeReverseBearing(geodesy, center, point);
    return flipHalfTurn(spokeDirection);
  }

  /**
   * Computes 90 degrees minus the azimuth from the center to the given point,
   * in degrees, in the range [0, 360).
   */
  public static double computeNorthAngle(Ellipsoid geodesy, ILcdPoint center, ILcdPoint cornerPoint) {
    // Example: an azimuth of 120 gives -30, which is returned as 330.
    double azimuth = geodesy.azimuth(center, cornerPoint) * (180 / Math.PI);
    azimuth = 90 - azimuth;
    return (azimuth >= 0) ? azimuth : azimuth + 360;
  }

  public static boolean isWithinRadius(ILcdCircle arc, Ellipsoid geodesy, double locX, double locY) {
    // Points inside the circle also pass; only the excess over the radius is bounded.
    return isDistanceWithinTolerance(geodesy, arc.getCenter(), arc.getRadius(), locX, locY);
  }

  /**
   * Computes the length of the part of the circle between two fractions of a revolution.
   */
  private static double computeSegmentLength(Ellipsoid geodesy, ILcdPoint center, double radius, double origin, double startAngle, double endAngle) {
    // The extent is the gap between the two fractions in degrees, e.g. 0.25 and 0.75 give 180.
    return computeArcLengthFromCenter(geodesy, center, radius, origin + Math.min(startAngle, endAngle) * 360.0,
                                      Math.abs(endAngle - startAngle) * 360.0);
  }

  private static double computeArcLengthFromCenter(Ellipsoid geodesy, ILcdPoint center, double radius, double rotationAngle, double angularExtent) {
    // A circle is the ellipse with both semi-axes equal to radius and rotation 0. rotationAngle
    // goes into the integrator's start-angle slot.
    return ArcLengthIntegrator.integrateArcLength(center, radius, radius, 0, rotationAngle, angularExtent, geodesy);
  }

  /**
   * Computes the point on the circle at the given fraction of a revolution
   * from the start angle.
   *
   * @param radius      the arc radius
   * @param startAngle  the starting angle of the arc, in degrees
   * @param angleSpan   the angle of the target point, as a fraction of a revolution
   * @param pointOnEdge contains the result
   */
  public static void computeArcPointAtAngle(Ellipsoid geodesy, ILcdPoint center, double radius, double startAngle, double angleSpan, ILcd3DEditablePoint pointOnEdge) {
    // Example: startAngle 30 and angleSpan 0.25 give 120, then azimuth -30, then 330.
    double alpha = startAngle + angleSpan * 360;

    // convert the angle into an azimuth in the range [0, 360)
    double compassBearing = 90 - alpha;
    while (compassBearing < 0) compassBearing += 360;

    geodesy.pointAt(center, radius, compassBearing, pointOnEdge);
  }

  public static void computeCircleBoundsInto(Ellipsoid geodesy, ILcdPoint center, double radius, ILcd2DEditableBounds output) {
    // Start with the bounds of four points on the circle, at azimuths 90 degrees apart.
    int numberOfCandidates = 4;
    double angleBetweenCandidates = 360.0 / numberOfCandidates;
    double angle = 0;
    // Resetting to a zero-size box at the center drops whatever output held before.
    output.move2D(center);
    output.setWidth(0);
    output.setHeight(0);
    ILcd2DEditablePoint point = new GeodesicPoint();
    for (int i = 0; i < numberOfCandidates; i++) {
      geodesy.pointAt(center, radius, angle, point);
      output.setToIncludePoint2D(point);
      angle -= angleBetweenCandidates;
    }
    // If the circle reaches over a pole, include the pole and the full longitude range.
    double nearNorthPole = geodesy.computeLatitudeLimit(90, 0, 1);
    double nearSouthPole = geodesy.computeLatitudeLimit(-90, 0, -1);
    double angle180 = geodesy.computeLatitudeLimit(center.getY(), center.getCosY(), center.getSinY());
    if (angle180 - radius < nearSouthPole) {
      output.setToIncludePoint2D(0, -90);
      // The pole is included first so the latitude range holds it; only then is the box widened to
      // the full 360 degrees of longitude.
      output.move2D(-180, output.getLocation().getY());
      output.setWidth(360);
    }
    if (angle180 + radius > nearNorthPole) {
      output.setToIncludePoint2D(0, 90);
      output.move2D(-180, output.getLocation().getY());
      output.setWidth(360);
    }
    // If we didn't already include the whole width, include the extreme longitudes of the circle
    if (output.getWidth() < 360) {
      // Search the minimum longitude of the same circle centered at longitude 0, between azimuths 225 and 315,
      // and widen it slightly to allow for rounding.
      double x = Minimizer.findMinimum(new CirclePointEvaluator(new GeodesicPoint(0, center.getY()), radius, geodesy), 225, 315, 0.001).getMinimumX();
      // x is negative, hence the absolute value. Example: an x of -2 gives 2.0000000002.
      double missingDistance = 1.0000000001 * Math.abs(x);
      // The extreme longitudes lie symmetrically around the center's longitude.
      double minLongitude = center.getX() - missingDistance;
      double maxLongitude = center.getX() + missingDistance;
      output.setToIncludePoint2D(minLongitude, center.getY());
      output.setToIncludePoint2D(maxLongitude, center.getY());
    }
  }

  // Counts the intersections of the circle with the geodesic segment between oneSide and otherSide.
  public static int countSamplePoints(Ellipsoid geodesy, ILcdPoint center, double r, ILcdPoint oneSide, ILcdPoint otherSide) {
    // A full 0-to-360 ellipse with equal axes is the circle itself.
    Ellipse arc = new Ellipse(center, r, r, 0, 0, 360, geodesy);
    ShapeRelationTester relationTester = new ShapeRelationTester(geodesy);
    PointList intersectionPoints = new PointList();
    relationTester.collectIntersections(arc, new GeodesicSegment(oneSide.cloneAs2DEditablePoint(), otherSide.cloneAs2DEditablePoint(), geodesy), intersectionPoints, false);
    return intersectionPoints.getPointCount();
  }
}
