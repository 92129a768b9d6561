/*
 * Computes circle and arc geometry on an ellipsoid with static methods that write their results
 * into points and bounds supplied by the caller. The main path starts in findCenter, which puts
 * three points in order and passes them to findCenterByIteration. That method bisects on a radius
 * until equal-radius circles around two of the points meet at a spot that same distance from the
 * third. Each probe calls intersectionCircleCircle, which finds both crossings with
 * calculateIntersectionPoint. The remaining methods convert between forward azimuths (clockwise
 * from north) and angles counter-clockwise from east, map a parameter given as a fraction of a
 * full turn to an azimuth, and derive tangents, bounds, lengths, containment and intersection
 * counts; no state is shared between calls.
 */
package com.luciad.internal.geodesy;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.geometry.TLinLonLatDynamicPointList;
import com.luciad.internal.geometry.ellipsoidal.TLinEllipsoidalBasicBinaryTopology;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.ILcdCircleBy3Points;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableArc;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditableCircleBy3Points;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatArc;
import com.luciad.shape.shape2D.TLcdLonLatLine;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.util.TLcdConstant;

/**
 * Holds only static methods and no mutable fields, so calls on different inputs do not interfere.
 */
public class TLinEllipsoidCircleUtil {

  // Tolerances used in the contains2D method.
  private static final double ABSOLUTE_DISTANCE_TOLERANCE = 1e-8;
  /**
   * contains2D accepts a point when its distance exceeds the radius by at most 1e-8 + 1e-8 *
   * distance metres; at 1,000,000 m from the center the allowance is about 0.01 m.
   */
  private static final double RELATIVE_DISTANCE_TOLERANCE = 1e-8;

  /**
   * Private so the class cannot be instantiated.
   */
  private TLinEllipsoidCircleUtil() {
  }

  /**
   * Finds the center of the circle, defined by three points, and returns the radius in ellipsoidal geometry in meters.
   * @param aP1 Point1.
   * @param aP2 Point2.
   * @param aP3 Point3.
   * @param aEllipsoid The ellipsoid to use.
   * @param aResult The resulting circle center point.
   * @return The radius in meter.
   */
  public static double findCenter(ILcdPoint aP1, ILcdPoint aP2, ILcdPoint aP3, ILcdEllipsoid aEllipsoid,
                                  ILcd2DEditablePoint aResult) {
    // NaN tells the iteration that no estimate exists, so it skips the probing phase and goes
    // straight to bisection.
    return findCenter(aP1, aP2, aP3, aEllipsoid, aResult, Double.NaN);
  }

  /**
   * Finds the center of the circle, defined by three points, and returns the radius in ellipsoidal geometry in meters.
   * @param aP1 Point1.
   * @param aP2 Point2.
   * @param aP3 Point3.
   * @param aEllipsoid The ellipsoid to use.
   * @param aResult The resulting circle center point.
   * @param aRadiusEstimate An estimation for the radius, Double.NaN if no estimate is provided.
   * @return The radius in meter.
   */
  public static double findCenter(ILcdPoint aP1, ILcdPoint aP2, ILcdPoint aP3, ILcdEllipsoid aEllipsoid,
                                  ILcd2DEditablePoint aResult, double aRadiusEstimate) {

    // Equality is exact on longitude and latitude; points that are merely very close go on to the
    // iterative search.
    boolean p1Eqp2 = aP1.getX() == aP2.getX() && aP1.getY() == aP2.getY();
    boolean p1Eqp3 = aP1.getX() == aP3.getX() && aP1.getY() == aP3.getY();
    boolean p2Eqp3 = aP2.getX() == aP3.getX() && aP2.getY() == aP3.getY();

    // special case where all points coincide..
    if (p1Eqp2 && p1Eqp3 && p2Eqp3) {
      // All three points are one point, so the center is that point and the radius is 0.
      aResult.move2D(aP1);
      return 0;
    }

    // if two points are the same then pick any arbitrary point on the geodesic line between
    // the two points. I chose a point exactly at the middle.

    if (p1Eqp3 || p1Eqp2 || p2Eqp3) {
      if (p1Eqp2) {
        // When P1 equals P2, the distinct pair is P1 and P3. Otherwise P1 equals P3 or P2 equals
        // P3, and in both cases P1 and P2 differ. For example, if P1 equals P2 and P3 lies 10 km
        // away, the center is the geodesic midpoint and the returned radius is 5000 m.
        aEllipsoid.geodesicPointSFCT(aP1, aP3, 0.5, aResult);
      } else {
        aEllipsoid.geodesicPointSFCT(aP1, aP2, 0.5, aResult);
      }
      return aEllipsoid.geodesicDistance(aP1, aResult);
    }

    // the extents of the circle are not taken into account if we have three points as input,
    // this means that if three points lying on the circle are chosen within this extent,
    // we always end up with a full circle, starting and ending in the same point.
    // calculate the delta of the slopes of the three possible pairs of points (to figure out what points to swap)

    double fwaz12 = aEllipsoid.forwardAzimuth2D(aP1, aP2) * TLcdConstant.RAD2DEG;
    double fwaz13 = aEllipsoid.forwardAzimuth2D(aP1, aP3) * TLcdConstant.RAD2DEG;
    double fwaz23 = aEllipsoid.forwardAzimuth2D(aP2, aP3) * TLcdConstant.RAD2DEG;
    double fwaz21 = aEllipsoid.forwardAzimuth2D(aP2, aP1) * TLcdConstant.RAD2DEG;
    double fwaz31 = aEllipsoid.forwardAzimuth2D(aP3, aP1) * TLcdConstant.RAD2DEG;
    double fwaz32 = aEllipsoid.forwardAzimuth2D(aP3, aP2) * TLcdConstant.RAD2DEG;

    // Each value is the absolute, normalized angle at one vertex between the directions to the
    // other two points. The vertex with the widest angle is passed first, so the circles in the
    // iteration are built around the two remaining points.
    double angle1213 = Math.abs(TLcdCartesian.normalizeAngle(fwaz13 - fwaz12));
    double angle2123 = Math.abs(TLcdCartesian.normalizeAngle(fwaz23 - fwaz21));
    double angle3231 = Math.abs(TLcdCartesian.normalizeAngle(fwaz31 - fwaz32));

    ILcdPoint p1, p2, p3;
    // On ties the earlier test wins, so P2 is checked before P1 and P3 is the fallback.
    if (angle2123 >= angle1213 && angle2123 >= angle3231) {
      p1 = aP2;
      p2 = aP1;
      p3 = aP3;
    } else if (angle1213 >= angle2123 && angle1213 >= angle3231) {
      p1 = aP1;
      p2 = aP2;
      p3 = aP3;
    } else {
      p1 = aP3;
      p2 = aP2;
      p3 = aP1;
    }

    // find center for ellipsoid by means of an iterative solution
    return findCenterByIteration(p1, p2, p3, aEllipsoid, aResult, aRadiusEstimate);
  }

