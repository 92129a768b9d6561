package com.luciad.internal.geometry.intersect;

import com.luciad.geodesy.TLcdSphereUtil;
import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.geodesy.SphereUtil;
import com.luciad.internal.geometry.IntersectionOperator;
import com.luciad.internal.geometry.PointBuffer;
import com.luciad.math.geometry.EllipseMath;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.GeodesicPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

/**
 * Intersects two elliptical arcs on a sphere of the given radius; tolerances and radii are in the
 * same length units as that radius.
 */
class EllipseEllipseIntersector extends IntersectionOperator {

  /**
   * Shared scratch point handed to intersectsRegion, so one instance must not be used by two
   * threads at once.
   */
  private GeodesicPoint scratch = new GeodesicPoint();
  private double radius = 1;
  private TLcdEllipsoid geodesy = new TLcdEllipsoid();

  EllipseEllipseIntersector(double radius) {
    this.radius = radius;
    // The ellipsoid axes are kept equal to the sphere radius; setRadius must update both together.
    geodesy.setAxes(radius, radius);
  }

  public void setRadius(double radius) {
    this.radius = radius;
    geodesy.setAxes(radius, radius);
  }

  public double getRadius() {
    return radius;
  }

  /**
   * Default absolute error goal of 5 length units and relative error of one millionth; the larger
   * of the two limits governs.
   */
  private double absoluteTolerance = 5;
  private double relativeTolerance = 1.0e-6;

  public final void setAbsoluteTolerance(double value) {
    absoluteTolerance = value;
  }

  public final double getAbsoluteTolerance() {
    return absoluteTolerance;
  }

  public final void setRelativeTolerance(double value) {
    relativeTolerance = value;
  }

  public final double getRelativeTolerance() {
    return relativeTolerance;
  }

  @Override
  public boolean relate(ILcdShape s1, ILcdShape s2, int mask) {
    ILcdArc ellipse1 = (ILcdArc) s1;
    ILcdArc ellipse2 = (ILcdArc) s2;

    double semiMajor1 = Math.max(ellipse1.getA(), ellipse1.getB());
    double semiMajor2 = Math.max(ellipse2.getA(), ellipse2.getB());

    // Cheap rejection: the great-circle angle in degrees is converted to radians and scaled by the
    // radius. Example: 1 degree on a 6371000 radius is about 111195 units, so semi-majors summing
    // to less than that cannot overlap.
    if (SphereUtil.greatCircleAngle(ellipse1.getCenter(), ellipse2.getCenter()) * (Math.PI / 180) * radius > semiMajor1 + semiMajor2) {
      // The ellipses do not overlap, since the distance between the centers is larger than the sum over the semi-majors.
      return false;
    }

    switch (mask) {
      case 1:
        // Mask 1 holds when the shapes are equal or their boundaries cross, which is the mask 65
        // test.
        return ellipse1.equals(ellipse2) || relate(s1, s2, 65);
      case 17:
        return ellipse1.equals(ellipse2);
      case 33:
        return ellipse1.equals(ellipse2);
      case 65:
        // Mask 65 only needs a yes or no answer, so no collector is passed and the search stops at
        // the first crossing.
        return relateAndCollect(s1, s2, null, true);
    }
    // Any other mask value is reported as no relation.
    return false;
  }

  @Override
  public boolean relateAndCollect(ILcdShape shape1, ILcdShape shape2, PointBuffer collector, boolean stopAtFirstIntersection) {
    ILcdArc ellipse1 = (ILcdArc) shape1;
    ILcdArc ellipse2 = (ILcdArc) shape2;

    return intersectsRegion(
        ellipse1.getCenter(), ellipse1.getA(), ellipse1.getB(), ellipse1.getRotAngle(), ellipse1.getStartAngle(), ellipse1.getArcAngle(),
        ellipse2.getCenter(), ellipse2.getA(), ellipse2.getB(), ellipse2.getRotAngle(), ellipse2.getStartAngle(), ellipse2.getArcAngle(),
        getRadius(), getRelativeTolerance(), getAbsoluteTolerance(), scratch, collector, stopAtFirstIntersection);
  }

  /**
   * Number of chords needed so that the chord sag on a circle of maxRadius stays within the error
   * goal. Always returns at least 1, and 2 or more once the guard below is passed.
   */
  private static final int segmentCount(double extentInDegrees, double maxRadius, double pErrorPercentage, double pAbsErrorGoal) {
    // To prevent numerical problems and division by 0 below.
    if ((maxRadius < 0.0001) || (Math.abs(extentInDegrees) < 1E-8)) {
      return 1;
    }

    // The error goal is the larger of the absolute goal and the relative goal times the radius.
    // Example: radius 1000 with 1e-6 gives 0.001, so an absolute goal of 5 wins.
    double aErrGoal = Math.max(pAbsErrorGoal, maxRadius * pErrorPercentage); //max measured in same units as radius

    // A zero goal would make asin(0) zero and divide by zero, so a tiny fraction of the radius is
    // used instead.
    if (aErrGoal < 1.0E-20) {
      aErrGoal = 1.0E-14 * maxRadius;
    }

    double temp = extentInDegrees * (Math.PI / 180.0); //deg.toRad

    // Each chord may span 4*asin(sqrt(err/(2R))) radians. Example: err 5 and R 1000 gives about
    // 0.2 rad, so 90 degrees needs ceil(1.57/0.2), which is 8 segments.
    temp = temp / (4.0 * Math.asin(Math.sqrt(aErrGoal / (2.0 * maxRadius))));

    temp = Math.ceil(temp);

    // A negative extent makes temp negative, and the floor of 2 then applies.
    return Math.max((int) temp, 2);
  }