  /**
   * The candidate centers are the crossings of two circles of equal radius r around aP2 and aP3,
   * so every candidate is equidistant from both points. The search adjusts r until the chosen
   * candidate lies at distance r from aP1, and keeps the interval [min_radius, max_radius]
   * narrowing around that r. The center is written to aResult and the radius is returned.
   */
  private static double findCenterByIteration(ILcdPoint aP1, ILcdPoint aP2, ILcdPoint aP3, ILcdEllipsoid aEllipsoid,
                                              ILcd2DEditablePoint aResult, double aRadiusEstimate) {
    // create temp points
    ILcd2DEditablePoint tempPoint1 = new TLcdLonLatPoint();
    ILcd2DEditablePoint tempPoint2 = new TLcdLonLatPoint();

    double dist12 = aEllipsoid.geodesicDistance(aP1, aP2);
    double dist13 = aEllipsoid.geodesicDistance(aP1, aP3);
    double dist23 = aEllipsoid.geodesicDistance(aP2, aP3);
    double fwaz12 = aEllipsoid.forwardAzimuth2D(aP1, aP2) * TLcdConstant.RAD2DEG;
    double fwaz13 = aEllipsoid.forwardAzimuth2D(aP1, aP3) * TLcdConstant.RAD2DEG;
    // This is the signed angle at aP1 between the directions to aP2 and aP3, in degrees.
    double extent = TLcdCartesian.normalizeAngle(fwaz13 - fwaz12);

    // For first iteration we'll choose radius that equals to the smallest distance between two points, divided by 2.
    double radius = Math.min(dist12, Math.min(dist13, dist23)) / 2.0;

    // calculate distance from point 1 to the center of the line through point 2 and 3, if this is > dist23 then there is for sure
    // no empty circle possible
    aEllipsoid.geodesicPointSFCT(aP2, aP3, 0.5, tempPoint1);
    // dist1h is the distance from aP1 to the geodesic midpoint of aP2 and aP3.
    double dist1h = aEllipsoid.geodesicDistance(aP1, tempPoint1);

    // no center found yet
    double lon = Double.MAX_VALUE;
    double lat = Double.MAX_VALUE;

    // if the distance from 1 to the middle point exceeds the distance between 2 and 3, no circles are built
    if (dist1h > dist23) {
      // Double.MAX_VALUE coordinates mark that no center was found, while the returned radius is
      // half the shortest pairwise distance.
      aResult.move2D(lon, lat);
      return radius;
    }

    // At a right or obtuse angle at aP1, the search judges each radius by the candidate farther
    // from aP1; otherwise it uses the nearer one.
    boolean max = Math.abs(extent) >= 90.0;
    double maxAbsErr = 1e-4;
    double min_radius = 0.0;
    // The upper bound is half a great circle on a sphere with the auxiliary radius, the largest
    // geodesic distance that sphere allows.
    double max_radius = aEllipsoid.getAuxRadius() * Math.PI;
    double currRadius;
    double stepDelta;
    double currRadiusStepDelta;
    int numIter = 0;
    // The estimate is tested once to move one end of the interval. The search then probes at
    // growing offsets from it to reach the other side, using at most 7 circle intersections in
    // total.
    if (!Double.isNaN(aRadiusEstimate)) {
      radius = aRadiusEstimate;
      ++numIter;
      int n = intersectionCircleCircle(aP2, radius, aP3, radius, aEllipsoid, tempPoint1, tempPoint2);
      // With equal radii, having no crossing means 2r is less than dist23, so r is too small.
      if (n == 0) {
        min_radius = radius;
      } else if (n == 1) {
        double d = aEllipsoid.geodesicDistance(aP1, tempPoint1);
        lon = tempPoint1.getX();
        lat = tempPoint1.getY();
        if (d >= radius) {
          min_radius = radius;
        } else {
          max_radius = radius;
        }
      } else if (n == 2) {
        double d1 = aEllipsoid.geodesicDistance(aP1, tempPoint1);
        double d2 = aEllipsoid.geodesicDistance(aP1, tempPoint2);
        // d is the candidate that decides the interval update. The recorded center is whichever
        // candidate's distance to aP1 is closest to the radius.
        double d = max ? Math.max(d1, d2) : Math.min(d1, d2);
        double diff1 = Math.abs(d1 - radius);
        double diff2 = Math.abs(d2 - radius);
        if (diff1 < diff2) {
          lon = tempPoint1.getX();
          lat = tempPoint1.getY();
        } else {
          lon = tempPoint2.getX();
          lat = tempPoint2.getY();
        }
        if (max) {
          // The lower bound is raised when the farther candidate is within r of aP1, or when both
          // candidates are at least r away and r is below a quarter of the auxiliary great circle.
          if (d <= radius || (d1 >= radius && d2 >= radius && radius < 0.5 * aEllipsoid.getAuxRadius() * Math.PI)) {
            min_radius = radius;
          } else {
            max_radius = radius;
          }
        } else {
          if (d >= radius) {
            min_radius = radius;
          } else {
            max_radius = radius;
          }
        }
      }

      // The first step is 1/1000 of the estimate, clamped to [1e-4, 1] m. An estimate of 500 m
      // gives 0.5; one of 50 km gives 50, clamped to 1.
      stepDelta = Math.max(1.0e-4, Math.min(1.0, radius * 1e-3));
      currRadius = radius;
      // If the estimate turned out too small, the probes move upward from it; otherwise they move
      // downward.
      boolean secondSideIsMax = min_radius == radius;
      while (currRadius >= min_radius &&
             currRadius <= max_radius &&
             max_radius - min_radius > 1.0e-4) {
        // Each probe is offset from the original estimate, not from the previous probe.
        currRadius = secondSideIsMax ? radius + stepDelta : radius - stepDelta;
        if (numIter >= 7) {
          break;
        }
        // A probe runs only while it saves more than one bisection halving. For an interval of
        // 1000 m, 24 halvings are left (ceil(log2(1e7))); a step of 1 m needs 14, and 15 < 24, so
        // the probe runs.
        double numRegularIterLeft = Math.ceil(Math.log((max_radius - min_radius) / 1e-4) / Math.log(2));
        double numRegularIterLeftNext = Math.ceil(Math.log(stepDelta / 1e-4) / Math.log(2));
        if (numRegularIterLeftNext + 1.0 < numRegularIterLeft) {
          ++numIter;
          n = intersectionCircleCircle(aP2, currRadius, aP3, currRadius, aEllipsoid, tempPoint1, tempPoint2);
          double d = 0.0;
          double d1;
          double d2;
          boolean intervalUpdated = true;
          if (n == 0) {
            min_radius = currRadius;
            // Without a crossing there is no candidate, so the distance to the aP2–aP3 midpoint
            // drives the next step size.
            aEllipsoid.geodesicPointSFCT(aP2, aP3, 0.5, tempPoint1);
            d = aEllipsoid.geodesicDistance(aP1, tempPoint1);
          } else if (n == 1) {
            d = aEllipsoid.geodesicDistance(aP1, tempPoint1);
            lon = tempPoint1.getX();
            lat = tempPoint1.getY();
            if (d >= radius) {
              min_radius = currRadius;
            } else {
              max_radius = currRadius;
            }
          } else if (n == 2) {
            d1 = aEllipsoid.geodesicDistance(aP1, tempPoint1);
            d2 = aEllipsoid.geodesicDistance(aP1, tempPoint2);
            d = max ? Math.max(d1, d2) : Math.min(d1, d2);
            double diff1 = Math.abs(d1 - radius);
            double diff2 = Math.abs(d2 - radius);
            if (diff1 < diff2) {
              lon = tempPoint1.getX();
              lat = tempPoint1.getY();
            } else {
              lon = tempPoint2.getX();
              lat = tempPoint2.getY();
            }
            if (max) {
              if (d <= currRadius || (d1 >= radius && d2 >= radius && radius < 0.5 * aEllipsoid.getAuxRadius() * Math.PI)) {
                min_radius = currRadius;
              } else {
                max_radius = currRadius;
              }
            } else {
              if (d >= currRadius) {
                min_radius = currRadius;
              } else {
                max_radius = currRadius;
              }
            }
          } else {
            intervalUpdated = false;
          }
          if (intervalUpdated) {
            // The probe moved the far end of the interval, so the answer is bracketed and probing
            // stops.
            if (secondSideIsMax && max_radius == currRadius || !secondSideIsMax && min_radius == currRadius) {
              if (secondSideIsMax) {
                max_radius = currRadius;
              } else {
                min_radius = currRadius;
              }
              break;
            }
            // The next offset aims two thirds of the way across the gap between the probe radius
            // and the candidate distance, measured from the estimate, and it at least doubles the
            // previous step.
            currRadiusStepDelta = Math.abs(currRadius - d) * 2.0 / 3.0;
            stepDelta = Math.max(2.0 * stepDelta, currRadiusStepDelta - currRadius + radius);
          } else {
            stepDelta *= 10.0;
          }
        } else {
          break;
        }
      }
      // The last probe and its best candidate become the provisional answer.
      radius = currRadius;
      aResult.move2D(lon, lat);
    }

    // Bisection restarts from zero and keeps only the upper bound from probing. From half a great
    // circle down to 1e-4 m this takes about 38 halvings.
    min_radius = 0.0;
    while (max_radius - min_radius > 1.0e-4) {
      ++numIter;
      // Each pass tests the midpoint of the interval and keeps the half that still brackets the
      // radius, using the same rules as the probing phase.
      radius = (min_radius + max_radius) / 2.0;
      int n = intersectionCircleCircle(aP2, radius, aP3, radius, aEllipsoid, tempPoint1, tempPoint2);
      if (n == 0) {
        min_radius = radius;
      } else if (n == 1) {
        double d = aEllipsoid.geodesicDistance(aP1, tempPoint1);
        lon = tempPoint1.getX();
        lat = tempPoint1.getY();
        if (d >= radius) {
          min_radius = radius;
        } else {
          max_radius = radius;
        }
      } else if (n == 2) {
        double d1 = aEllipsoid.geodesicDistance(aP1, tempPoint1);
        double d2 = aEllipsoid.geodesicDistance(aP1, tempPoint2);
        double d = max ? Math.max(d1, d2) : Math.min(d1, d2);
        double diff1 = Math.abs(d1 - radius);
        double diff2 = Math.abs(d2 - radius);
        if (diff1 < diff2) {
          lon = tempPoint1.getX();
          lat = tempPoint1.getY();
        } else {
          lon = tempPoint2.getX();
          lat = tempPoint2.getY();
        }
        if (max) {
          if (d <= radius || (d1 >= radius && d2 >= radius && radius < 0.5 * aEllipsoid.getAuxRadius() * Math.PI)) {
            min_radius = radius;
          } else {
            max_radius = radius;
          }
        } else {
          if (d >= radius) {
            min_radius = radius;
          } else {
            max_radius = radius;
          }
        }
      }
      // The center is updated on every pass. When no crossing exists it keeps the last candidate
      // found.
      aResult.move2D(lon, lat);
    }
    // The returned radius is the last midpoint tested, not necessarily the distance from the
    // stored center to aP1.
    return radius;
  }

  /**
   * Returns how many points the two geodesic circles share (0, 1 or 2) and writes them into
   * aResult1 and then aResult2. Equal centers with equal radii fall into the nested case and
   * return 0.
   */
  public static int intersectionCircleCircle(ILcdPoint aC1, double aRadius1,
                                             ILcdPoint aC2, double aRadius2,
                                             ILcdEllipsoid aEllipsoid,
                                             ILcd2DEditablePoint aResult1, ILcd2DEditablePoint aResult2) {
    double distC1C2 = aEllipsoid.geodesicDistance(aC1, aC2);
    if (distC1C2 > aRadius1 + aRadius2) {
      // circles are too far away from each other => no intersection at all
      return 0;
    } else if (distC1C2 <= Math.abs(aRadius2 - aRadius1)) {
      // one circle is inside the other one => no intersection
      return 0;
    } else if (distC1C2 == aRadius1 + aRadius2) {
      // circles are touching => 1 intersection point is the geodesic midpoint between the two centers
      aEllipsoid.geodesicPointSFCT(aC1, aC2, 0.5, aResult1);
      // The touching case needs exact equality, so nearly touching circles take the two-point
      // branch.
      return 1;
    } else {
      // circles are intersecting twice
      // => find both points by a bisection along the first circle, once in each direction
      calculateIntersectionPoint(aC1, aRadius1, aC2, aRadius2, aEllipsoid, -180.0, aResult1, aResult2);
      double lon1 = aResult1.getX();
      double lat1 = aResult1.getY();
      // This second call overwrites both result points, so the first crossing was saved in lon1
      // and lat1 and is restored below.
      calculateIntersectionPoint(aC1, aRadius1, aC2, aRadius2, aEllipsoid, 180.0, aResult1, aResult2);
      double lon2 = aResult1.getX();
      double lat2 = aResult1.getY();
      aResult1.move2D(lon1, lat1);
      aResult2.move2D(lon2, lat2);
      return 2;
    }
  }