  /**
   * Intersects the boundaries of two elliptical arcs. Note that this routine basically intersects two
   * polylines tracing a boundary "close enough" to the actual curve.
   *
   * @param pCenter1 Center of ellipse 1
   * @param pMajor1 Main radius 1
   * @param pMinor1 Minor radius 1
   * @param pRotAngle1 Rotation of "a" in degrees
   * @param pStartAngle1 Angular span start angle in degrees, using mathematical conventions: horizontal is 0, vertical is 90.
   * @param pExtent1 Angular span in degrees.
   * @param pCenter2 Center of ellipse 2
   * @param pMajor2 Main radius 2
   * @param pMinor2 Minor radius 2
   * @param pRotAngle2 Rotation of "a" in degrees
   * @param pStartAngle2 Angular span start angle in degrees, using mathematical conventions: horizontal is 0, vertical is 90.
   * @param pExtent2 Angular span in degrees.
   * @param radius The radius of the sphere.
   * @param pErrorPercentage Maximum allowed relative error.
   * @param pAbsErrorGoal Maximum allowed absolute error, in the units of the radii.
   * @param scratch Scratch points used for intermediate calculations; at least four are needed.
   * @return true if the two elliptical arcs intersect.
   */
  static boolean intersectsSubdivided(
      ILcdPoint pCenter1,
      double pMajor1,
      double pMinor1,
      double pRotAngle1,
      double pStartAngle1,
      double pExtent1,
      ILcdPoint pCenter2,
      double pMajor2,
      double pMinor2,
      double pRotAngle2,
      double pStartAngle2,
      double pExtent2,
      double radius,
      double pErrorPercentage,
      double pAbsErrorGoal,
      ILcd2DEditablePoint[] scratch) {
    int cSegmentCount1 = segmentCount(pExtent1, Math.max(pMajor1, pMinor1), pErrorPercentage, pAbsErrorGoal);
    int cSegmentCount2 = segmentCount(pExtent2, Math.max(pMajor2, pMinor2), pErrorPercentage, pAbsErrorGoal);

    ILcdPoint centerEllipse1;
    ILcdPoint centerEllipse2;
    double major1;
    double major2;
    double minor1;
    double minor2;
    double startAngle1;
    double startAngle2;
    double rotAngle1;
    double rotAngle2;
    double arcAngle1;
    double arcAngle2;
    int segmentCount;

    // The arc that needs fewer chords is walked as a polyline, and each chord is tested against
    // the other arc as a true curve.
    if (cSegmentCount1 <= cSegmentCount2) {
      centerEllipse1 = pCenter1;
      major1 = pMajor1;
      minor1 = pMinor1;
      rotAngle1 = pRotAngle1;
      startAngle1 = pStartAngle1;
      arcAngle1 = pExtent1;
      centerEllipse2 = pCenter2;
      major2 = pMajor2;
      minor2 = pMinor2;
      rotAngle2 = pRotAngle2;
      startAngle2 = pStartAngle2;
      arcAngle2 = pExtent2;
      segmentCount = cSegmentCount1;
    }
    else {
      centerEllipse1 = pCenter2;
      major1 = pMajor2;
      minor1 = pMinor2;
      rotAngle1 = pRotAngle2;
      startAngle1 = pStartAngle2;
      arcAngle1 = pExtent2;
      centerEllipse2 = pCenter1;
      major2 = pMajor1;
      minor2 = pMinor1;
      rotAngle2 = pRotAngle1;
      startAngle2 = pStartAngle1;
      arcAngle2 = pExtent1;
      segmentCount = cSegmentCount2;
    }
    // The arc is split into equal angular steps; the last chord is handled after the loop so it
    // ends exactly at start plus extent.
    double segmentAngle = arcAngle1 / (double) segmentCount;
    double angleOnEllipse1;
    // scratch[0] and scratch[1] are passed to the boundary intersector, so the chord end points
    // use slots 2 and 3. The array must hold at least four points.
    ILcd2DEditablePoint point0 = scratch[2];
    ILcd2DEditablePoint point1 = scratch[3];
    angleOnEllipse1 = startAngle1;
    // Ellipse radius in length units is turned into a great-circle angle in degrees for
    // destinationPoint.
    double r = EllipseMath.radiusAt(major1, minor1, angleOnEllipse1 - rotAngle1) / radius * (180.0 / Math.PI);
    // A mathematical angle (0 is east, counterclockwise) is turned into an azimuth (0 is north,
    // clockwise).
    double lat = 90.0 - angleOnEllipse1;
    TLcdSphereUtil.greatCirclePointSFCT(centerEllipse1, r, lat, point1);

    // move point 1->0 and keep recycling
    for (int n = 1; n < segmentCount; n++) {
      // The two points swap roles so the previous end point becomes the new start without
      // allocating.
      ILcd2DEditablePoint temp = point0;
      point0 = point1;
      point1 = temp;   // point 1 is used for recycling later

      angleOnEllipse1 = startAngle1 + n * segmentAngle;
      r = EllipseMath.radiusAt(major1, minor1, angleOnEllipse1 - rotAngle1) / radius * (180.0 / Math.PI);
      lat = 90.0 - angleOnEllipse1;
      TLcdSphereUtil.greatCirclePointSFCT(centerEllipse1, r, lat, point1);

      // Stops at the first crossing; no points are collected here.
      boolean hasIntersection = EllipseBoundaryIntersector.intersectBoundaries(point0, point1,
          centerEllipse2, major2, minor2, rotAngle2, startAngle2, arcAngle2,
          radius, pErrorPercentage, pAbsErrorGoal, scratch[0], scratch[1], null, true);
      if (hasIntersection) {
        return true;
      }
    }

    // deal with the last segment of the ellipse, reusing the spare point of the loop
    ILcd2DEditablePoint spare = point0;
    point0 = point1;
    point1 = spare;

    // The last chord end is computed from the full extent rather than by summing steps, which
    // avoids rounding drift.
    angleOnEllipse1 = startAngle1 + arcAngle1;
    r = EllipseMath.radiusAt(major1, minor1, angleOnEllipse1 - rotAngle1) / radius * (180.0 / Math.PI);
    lat = 90.0 - angleOnEllipse1;
    TLcdSphereUtil.greatCirclePointSFCT(centerEllipse1, r, lat, point1);
    boolean hasIntersection = EllipseBoundaryIntersector.intersectBoundaries(point0, point1,
        centerEllipse2, major2, minor2, rotAngle2, startAngle2, arcAngle2,
        radius, pErrorPercentage, pAbsErrorGoal, scratch[0], scratch[1], null, true);
    if (hasIntersection) {
      return true;
    }
    return false;
  }