  /**
   * Bisects on the azimuth around aC1, from the direction toward aC2 to that direction plus
   * aExtent. The crossing is written to aResult1, and aResult2 serves as scratch space for the
   * outside end. With a 180° extent and a 1e-10 tolerance, the loop runs about 41 times.
   */
  public static void calculateIntersectionPoint(ILcdPoint aC1, double aRadius1,
                                                ILcdPoint aC2, double aRadius2,
                                                ILcdEllipsoid aEllipsoid, double aExtent,
                                                ILcd2DEditablePoint aResult1, ILcd2DEditablePoint aResult2) {
    TLcdLonLatPoint lonLatPoint = new TLcdLonLatPoint();
    double fw_azim12 = aEllipsoid.forwardAzimuth2D(aC1, aC2) * TLcdConstant.RAD2DEG;
    // inside_point is the same object as aResult1, so the bisection updates the result in place.
    ILcd2DEditablePoint inside_point = aResult1, outside_point;
    double inside_angle = fw_azim12, outside_angle;
    {
      outside_point = aResult2;
      outside_angle = fw_azim12 + aExtent;
      aEllipsoid.geodesicPointSFCT(aC1, aRadius1, inside_angle, inside_point);
      aEllipsoid.geodesicPointSFCT(aC1, aRadius1, outside_angle, outside_point);
    }
    double max_abs_error = 1.0e-10;
    while (Math.abs(outside_angle - inside_angle) >= max_abs_error) {
      double mid_angle = (inside_angle + outside_angle) / 2;
      aEllipsoid.geodesicPointSFCT(aC1, aRadius1, mid_angle, lonLatPoint);
      double d = aEllipsoid.geodesicDistance(aC2, lonLatPoint);
      // A point exactly on the second circle counts as inside.
      boolean inside = d <= aRadius2;
      if (inside) {
        inside_point.move2D(lonLatPoint);
        inside_angle = mid_angle;
      } else {
        outside_point.move2D(lonLatPoint);
        outside_angle = mid_angle;
      }
    }
    // The answer is the geodesic midpoint of the final inside and outside points.
    aEllipsoid.geodesicPointSFCT(inside_point, outside_point, 0.5, lonLatPoint);
    aResult1.move2D(lonLatPoint);
  }

  /**
   * Overwrites the arc's own center in place through a cast, then sets the radius, the sweep and
   * the start angle so the arc runs from point0 through point1 to point2.
   */
  public static void updateArcFromPoints(ILcd2DEditableArc aArc, ILcdEllipsoid aEllipsoid, ILcdPoint point0,
                                         ILcdPoint point1, ILcdPoint point2) {
    ILcd2DEditablePoint center = (ILcd2DEditablePoint) aArc.getCenter();

    // 1. calculate center
    aArc.setA(TLinEllipsoidCircleUtil.findCenter(point0, point1, point2, aEllipsoid, center));

    // 2. Set arcangle
    double angle0 = aEllipsoid.forwardAzimuth2D(center, point0);
    double angle1 = aEllipsoid.forwardAzimuth2D(center, point1);
    double angle2 = aEllipsoid.forwardAzimuth2D(center, point2);
    // If point1 lies clockwise between point0 and point2, the sweep is made negative; otherwise it
    // is made positive. For example, with azimuths 0°, 90° and 180°, the sweep starts at -180. The
    // test is true, so it stays -180 and passes east through point1.
    double arcAngle = Math.toDegrees(angle0 - angle2);
    if (isBetweenClockWise(angle0, angle2, angle1)) {
      if (arcAngle > 0) {
        arcAngle -= 360.;
      }
    } else {
      if (arcAngle < 0) {
        arcAngle += 360.;
      }
    }
    aArc.setArcAngle(arcAngle);

    // 3. Set start angle
    double startAngle = Math.toDegrees((Math.PI / 2) - angle0);
    if (startAngle < 0) {
      startAngle += 360;
    }
    if (startAngle == 360.0) {
      startAngle = 0;
    }
    aArc.setStartAngle(startAngle);
  }

  /**
   * Returns whether or not <code>aForwardAzimuthRad3</code> lies between <code>aForwardAzimuthRad1</code> and
   * <code>aForwardAzimuthRad2</code> when you traverse these three forward azimuth values in a clock-wise manner.
   *
   * @param aForwardAzimuthRad1 Between 0 and 2 PI, in radians.
   * @param aForwardAzimuthRad2 Between 0 and 2 PI, in radians.
   * @param aForwardAzimuthRad3 Between 0 and 2 PI, in radians.
   * @return <code>true</code> if <code>aForwardAzimuthRad3</code> lies inside.
   * @see com.luciad.geodesy.ILcdEllipsoid#forwardAzimuth2D(double, double, double, double)
   */
  public static boolean isBetweenClockWise(double aForwardAzimuthRad1,
                                           double aForwardAzimuthRad2,
                                           double aForwardAzimuthRad3) {
    // When the first bound is below the second, the arc is a plain interval. Otherwise it wraps
    // through 0, so for 5.5, 0.5 and 6.0 the result is true. The endpoints themselves never count
    // as between.
    if (aForwardAzimuthRad1 < aForwardAzimuthRad2) {
      return aForwardAzimuthRad1 < aForwardAzimuthRad3 && aForwardAzimuthRad3 < aForwardAzimuthRad2;
    }
    return aForwardAzimuthRad1 < aForwardAzimuthRad3 || aForwardAzimuthRad3 < aForwardAzimuthRad2;
  }