  /**
   * Intersects two elliptical arcs. Both arcs are split into windows of at most 90 degrees, aligned with the
   * rotation of their ellipse, and the intersections are counted for each pair of windows.
   *
   * @param pCenter1 Center of ellipse 1
   * @param pMajor1 Main radius 1
   * @param pMinor1 Minor radius 1
   * @param pRotAngle1 Rotation of "a" in degrees
   * @param pStartAngle1 Angular span start angle in degrees, using mathematical conventions: horizontal is 0, vertical is 90.
   * @param pExtent1 Angular span in degrees.
   * @param pCenter2 Center of ellipse 2
   * @param pMajor2 Main radius 2
   * @param pMinor2 Minor radius 2
   * @param pRotAngle2 Rotation of "a" in degrees
   * @param pStartAngle2 Angular span start angle in degrees, using mathematical conventions: horizontal is 0, vertical is 90.
   * @param pExtent2 Angular span in degrees.
   * @param radius The radius of the sphere.
   * @param pErrorPercentage Maximum allowed relative error.
   * @param pAbsErrorGoal Maximum allowed absolute error, in the units of the radii.
   * @param point A scratch point used for intermediate calculations.
   * @param pBufferForPoints A PointBuffer for receiving the resulting intersection points, or null when the
   *                         points are not needed.
   * @param pFirstIntersectionOnly Whether to stop at the first found intersection.
   * @return true if pFirstIntersectionOnly is set and an intersection was found, or if the buffer
   *         holds intersection points afterwards.
   */
  public static boolean intersectsRegion(
      ILcdPoint pCenter1,
      double pMajor1,
      double pMinor1,
      double pRotAngle1,
      double pStartAngle1,
      double pExtent1,
      ILcdPoint pCenter2,
      double pMajor2,
      double pMinor2,
      double pRotAngle2,
      double pStartAngle2,
      double pExtent2,
      double radius,
      double pErrorPercentage,
      double pAbsErrorGoal,
      ILcd2DEditablePoint point,
      PointBuffer pBufferForPoints,
      boolean pFirstIntersectionOnly) {
    // The current ellipse's starting angle: start with the smallest possible starting angle
    double startAngle1 = Math.min(pStartAngle1, pStartAngle1 + pExtent1);
    // A negative extent is normalized to a positive span that starts at the smaller angle.
    double extent1 = Math.abs(pExtent1);
    double endAngle1 = startAngle1 + extent1;
    // Now determine which quadrant of the ellipse we shall start with.
    int quarterIndex1 = (int) ((startAngle1 - pRotAngle1) / 90.0);
    // The int cast truncates toward zero, so negative values are stepped down one more to get a
    // floor. The test looks at startAngle1 - pRotAngle1, the value that was truncated.
    if (startAngle1 - pRotAngle1 < 0) {
      quarterIndex1--;
    }

    double startAngle2 = Math.min(pStartAngle2, pStartAngle2 + pExtent2);
    double extent2 = Math.abs(pExtent2);
    double endAngle2 = startAngle2 + extent2;

    // The first window starts at the arc start, clipped to the lower boundary of its quadrant.
    double currentStartAngle1 = Math.max(startAngle1, quarterIndex1 * 90.0 + pRotAngle1);
    GeodesicPoint intersection1 = new GeodesicPoint();
    GeodesicPoint intersection2 = new GeodesicPoint();

    while (currentStartAngle1 < endAngle1) {
      // Determine the quadrant boundaries of the current quadrant of ellipse 1
      quarterIndex1++;
      // Each window ends at the next quadrant boundary or at the arc end, whichever comes first.
      double currentEndAngle1 = Math.min(startAngle1 + extent1, quarterIndex1 * 90.0 + pRotAngle1);

      // The quadrant scan of ellipse 2 restarts for every window of ellipse 1, so all window pairs
      // are tested.
      int quarterIndex2 = (int) ((startAngle2 - pRotAngle2) / 90.0);
      if (startAngle2 - pRotAngle2 < 0) {
        quarterIndex2--;
      }

      double currentStartAngle2 = Math.max(startAngle2, quarterIndex2 * 90.0 + pRotAngle2);
      while (currentStartAngle2 < endAngle2) {
        // Determine the quadrant boundaries of the current quadrant of ellipse 2
        quarterIndex2++;
        double currentEndAngle2 = Math.min(startAngle2 + extent2, quarterIndex2 * 90.0 + pRotAngle2);

        int intersectionsFound;
        // countIntersections samples the second window as the curve, so the smaller window is
        // passed second.
        if (currentEndAngle1 - currentStartAngle1 >= currentEndAngle2 - currentStartAngle2) {
          // Current segment of ellipse 1 is larger, it is passed first.
          intersectionsFound = countIntersections(
              pCenter1, pMajor1, pMinor1, pRotAngle1, currentStartAngle1, currentEndAngle1 - currentStartAngle1,
              pCenter2, pMajor2, pMinor2, pRotAngle2, currentStartAngle2, currentEndAngle2 - currentStartAngle2,
              radius, pErrorPercentage, pAbsErrorGoal, point, intersection1, intersection2);
        } else {
          //current segment of ellipse 2 is larger, it is passed first.
          intersectionsFound = countIntersections(
              pCenter2, pMajor2, pMinor2, pRotAngle2, currentStartAngle2, currentEndAngle2 - currentStartAngle2,
              pCenter1, pMajor1, pMinor1, pRotAngle1, currentStartAngle1, currentEndAngle1 - currentStartAngle1,
              radius, pErrorPercentage, pAbsErrorGoal, point, intersection1, intersection2);
        }

        if (intersectionsFound >= 1) {
          if (pFirstIntersectionOnly) {
            return true;
          }
          // When pBufferForPoints is null, this call is reached only if pFirstIntersectionOnly is
          // false.
          ArcHelper.addPoint(intersection1, pBufferForPoints);
          if (intersectionsFound == 2) {
            ArcHelper.addPoint(intersection2, pBufferForPoints);
          }
        }
        currentStartAngle2 = currentEndAngle2;
      }
      currentStartAngle1 = currentEndAngle1;
    }

    // In the collecting mode, success means the buffer holds points. A buffer that was not empty
    // beforehand also counts as success.
    return pBufferForPoints != null && pBufferForPoints.getPointCount() > 0;
  }