  public static double degreeToForwardAzimuthInDegrees(double aDegree) {
    // For input 120 this gives -30, which becomes 330; input 0 gives 90.
    double result = 90.0 - aDegree;
    if (result < 0) {
      result += 360.0;
    }
    return result;
  }

  public static double getCenterAndRadius(ILcdCircleBy3Points aCircleBy3Points, ILcdEllipsoid aEllipsoid,
                                          ILcd2DEditablePoint aResult) {
    // The circle passes through the start point and both intermediate points.
    return findCenter(aCircleBy3Points.getStartPoint(), aCircleBy3Points.getFirstIntermediatePoint(),
                      aCircleBy3Points.getSecondIntermediatePoint(), aEllipsoid, aResult);
  }

  public static double getStartAngle(ILcdCircleBy3Points aCircleBy3Points, ILcdEllipsoid aEllipsoid) {
    // Uses the center reported by the shape, as an angle counter-clockwise from east.
    return TLinEllipsoidCircleUtil.getAngle(aEllipsoid, aCircleBy3Points.getCenter(), aCircleBy3Points.getStartPoint());
  }

  public static double getStartTangent2D(ILcdCircleBy3Points aCircleBy3Points, ILcdEllipsoid aEllipsoid) {
    return TLinEllipsoidCircleUtil.getCounterClockwiseTangent(aEllipsoid, aCircleBy3Points.getCenter(),
                                                              aCircleBy3Points.getStartPoint());
  }

  public static double getStartTangent2D(ILcdCircle aCircle, ILcdEllipsoid aEllipsoid, double aStartAngle) {
    // The result depends only on aStartAngle; the circle and the ellipsoid are not read.
    return getCounterClockwiseTangent(aStartAngle);
  }

  public static double getEndTangent2D(ILcdCircleBy3Points aCircleBy3Points, ILcdEllipsoid aEllipsoid) {
    // A full circle ends where it starts, so the end tangent equals the start tangent.
    return getStartTangent2D(aCircleBy3Points, aEllipsoid);
  }

  public static double getEndTangent2D(ILcdCircle aCircle, ILcdEllipsoid aEllipsoid, double aStartAngle) {
    return getStartTangent2D(aCircle, aEllipsoid, aStartAngle);
  }

  public static double getTangent2D(ILcdCircleBy3Points aCircleBy3Points, ILcdEllipsoid aEllipsoid, double aParam) {
    TLcdLonLatHeightPoint point = new TLcdLonLatHeightPoint();
    // The shape itself computes the point at aParam; only the tangent at that point is derived
    // here.
    aCircleBy3Points.computePointSFCT(aParam, point);
    return TLinEllipsoidCircleUtil.getCounterClockwiseTangent(aEllipsoid, aCircleBy3Points.getCenter(), point);
  }

  public static double getTangent2D(ILcdCircle aCircle, ILcdEllipsoid aEllipsoid, double aStartAngle, double aParam) {
    TLcdLonLatHeightPoint point = new TLcdLonLatHeightPoint();
    computePointSFCT(aCircle, aEllipsoid, aStartAngle, aParam, point);
    return TLinEllipsoidCircleUtil.getCounterClockwiseTangent(aEllipsoid, aCircle.getCenter(), point);
  }

  public static double getLength2D(ILcdCircle aCircle, ILcdEllipsoid aEllipsoid,
                                   double aStartAngle, double aParam1, double aParam2) {
    return getParamArcLength(aEllipsoid, aCircle.getCenter(), aCircle.getRadius(), aStartAngle, aParam1, aParam2);
  }

  public static double getLength2D(ILcdCircleBy3Points aCircle, ILcdEllipsoid aEllipsoid,
                                   double aParam1, double aParam2) {
    return getParamArcLength(aEllipsoid, aCircle.getCenter(), aCircle.getRadius(), getStartAngle(aCircle, aEllipsoid), aParam1, aParam2);
  }

  private static double getParamArcLength(ILcdEllipsoid aEllipsoid, ILcdPoint aCenter, double aRadius,
                                          double aStartAngle, double aParam1, double aParam2) {
    // Parameters are fractions of a full turn. With a start of 30°, params 0.5 and 0.25 give a
    // segment starting at 120° with a 90° sweep, whatever the order of the params.
    return getArcSegmentLength(aEllipsoid, aCenter, aRadius,
                               aStartAngle + Math.min(aParam1, aParam2) * 360,
                               Math.abs(aParam2 - aParam1) * 360);
  }

  private static double getArcSegmentLength(final ILcdEllipsoid aEllipsoid, final ILcdPoint aCenter, final double aRadius,
                                            final double aStartAngle, final double aArcAngle ) {
    // The circle is measured as an elliptical arc with both axes equal to the radius and rotation
    // 0.
    TLinEllipsoidDistanceUtil util = new TLinEllipsoidDistanceUtil(
        aCenter, aRadius, aRadius, 0, aStartAngle, aArcAngle, aEllipsoid);

    return util.distanceAlongArcSegment(aCenter, aRadius, aRadius, 0, aStartAngle, aArcAngle, aEllipsoid);
  }