  /*
   * Counts the intersection points (0, 1 or 2) between a window of ellipse 1 and a window of ellipse 2.
   * The windows are expected to span at most 90 degrees.
   */
  private static final int countIntersections(ILcdPoint pCenterEllipse1,
                                              double pMajor1,
                                              double pMinor1,
                                              double pRotAngle1, // pParams of ellipse 1
                                              double pWdwStrtAngle1,
                                              double pWdwSize1, // pParams of window of ellipse 1
                                              ILcdPoint pCenterEllipse2,
                                              double pMajor2,
                                              double pMinor2,
                                              double pRotAngle2, // pParams of ellipse 2
                                              double pWdwStrtAngle2,
                                              double pWdwSize2, // pParams of window of ellipse 2
                                              double radius,
                                              double pErrorPercentage,
                                              double pAbsErrorGoal,
                                              ILcd2DEditablePoint pPoint,
                                              ILcd2DEditablePoint pIntersectionPoint1,
                                              ILcd2DEditablePoint pIntersectionPoint2) {
    // Determine point on the beginning of ellipse B's window
    moveTo(pCenterEllipse2, EllipseMath.radiusAt(pMajor2, pMinor2, pWdwStrtAngle2 - pRotAngle2), 90.0 - pWdwStrtAngle2, pPoint, radius);

    // Whether the ends of window B lie inside ellipse A decides the crossing count: a change gives
    // one crossing, no change gives zero or two.
    boolean wdwBStartsInsideEllipseA = isWithinReach(pCenterEllipse1, pMajor1, pMinor1, pRotAngle1, pPoint, radius);

    // Determine point on the end of ellipse B's window
    moveTo(pCenterEllipse2, EllipseMath.radiusAt(pMajor2, pMinor2, pWdwStrtAngle2 + pWdwSize2 - pRotAngle2), 90.0 - pWdwStrtAngle2 - pWdwSize2, pPoint, radius);

    boolean wdwBEndsInsideEllipseA = isWithinReach(pCenterEllipse1, pMajor1, pMinor1, pRotAngle1, pPoint, radius);

    // The ends are on opposite sides, so a single root is searched for along the whole window.
    if (((!wdwBStartsInsideEllipseA) && (wdwBEndsInsideEllipseA)) ||
        ((wdwBStartsInsideEllipseA) && (!wdwBEndsInsideEllipseA))) {
      //One point inside, one point outside: one intersection

      if (intersectsWithinTolerance(pCenterEllipse1, pMajor1, pMinor1, pRotAngle1, pWdwStrtAngle1, pWdwSize1,
          pCenterEllipse2, pMajor2, pMinor2, pRotAngle2, pWdwStrtAngle2, pWdwSize2,
          radius, pErrorPercentage, pAbsErrorGoal, pPoint)) {
        pIntersectionPoint1.move2D(pPoint);
        return 1;
      }
    }
    else if (((!wdwBStartsInsideEllipseA) && (!wdwBEndsInsideEllipseA))) {
      // Search the window point closest to (or deepest inside) ellipse 1
      findBoundaryDistance(pCenterEllipse1, pMajor1, pMinor1, pRotAngle1, pWdwStrtAngle1, pWdwSize1,
          pCenterEllipse2, pMajor2, pMinor2, pRotAngle2, pWdwStrtAngle2, pWdwSize2,
          radius, pErrorPercentage, pAbsErrorGoal, false, pPoint);
      if (isWithinReach(pCenterEllipse1, pMajor1, pMinor1, pRotAngle1, pPoint, radius)) {
        //The closest point lies inside, so up to 2 intersections
        // Now find the intersection points on both sides of it
        int intersectionsFound = 0;

        // The angle of the extreme point as seen from ellipse 2's center splits the window into
        // two parts, each holding at most one root.
        double angle2 = 90.0 - TLcdSphereUtil.forwardAzimuth2D(pCenterEllipse2, pPoint) * (180 / Math.PI);
        // A window may wrap past 360 degrees, so the angle is unwrapped to lie at or after the
        // window start.
        if (angle2 - pWdwStrtAngle2 < 0) {
          angle2 += 360;
        }

        if (intersectsWithinTolerance(pCenterEllipse1, pMajor1, pMinor1, pRotAngle1, pWdwStrtAngle1, pWdwSize1,
            pCenterEllipse2, pMajor2, pMinor2, pRotAngle2, pWdwStrtAngle2, angle2 - pWdwStrtAngle2,
            radius, pErrorPercentage, pAbsErrorGoal, pPoint)) {
          intersectionsFound++;
          pIntersectionPoint1.move2D(pPoint);
        }

        if (intersectsWithinTolerance(pCenterEllipse1, pMajor1, pMinor1, pRotAngle1, pWdwStrtAngle1, pWdwSize1,
            pCenterEllipse2, pMajor2, pMinor2, pRotAngle2, angle2, pWdwStrtAngle2 + pWdwSize2 - angle2,
            radius, pErrorPercentage, pAbsErrorGoal, pPoint)) {
          intersectionsFound++;
          if (intersectionsFound == 1) {
            pIntersectionPoint1.move2D(pPoint);
          }
          else {
            pIntersectionPoint2.move2D(pPoint);
          }
        }
        return intersectionsFound;
      }
    }
    else if ((wdwBStartsInsideEllipseA) && (wdwBEndsInsideEllipseA)) {
      // The window point farthest outside of ellipse 1 is searched for using Brent's method.

      findBoundaryDistance(pCenterEllipse1, pMajor1, pMinor1, pRotAngle1, pWdwStrtAngle1, pWdwSize1,
          pCenterEllipse2, pMajor2, pMinor2, pRotAngle2, pWdwStrtAngle2, pWdwSize2,
          radius, pErrorPercentage, pAbsErrorGoal, true, pPoint);
      if (isWithinReach(pCenterEllipse1, pMajor1, pMinor1, pRotAngle1, pPoint, radius)) {
        //The farthest point lies inside as well, so no intersection at all
        return 0;
      }
      else {
        //The farthest point lies outside, so up to 2 intersections
        // Now find the intersection points on both sides of it
        int intersectionsFound = 0;
        double angle2 = 90.0 - TLcdSphereUtil.forwardAzimuth2D(pCenterEllipse2, pPoint) * (180 / Math.PI);
        if (angle2 - pWdwStrtAngle2 < 0) {
          angle2 += 360;
        }

        if (intersectsWithinTolerance(pCenterEllipse1, pMajor1, pMinor1, pRotAngle1, pWdwStrtAngle1, pWdwSize1,
            pCenterEllipse2, pMajor2, pMinor2, pRotAngle2, pWdwStrtAngle2, angle2 - pWdwStrtAngle2,
            radius, pErrorPercentage, pAbsErrorGoal, pPoint)) {
          intersectionsFound++;
          pIntersectionPoint1.move2D(pPoint);
        }

        if (intersectsWithinTolerance(pCenterEllipse1, pMajor1, pMinor1, pRotAngle1, pWdwStrtAngle1, pWdwSize1,
            pCenterEllipse2, pMajor2, pMinor2, pRotAngle2, angle2, pWdwStrtAngle2 + pWdwSize2 - angle2,
            radius, pErrorPercentage, pAbsErrorGoal, pPoint)) {
          intersectionsFound++;
          if (intersectionsFound == 1) {
            pIntersectionPoint1.move2D(pPoint);
          }
          else {
            pIntersectionPoint2.move2D(pPoint);
          }
        }
        return intersectionsFound;
      }
    }
    return 0;
  }

  /**
   * Brent minimization of the signed distance of window B to ellipse A's boundary. It leaves the
   * best point in pPoint. With reverseSign the distance is negated, so the maximum is found
   * instead.
   */
  private static final double findBoundaryDistance(ILcdPoint pCenterEllipse1,
                                                   double pMajor1,
                                                   double pMinor1,
                                                   double pRotAngle1, // pParams of ellipse 1
                                                   double pWdwStrtAngle1,
                                                   double pWdwSize1, // pParams of window of ellipse 1
                                                   ILcdPoint pCenterEllipse2,
                                                   double pMajor2,
                                                   double pMinor2,
                                                   double pRotAngle2, // pParams of ellipse 2
                                                   double pWdwStrtAngle2,
                                                   double pWdwSize2,// pParams of window of ellipse 2
                                                   double radius,
                                                   double pErrorPercentage,
                                                   double pAbsErrorGoal,
                                                   boolean reverseSign,
                                                   ILcd2DEditablePoint pPoint) {

    double signChange = 1;

    if (reverseSign) {
      signChange = -1;
    }

    double estimatedMaxRadius = Math.max(pMajor2, pMinor2);
    // Arc length estimate for window B, using the larger semi-axis. Note the factor 180/PI applied
    // to an extent given in degrees.
    double lengthSpan2 = estimatedMaxRadius * pWdwSize2 * (180 / Math.PI);
    double absGoalError = Math.max(pAbsErrorGoal, pErrorPercentage * lengthSpan2);

    // some exceptional practical minimum:
    if (absGoalError == 0) {
      absGoalError = 1.0;
      if ((absGoalError <= 1.1) && (absGoalError >= 0.9)) {
        absGoalError = 1;
      }
    }

    // The goal is expressed as a fraction of the window parameter range from 0 to 1.
    double relativeGoalError = absGoalError / lengthSpan2; //make relative

    // Brent's minimization over the window parameter of ellipse 2, which runs from 0 to 1.
    // a and b bracket the minimum, x is the best point so far, w the second best one and v the previous w.
    // fx, fw, fv and fu are the (signed) distances to the boundary of ellipse 1 at x, w, v and u.
    double a = 0;
    double b = 1;
    final double oneOverPhi = (3 - Math.sqrt(5)) / 2;
    // Golden-section steps shrink the bracket by about 0.382 each time. The count is doubled to
    // leave room for parabolic steps. Example: a relative goal of 1e-3 gives 2*ceil(7.18)+1, which
    // is 17 iterations.
    int maxCount = 2 * (int) Math.ceil(Math.abs(Math.log(relativeGoalError) / Math.log(oneOverPhi))) + 1;
    double v = oneOverPhi;

    double angle2 = pWdwStrtAngle2 + v * pWdwSize2;
    moveTo(pCenterEllipse2, EllipseMath.radiusAt(pMajor2, pMinor2, angle2 - pRotAngle2), 90.0 - angle2, pPoint, radius);

    double angle1 = TLcdSphereUtil.forwardAzimuth2D(pCenterEllipse1, pPoint) * (180 / Math.PI);
    // The ellipse radius in the direction of the point, turning the azimuth back into a
    // mathematical angle relative to the rotation.
    double dist2 = EllipseMath.radiusAt(pMajor1, pMinor1, 90 - angle1 - pRotAngle1);
    double dist1 = angularDistance(pCenterEllipse1, pPoint, radius);
    double fv = signChange * (dist1 - dist2);
    double x = v;
    double w = v;
    double fx = fv;
    double fw = fv;

    for (int count = 0; count < maxCount; count++) {
      double width = b - a;
      double xm = (a + b) / 2.0;
      double boundOn2 = 1E-12 * Math.abs(x) + relativeGoalError / 3.0;

      // check for convergence
      if (Math.abs(x - xm) + width / 2.0 <= 2.0 * boundOn2) {
        // Convergence returns fx with the sign change still applied, while the end of the loop
        // returns the raw distance. Only pPoint is used by the callers.
        return fx;
      }

      // default step (golden section)
      double dGolden = oneOverPhi * (Math.abs(x) < xm ? b - x : a - x);

      if (Math.abs(x - w) >= boundOn2) {
        // attempt a parabolic step through x, w and v
        double r = (x - w) * (fx - fv);
        double q = (x - v) * (fx - fw);
        double numerator = (x - v) * q - (x - w) * r;
        double denominator = 2.0 * (q - r);
        if (denominator > 0.0) {
          numerator = -numerator;
        }
        else {
          denominator = -denominator;
        }
        // The parabolic step is accepted only if it is shorter than the golden step and stays
        // inside the bracket by at least the tolerance.
        if (Math.abs(numerator) < Math.abs(dGolden * denominator)
            && numerator > denominator * (a - x + 2.0 * boundOn2)
            && numerator < denominator * (b - x - 2.0 * boundOn2)) {
          dGolden = numerator / denominator;
        }
      }
      // never take a step smaller than the tolerance
      if (Math.abs(dGolden) < boundOn2) {
        // A step smaller than the tolerance would evaluate the same point again, so it is widened.
        if (dGolden > 0) {
          dGolden = boundOn2;
        }
        else {
          dGolden = -boundOn2;
        }
      }
      double u = x + dGolden; // new point to try
      angle2 = pWdwStrtAngle2 + u * pWdwSize2;

      moveTo(pCenterEllipse2, EllipseMath.radiusAt(pMajor2, pMinor2, angle2 - pRotAngle2), 90.0 - angle2, pPoint, radius);

      angle1 = TLcdSphereUtil.forwardAzimuth2D(pCenterEllipse1, pPoint) * (180 / Math.PI);
      dist2 = EllipseMath.radiusAt(pMajor1, pMinor1, 90 - angle1 - pRotAngle1);
      dist1 = angularDistance(pCenterEllipse1, pPoint, radius);
      double fu = signChange * (dist1 - dist2);

      // decide what to do with our function evaluation
      if (fu <= fx) {
        if (u < x) {
          b = x;
        }
        else {
          a = x;
        }
        v = w;
        w = x;
        x = u;
        fv = fw;
        fw = fx;
        fx = fu;
      }
      else {
        if (u < x) {
          a = u;
        }
        else {
          b = u;
        }
        if (!(fu <= fw) && w != x) {
          if (fu <= fw || v == x || v == w) {
            v = u;
            fv = fu;
          }
        }
        else {
          v = w;
          w = u;
          fv = fw;
          fw = fu;
        }
      }
    }
    return signChange * fx;
  }