  public static void computePointSFCT(ILcdCircleBy3Points aCircleBy3Points, ILcdEllipsoid aEllipsoid, double aParam, ILcd3DEditablePoint aPointSFCT) {
    computePointSFCT(aEllipsoid, aCircleBy3Points.getCenter(), aCircleBy3Points.getRadius(),
                     getStartAngle(aCircleBy3Points, aEllipsoid), aParam, aPointSFCT);
  }

  public static void computePointSFCT(ILcdCircle aCircle, ILcdEllipsoid aEllipsoid, double aStartAngle, double aParam, ILcd3DEditablePoint aPointSFCT) {
    computePointSFCT(aEllipsoid, aCircle.getCenter(), aCircle.getRadius(), aStartAngle, aParam, aPointSFCT);
  }

  public static int getLineSegmentIntersectionCount(ILcdCircle aCircle, ILcdEllipsoid aEllipsoid, ILcdPoint aP1, ILcdPoint aP2) {
    return getLineSegmentIntersectionCount(aEllipsoid, aCircle.getCenter(), aCircle.getRadius(), aP1, aP2);
  }

  public static ILcdPoint getFocusPoint(ILcdCircle aCircle, ILcdEllipsoid aEllipsoid) {
    return aCircle.getCenter();
  }

  public static boolean contains2D(ILcdCircle aCircle, ILcdEllipsoid aEllipsoid, double aX, double aY) {
    return contains2D(aEllipsoid, aCircle.getCenter(), aCircle.getRadius(), aX, aY);
  }

  /**
   * Moves the focus point by the given longitude and latitude deltas. Each of the three points is
   * then placed at its old geodesic distance and azimuth from the moved focus, so they are not
   * shifted by the raw deltas.
   */
  public static void translate2D(ILcd2DEditableCircleBy3Points aCircleBy3Points, ILcdEllipsoid aEllipsoid, double aDeltaX, double aDeltaY) {
    ILcdPoint oldFocusPoint = aCircleBy3Points.getFocusPoint();
    double azm_start = aEllipsoid.forwardAzimuth2D(oldFocusPoint, aCircleBy3Points.getStartPoint()) * TLcdConstant.RAD2DEG;
    double azm_itm = aEllipsoid.forwardAzimuth2D(oldFocusPoint, aCircleBy3Points.getFirstIntermediatePoint()) * TLcdConstant.RAD2DEG;
    double azm_end = aEllipsoid.forwardAzimuth2D(oldFocusPoint, aCircleBy3Points.getSecondIntermediatePoint()) * TLcdConstant.RAD2DEG;
    double dist_start = aEllipsoid.geodesicDistance(aCircleBy3Points.getStartPoint(), oldFocusPoint);
    double dist_itm = aEllipsoid.geodesicDistance(aCircleBy3Points.getFirstIntermediatePoint(), oldFocusPoint);
    double dist_end = aEllipsoid.geodesicDistance(aCircleBy3Points.getSecondIntermediatePoint(), oldFocusPoint);

    // A translated copy is used, so the shape's own focus point is not moved while the three
    // points are placed.
    TLcdLonLatPoint focusPoint = new TLcdLonLatPoint(oldFocusPoint);
    focusPoint.translate2D(aDeltaX, aDeltaY);
    TLcdLonLatPoint tmpPt = new TLcdLonLatPoint();
    aEllipsoid.geodesicPointSFCT(focusPoint, dist_start, azm_start, tmpPt);
    aCircleBy3Points.moveStartPoint2D(tmpPt.getX(), tmpPt.getY());
    aEllipsoid.geodesicPointSFCT(focusPoint, dist_itm, azm_itm, tmpPt);
    aCircleBy3Points.moveFirstIntermediatePoint2D(tmpPt.getX(), tmpPt.getY());
    aEllipsoid.geodesicPointSFCT(focusPoint, dist_end, azm_end, tmpPt);
    aCircleBy3Points.moveSecondIntermediatePoint2D(tmpPt.getX(), tmpPt.getY());
  }

  public static void getBounds(ILcdCircle aCircle, ILcdEllipsoid aEllipsoid, ILcd2DEditableBounds aResult) {
    calculateBounds(aEllipsoid, aCircle.getCenter(), aCircle.getRadius(), aResult);
  }

  public static void calculateBounds(ILcdEllipsoid aEllipsoid, ILcdPoint aCenter, double aRadius, ILcd2DEditableBounds aResult) {
    // Samples 48 points at 7.5° azimuth steps. The bounds start at the center with zero size and
    // grow to include each point.
    int steps = 48;
    double dangle = 360.0 / ((double) steps);
    double azimuth = 0.0;

    aResult.move2D(aCenter);
    aResult.setWidth(0.0);
    aResult.setHeight(0.0);

    TLcdLonLatPoint llp = new TLcdLonLatPoint();
    for (int i = 0; i < steps; i++) {
      aEllipsoid.geodesicPointSFCT(aCenter, aRadius, azimuth, llp);
      aResult.setToIncludePoint2D(llp);
      azimuth -= dangle;
    }

    // When the meridional distance of the center, plus or minus the radius, passes this fixed
    // value on either side, the circle is treated as covering that pole. The bounds then include
    // the pole and span 360° of longitude.
    double circumference = 10001965.729312126;
    double distance_to_equator = aEllipsoid.meridionalArcDistance(aCenter.getY(), aCenter.getCosY(), aCenter.getSinY());
    if (distance_to_equator - aRadius < -circumference) {
      aResult.setToIncludePoint2D(0.0, -90.0);
      aResult.setWidth(360.0);
    }
    if (distance_to_equator + aRadius > circumference) {
      aResult.setToIncludePoint2D(0.0, 90.0);
      aResult.setWidth(360.0);
    }
  }

  public static double getClockwiseTangent(ILcdEllipsoid aEllipsoid, ILcdPoint aCenter, ILcdPoint aPoint) {
    // The forward azimuth in degrees is subtracted from 360, so an azimuth of 90° gives 270.
    return 360.0 - (aEllipsoid.forwardAzimuth2D(aCenter, aPoint) * TLcdConstant.RAD2DEG);
  }

  public static double getCounterClockwiseTangent(ILcdEllipsoid aEllipsoid, ILcdPoint aCenter, ILcdPoint aPoint) {
    // The value is turned 180°. For an azimuth of 90°, the clockwise tangent is 270 and this
    // returns 90.
    return getOppositeAngle(getClockwiseTangent(aEllipsoid, aCenter, aPoint));
  }

  public static double getClockwiseTangent(double aAngle) {
    // The angle here is counter-clockwise from east, so 0 gives -90.
    return aAngle - 90.0;
  }

  public static double getCounterClockwiseTangent(double aAngle) {
    return getOppositeAngle(getClockwiseTangent(aAngle));
  }

  private static double getOppositeAngle(double aAngle) {
    // Inputs in [0, 360) stay in that range; -90 becomes 90.
    return aAngle < 180.0 ? aAngle + 180.0 : aAngle - 180.0;
  }

  public static int getLineSegmentIntersectionCount(ILcdEllipsoid aEllipsoid, ILcdPoint aCenter, double aRadius, ILcdPoint aP1, ILcdPoint aP2) {
    // The circle is modelled as a full arc with equal axes, rotation 0, start 0 and a 360° sweep.
    // It is intersected with the geodesic line between copies of the two endpoints, and the count
    // is the number of points collected.
    TLcdLonLatArc myselfAsAnArc = new TLcdLonLatArc(aCenter, aRadius, aRadius, 0, 0, 360.0, aEllipsoid);
    TLinEllipsoidalBasicBinaryTopology topo = new TLinEllipsoidalBasicBinaryTopology(aEllipsoid);
    TLinLonLatDynamicPointList list = new TLinLonLatDynamicPointList();
    topo.lineIntersectionSFCT(myselfAsAnArc, new TLcdLonLatLine(aP1.cloneAs2DEditablePoint(), aP2.cloneAs2DEditablePoint(), aEllipsoid), list, false);
    return list.getPointCount();
  }

  public static boolean contains2D(ILcdEllipsoid aEllipsoid, ILcdPoint aCenter, double aRadius, double aX, double aY) {
    double distance = aEllipsoid.geodesicDistance(aCenter.getX(), aCenter.getY(), aX, aY);
    // For the tolerance, see the example at the constants.
    return distance - aRadius <= ABSOLUTE_DISTANCE_TOLERANCE + RELATIVE_DISTANCE_TOLERANCE * distance;
  }

  public static void computePointSFCT(ILcdEllipsoid aEllipsoid, ILcdPoint aCenter, double aRadius, double aStartAngle, double aParam, ILcd3DEditablePoint aPointSFCT) {
    // The start angle plus the parameter as a fraction of a full turn is converted from an angle
    // counter-clockwise from east to an azimuth. Start 0 with param 0.25 gives azimuth 0, which is
    // north.
    double azm = 90.0 - ((aStartAngle) + aParam * 360.0);
    while (azm < 0) {
      azm += 360;
    }
    aEllipsoid.geodesicPointSFCT(aCenter, aRadius, azm, aPointSFCT);
  }

  /* Returns the angle to a certain point starting from the center of the circle.
   * 0 degrees means the point lies to the east, the angle increases in a counter-clockwise direction.
   *
   * @param aPoint A 2D point.
   * @return The angle (in degrees) of the point, viewed from the center of the circle.
   */
  public static double getAngle(ILcdEllipsoid aEllipsoid, ILcdPoint aCenter, ILcdPoint aPoint) {
    // A point due north has azimuth 0 and therefore angle 90; due west gives -180, which becomes
    // 180.
    double angle = 90 - aEllipsoid.forwardAzimuth2D(aCenter, aPoint) * TLcdConstant.RAD2DEG;
    if (angle < 0) {
      angle += 360;
    }
    return angle;
  }

}