  /**
   * Finds by Brent root search where window B crosses ellipse A's boundary. It leaves the crossing
   * in point and reports whether it falls inside window A's angle range.
   */
  static final boolean intersectsWithinTolerance(
      ILcdPoint pCenterEllipse1,
      double pMajor1,
      double pMinor1,
      double pRotAngle1,
      double pStartAngle1,
      double pExtent1,
      ILcdPoint pCenterEllipse2,
      double pMajor2,
      double pMinor2,
      double pRotAngle2,
      double pStartAngle2,
      double pExtent2,
      double radius,
      double pErrorPercentage,
      double pAbsErrorGoal,
      ILcd2DEditablePoint point) {
    double estimatedMaxRadius = Math.max(pMajor2, pMinor2);
    double lengthSpan2 = estimatedMaxRadius * pExtent2 * (180 / Math.PI);
    double goalError = Math.max(pAbsErrorGoal, pErrorPercentage * lengthSpan2);

    // some exceptional practical minimum:
    if (goalError == 0) {
      goalError = 1;
    }

    // A window shorter than the error goal is treated as a single point: its start.
    if (lengthSpan2 <= goalError) {
      //because the error then is within bounds
      moveTo(pCenterEllipse2, EllipseMath.radiusAt(pMajor2, pMinor2, pStartAngle2 - pRotAngle2), 90.0 - pStartAngle2, point, radius);

      double angle = 90.0 - TLcdSphereUtil.forwardAzimuth2D(pCenterEllipse1, point) * (180 / Math.PI);

      return EllipseMath.isAngleInArc(pStartAngle1, pExtent1, angle);
    }

    double relativeGoalError = goalError / lengthSpan2; //make relative

    // Brent's root finding over the window parameter of ellipse 2, which runs from 0 to 1. The function is the
    // distance from the center of ellipse 1 minus the radius of ellipse 1 in that direction.
    moveTo(pCenterEllipse2, EllipseMath.radiusAt(pMajor2, pMinor2, pStartAngle2 - pRotAngle2), 90.0 - pStartAngle2, point, radius);

    double angle1 = TLcdSphereUtil.forwardAzimuth2D(pCenterEllipse1, point) * (180 / Math.PI);
    double fa = angularDistance(pCenterEllipse1, point, radius) - EllipseMath.radiusAt(pMajor1, pMinor1, 90 - angle1 - pRotAngle1);
    // The coordinates of each bracket end are tracked so the final point can be restored without a
    // new computation.
    double startX = point.getX();
    double startY = point.getY();

    moveTo(pCenterEllipse2, EllipseMath.radiusAt(pMajor2, pMinor2, (pStartAngle2 + pExtent2) - pRotAngle2), 90.0 - pStartAngle2 - pExtent2, point, radius);

    angle1 = TLcdSphereUtil.forwardAzimuth2D(pCenterEllipse1, point) * (180 / Math.PI);
    double fb = angularDistance(pCenterEllipse1, point, radius) - EllipseMath.radiusAt(pMajor1, pMinor1, 90 - angle1 - pRotAngle1);
    double bX = point.getX();
    double bY = point.getY();

    // b is the best estimate so far, a the previous one, and the root lies between b and c
    double a = 0.0;
    double b = 1.0;
    double c = a;
    double fc = fa;
    double cX = startX;
    double cY = startY;
    // Bisection halves the bracket, so this many steps reach the relative goal. Example: 1e-6
    // gives ceil(19.93)+1, which is 21 steps.
    int maxCount = (int) Math.ceil(Math.abs(Math.log(relativeGoalError) / Math.log(2.0))) + 1;

    for (int count = 0; count < maxCount; count++) {
      double previousStep = b - a;
      // pick the point closer to the zero
      if (Math.abs(fc) < Math.abs(fb)) {
        a = b;
        b = c;
        c = a;
        fa = fb;
        fb = fc;
        fc = fa;
        double tempX = bX;
        bX = cX;
        cX = tempX;
        double tempY = bY;
        bY = cY;
        cY = tempY;
      }
      double tol1 = 2.0e-16 * Math.abs(b) + relativeGoalError / 2.0;
      double step = (c - b) / 2.0;
      // On convergence the point is reset to the best estimate b. If the loop runs out instead,
      // point holds the last evaluated b.
      if (Math.abs(step) <= tol1 || fb == 0.0) {
        point.move2D(bX, bY);
        break;
      }

      if (Math.abs(previousStep) >= tol1 && Math.abs(fa) > Math.abs(fb)) {
        // attempt an interpolation step
        double span = c - b;
        double p;
        double q;
        // With only two distinct points a secant step is used; otherwise inverse quadratic
        // interpolation is used.
        if (a == c) {
          double ratioBA = fb / fa;
          p = span * ratioBA;
          q = 1.0 - ratioBA;
        }
        else {
          double ratioAC = fa / fc;
          double ratioBC = fb / fc;
          double ratioBA = fb / fa;
          p = ratioBA * (span * ratioAC * (ratioAC - ratioBC) - (b - a) * (ratioBC - 1.0));
          q = (ratioAC - 1.0) * (ratioBC - 1.0) * (ratioBA - 1.0);
        }
        if (p > 0.0) {
          q = -q;
        }
        else {
          p = -p;
        }
        // The interpolated step is accepted only if it stays within three quarters of the bracket
        // and is less than half the previous step; otherwise bisection is used.
        if (p < 0.75 * span * q - Math.abs(tol1 * q) / 2.0 && p < Math.abs(previousStep * q / 2.0)) {
          step = p / q;
        }
      }
      // never take a step smaller than the tolerance
      if (Math.abs(step) < tol1) {
        if (step > 0.0) {
          step = tol1;
        }
        else {
          step = -tol1;
        }
      }
      a = b;
      fa = fb;
      double previousX = bX;
      double previousY = bY;
      b += step;
      double angle2 = pStartAngle2 + b * pExtent2;
      moveTo(pCenterEllipse2, EllipseMath.radiusAt(pMajor2, pMinor2, angle2 - pRotAngle2), 90.0 - angle2, point, radius);
      angle1 = TLcdSphereUtil.forwardAzimuth2D(pCenterEllipse1, point) * (180 / Math.PI);
      fb = angularDistance(pCenterEllipse1, point, radius) - EllipseMath.radiusAt(pMajor1, pMinor1, 90 - angle1 - pRotAngle1);
      bX = point.getX();
      bY = point.getY();

      // When b and c share a sign, the root lies between a and b, so c takes the old b.
      if (fb > 0.0 && fc > 0.0 || fb < 0.0 && fc < 0.0) {
        c = a;
        fc = fa;
        cX = previousX;
        cY = previousY;
      }
    }
    // angle1 is the azimuth of the last evaluated point. After a break it may differ from the
    // restored point b.
    return EllipseMath.isAngleInArc(pStartAngle1, pExtent1, 90.0 - angle1);
  }

  static boolean isWithinReach(ILcdPoint pCenterEllipse,
                               double pMajor,
                               double pMinor,
                               double pRotAngle,
                               ILcdPoint pPoint,
                               double radius) {
    double distanceX = angularDistance(pCenterEllipse, pPoint, radius);

    double min = Math.min(pMajor, pMinor);

    //this saves some trigonometrics
    if (distanceX <= min) {
      return true;
    }

    double angle = 90.0 - TLcdSphereUtil.forwardAzimuth2D(pCenterEllipse, pPoint) * (180 / Math.PI);
    double ellipticalDistanceX = EllipseMath.radiusAt(pMajor, pMinor, angle - pRotAngle);

    // Points exactly on the boundary count as inside.
    if (distanceX <= ellipticalDistanceX) {
      return true;
    }

    return false;
  }

  /**
   * The great-circle angle in degrees becomes an arc length in the sphere radius's units.
   */
  private static double angularDistance(ILcdPoint p1, ILcdPoint p2, double radius) {
    return SphereUtil.greatCircleAngle(p1, p2) * (Math.PI / 180) * radius;
  }

  // Moves from the center over the given distance in the given direction.
  private static void moveTo(ILcdPoint pCenterEllipse, double pEllRadius, double pAngle,
                             ILcd2DEditablePoint result,
                             double radius) {
    // angular length
    double r = pEllRadius / radius;

    double angle = pAngle;

    // The length is converted to an angle in degrees; pAngle is already an azimuth.
    TLcdSphereUtil.greatCirclePointSFCT(pCenterEllipse, r * (180 / Math.PI), angle, result);
  }
}
