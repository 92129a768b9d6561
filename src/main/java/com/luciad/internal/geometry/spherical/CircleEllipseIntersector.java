package com.luciad.internal.geometry.spherical;

import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.geodesy.TLcdSphereUtil;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.geometry.ALin2DBasicBinaryTopology;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.util.TLcdConstant;

/**
 * Binary topology for arcs on a sphere: tests spatial relations and computes
 * intersection points between two <code>ILcdArc</code> shapes.
 */
class CircleEllipseIntersector extends ALin2DBasicBinaryTopology {

  /**
   * Scratch point written by every intersection computation, so one instance serves one call at a
   * time.
   */
  private TLcdLonLatPoint tempPoint = new TLcdLonLatPoint();
  private double radius = 1.0;
  private TLcdEllipsoid ellipsoid = new TLcdEllipsoid();

  CircleEllipseIntersector(double aRadius) {
    radius = aRadius;
    // The ellipsoid has both semi-axes equal to the radius, so it is a sphere. Every radius change
    // must reinitialise it as well.
    ellipsoid.initializeAB(radius, radius);
  }

  public void setRadius(double aRadius) {
    radius = aRadius;
    ellipsoid.initializeAB(radius, radius);
  }

  public double getRadius() {
    return radius;
  }

  // Absolute and relative accuracies used when computing arc intersections.
  private double absoluteError = 5.0;
  private double relativeError = 1.e-6;

  /**
   * Sets the desired absolute accuracy for the spatial relationship test operations.
   * It is used when computing the intersections between arcs.
   *
   * @param aAbsoluteError the desired absolute error.
   * @see #getAbsoluteError
   */
  public final void setAbsoluteError(double aAbsoluteError) {
    absoluteError = aAbsoluteError;
  }

  /**
   * Returns the desired absolute accuracy of the spatial relationship test operations.
   * It is used when computing the intersections between arcs.
   *
   * @return the desired absolute error.
   * @see #setAbsoluteError
   */
  public final double getAbsoluteError() {
    return absoluteError;
  }

  /**
   * Sets the desired relative accuracy for the spatial relationship test operations.
   * It is used when computing the intersections between arcs.
   *
   * @param aRelativeError the desired relative error.
   * @see #getRelativeError
   */
  public final void setRelativeError(double aRelativeError) {
    relativeError = aRelativeError;
  }

  /**
   * Returns the desired relative accuracy of the spatial relationship test operations.
   * It is used when computing the intersections between arcs.
   *
   * @return the desired relative error.
   * @see #setRelativeError
   */
  public final double getRelativeError() {
    return relativeError;
  }


  // Implementation of ALin2DBasicBinaryTopology.
  @Override
  public boolean checkTopology(ILcdShape aS1,
                               ILcdShape aS2,
                               int aRel) {

    // Both shapes must be ILcdArc instances; any other shape throws ClassCastException here.
    ILcdArc arc1 = (ILcdArc) aS1;
    ILcdArc arc2 = (ILcdArc) aS2;

    // Make a quick bounds check.
    double r1 = Math.max(arc1.getA(), arc1.getB());
    double r2 = Math.max(arc2.getA(), arc2.getB());
    // greatCircleDistance is in degrees. Multiplying by π/180 and the sphere radius gives a length
    // comparable with the arc radii. On a sphere of radius 6371000, 1° gives about 111195.
    double d = TLcdSphereUtil.greatCircleDistance(arc1.getCenter(), arc2.getCenter())
               * TLcdConstant.DEG2RAD * radius;
    // If the centres are farther apart than the sum of the largest radii, the arcs cannot meet,
    // and every relation is reported false.
    if (d > r1 + r2) {
      return false;
    }

    switch (aRel) {
      case 1:
        // Relation 1 holds for equal arcs, or otherwise when relation 65's intersection test
        // succeeds.
        return arc1.equals(arc2) || checkTopology(aS1, aS2, 65);
      case 17:
        return arc1.equals(arc2);
      case 33:
        return arc1.equals(arc2);
      case 65:
        return lineIntersectionSFCT(aS1, aS2, null, true);
      default:
        return false;
    }
  }

  /**
   * Calculates the intersection between two arcs, treating the arcs as a continuum of points
   * whose intersections are computed up to a certain accuracy.
   *
   * @param aArc1SFCT           The first arc, in geographical coordinates.
   * @param aArc2SFCT           The second arc, in geographical coordinates.
   * @param aPointListSFCT      A point list in which to store intersection points, if aIntersectionTestOnly is false.
   * @param aIntersectionTestOnly Whether to report only the presence (true) or all intersection points (false).
   * @return true if the arcs intersect, false otherwise.
   */
  @Override
  public boolean lineIntersectionSFCT(ILcdShape aArc1SFCT,
                                      ILcdShape aArc2SFCT,
                                      ILinPointList aPointListSFCT,
                                      boolean aIntersectionTestOnly) {

    ILcdArc arc1 = (ILcdArc) aArc1SFCT;
    ILcdArc arc2 = (ILcdArc) aArc2SFCT;
    return computeArcIntersections(arc1.getCenter(), arc1.getA(), arc1.getB(), arc1.getRotAngle(),
                                   arc1.getStartAngle(), arc1.getArcAngle(),
                                   arc2.getCenter(), arc2.getA(), arc2.getB(), arc2.getRotAngle(),
                                   arc2.getStartAngle(), arc2.getArcAngle(),
                                   getRadius(), getRelativeError(), getAbsoluteError(),
                                   tempPoint, aPointListSFCT, aIntersectionTestOnly);
  }


  // Convenience methods for implementing topological relations between arcs
  // by segmenting one arc into lines and testing those against the other arc.

  // Number of line segments needed to approximate an arc within the given tolerance.
  private static final int segmentCount(double aArcAngle, double aRadius, double aRelError, double aAbsError) {
    // Tiny radii or arc angles need no subdivision.
    if (aRadius < 1.e-4 || Math.abs(aArcAngle) < 1.e-8) {
      return 1;
    }
    // The tolerance is the larger of the absolute and relative errors. If both are about zero, it
    // falls back to 1e-14 of the radius so the step below stays finite.
    double tol = Math.max(aAbsError, aRadius * aRelError);
    if (tol < 1.e-20) {
      tol = 1.0e-14 * aRadius;
    }
    // Step angle in radians whose chord stays within tol of a circle of this radius: the sagitta
    // 2R·sin²(θ/4) is set equal to tol. With R = 1000 and tol = 5, sqrt(5/2000) = 0.05, giving θ ≈
    // 0.2001 rad (about 11.5°), so a 90° arc needs ceil(1.5708 / 0.2001) = 8 segments.
    double delta_arc_angle = 4.0 * Math.asin(Math.sqrt(tol / (2.0 * aRadius)));
    // At least two segments are returned. A negative arc angle gives a count below two and is
    // raised to two. If tol exceeds 2R, asin yields NaN, the int cast makes it 0, and the result
    // is again two.
    return Math.max((int) Math.ceil(TLcdConstant.DEG2RAD * aArcAngle /
                                    delta_arc_angle), 2);
  }

  /**
   * @param aCenter1      The center of the first arc, in geographical coordinates.
   * @param aA1           The A-radius of the first arc
   * @param aB1           The B-radius of the first arc
   * @param aRotAngle1    The rotation of the first arc on the sphere (in degrees)
   * @param aStartAngle1  The start angle of the first arc on the sphere (in degrees)
   * @param aArcAngle1    The arc angle of the first arc on the sphere (in degrees)
   * @param aCenter2      The center of the second arc, in geographical coordinates.
   * @param aA2           The A-radius of the second arc
   * @param aB2           The B-radius of the second arc
   * @param aRotAngle2    The rotation of the second arc on the sphere (in degrees)
   * @param aStartAngle2  The start angle of the second arc on the sphere (in degrees)
   * @param aArcAngle2    The arc angle of the second arc on the sphere (in degrees)
   * @param aSphereRadius The radius of the sphere
   * @param aRelativeError The relative accuracy to use for the segmentation.
   * @param aAbsoluteError The absolute accuracy to use for the segmentation.
   * @param aTempArray    A temporary array to use.
   * @return true if the two arcs intersect, based on a segmentation of one of the arcs,
   *     false otherwise.
   */
  static boolean arcSegmentsIntersect(ILcdPoint aCenter1,
                                      double aA1,
                                      double aB1,
                                      double aRotAngle1,
                                      double aStartAngle1,
                                      double aArcAngle1,
                                      ILcdPoint aCenter2,
                                      double aA2,
                                      double aB2,
                                      double aRotAngle2,
                                      double aStartAngle2,
                                      double aArcAngle2,
                                      double aSphereRadius,
                                      double aRelativeError,
                                      double aAbsoluteError,
                                      ILcd2DEditablePoint[] aTempArray) {

    // Choose the arc with least number of segments.
    int number1 = segmentCount(aArcAngle1, Math.max(aA1, aB1), aRelativeError, aAbsoluteError);
    int number2 = segmentCount(aArcAngle2, Math.max(aA2, aB2), aRelativeError, aAbsoluteError);

    ILcdPoint center1;
    double A1;
    double B1;
    double rot_angle1;
    double start_angle1;
    double arc_angle1;
    ILcdPoint center2;
    double A2;
    double B2;
    double rot_angle2;
    double start_angle2;
    double arc_angle2;
    int number;
    // Both arcs are tested the same way, so the arc needing fewer segments is the one cut into
    // segments. On a tie the first arc is used.
    if (number1 <= number2) {
      center1 = aCenter1;
      A1 = aA1;
      B1 = aB1;
      rot_angle1 = aRotAngle1;
      start_angle1 = aStartAngle1;
      arc_angle1 = aArcAngle1;
      center2 = aCenter2;
      A2 = aA2;
      B2 = aB2;
      rot_angle2 = aRotAngle2;
      start_angle2 = aStartAngle2;
      arc_angle2 = aArcAngle2;
      number = number1;
    } else {
      center1 = aCenter2;
      A1 = aA2;
      B1 = aB2;
      rot_angle1 = aRotAngle2;
      start_angle1 = aStartAngle2;
      arc_angle1 = aArcAngle2;
      center2 = aCenter1;
      A2 = aA1;
      B2 = aB1;
      rot_angle2 = aRotAngle1;
      start_angle2 = aStartAngle1;
      arc_angle2 = aArcAngle1;
      number = number2;
    }

    double delta_arc_angle = arc_angle1 / number;
    // aTempArray must hold at least four points. Slots 2 and 3 hold segment end points, and slots
    // 0 and 1 are passed on as scratch.
    ILcd2DEditablePoint p1 = aTempArray[2];
    ILcd2DEditablePoint p2 = aTempArray[3];
    double angle = start_angle1;
    double dist = TLcdCartesian.ellipticalDistance2D(A1, B1, angle - rot_angle1);
    // 90 - angle turns a counter-clockwise angle from east into an azimuth measured clockwise from
    // north. dist / aSphereRadius is in radians and is converted to degrees.
    TLcdSphereUtil.greatCirclePointSFCT(center1,
                                        dist / aSphereRadius * TLcdConstant.RAD2DEG,
                                        90 - angle, p2);
    // The two point buffers are swapped each step, so the previous end point becomes the new start
    // without allocating.
    for (int i = 1; i < number; i++) {
      ILcd2DEditablePoint ph = p1;
      p1 = p2;
      p2 = ph;
      angle = start_angle1 + i * delta_arc_angle;
      dist = TLcdCartesian.ellipticalDistance2D(A1, B1, angle - rot_angle1);
      TLcdSphereUtil.greatCirclePointSFCT(center1,
                                          dist / aSphereRadius * TLcdConstant.RAD2DEG,
                                          90 - angle, p2);
      if (SphericalArcIntersector.intersectsArcGeometry(
          p1, p2, center2, A2, B2, rot_angle2, start_angle2, arc_angle2, aSphereRadius,
          aRelativeError, aAbsoluteError, aTempArray[0], aTempArray[1], null, true)) {
        return true;
      }
    }
    ILcd2DEditablePoint ph = p1;
    p1 = p2;
    p2 = ph;
    // The last end point uses the exact end angle rather than start + number·delta, so rounding
    // cannot shift it.
    angle = start_angle1 + arc_angle1;
    dist = TLcdCartesian.ellipticalDistance2D(A1, B1, angle - rot_angle1);
    TLcdSphereUtil.greatCirclePointSFCT(center1,
                                        dist / aSphereRadius * TLcdConstant.RAD2DEG,
                                        90 - angle, p2);
    if (SphericalArcIntersector.intersectsArcGeometry(p1, p2, center2, A2, B2, rot_angle2, start_angle2, arc_angle2,
                                                      aSphereRadius, aRelativeError, aAbsoluteError,
                                                      aTempArray[0], aTempArray[1], null, true)) {
      return true;
    }
    return false;
  }

  /**
   * Calculates the intersection between two arcs. Instead of converting the arcs
   * into line segments, this approach tries to treat the arcs as a
   * continuum of points.
   * <p/>
   * Both arcs are split into pieces at every 90 degrees relative to their rotation angle.
   * Each pair of pieces has zero, one or two intersection points, which are added to
   * the point list unless only an intersection test is requested.
   */
  public static boolean computeArcIntersections(
      ILcdPoint aCenter1, double aA1, double aB1, double aRotAngle1,
      double aStartAngle1, double aArcAngle1, ILcdPoint aCenter2,
      double aA2, double aB2, double aRotAngle2,
      double aStartAngle2, double aArcAngle2, double aRadius,
      double aRelativeError, double aAbsoluteError,
      ILcd2DEditablePoint aTempPoint, ILinPointList aPointListSFCT,
      boolean aIntersectionTestOnly) {

    // A negative arc angle is normalised to a start angle plus a positive span, so all piece
    // bounds below increase.
    double sa1 = Math.min(aStartAngle1, aStartAngle1 + aArcAngle1);
    double aa1 = Math.abs(aArcAngle1);
    double ea1 = sa1 + aa1;
    // The int cast truncates toward zero, so negative offsets are moved one quarter lower. This
    // puts i1·90 + aRotAngle1 at or below sa1, and angle1 is then clamped up to sa1.
    int i1 = (int) ((sa1 - aRotAngle1) / 90);
    if (sa1 - aRotAngle1 < 0.0) {
      i1--;
    }

    double sa2 = Math.min(aStartAngle2, aStartAngle2 + aArcAngle2);
    double aa2 = Math.abs(aArcAngle2);
    double ea2 = sa2 + aa2;

    double angle1 = Math.max(sa1, i1 * 90 + aRotAngle1);
    double alpha1;

    // Result points are allocated once per call and reused for every pair of pieces.
    ILcd2DEditablePoint aResult1SFCT = new TLcdLonLatPoint();
    ILcd2DEditablePoint aResult2SFCT = new TLcdLonLatPoint();

    // Both arcs are cut at every 90° from their own rotation angle, so each piece stays within one
    // quadrant of its ellipse axes. arcIntersectionCount reports at most two crossings for each
    // pair of pieces.
    while (angle1 < ea1) {
      i1++;
      alpha1 = Math.min(sa1 + aa1, i1 * 90 + aRotAngle1);
      int i2 = (int) ((sa2 - aRotAngle2) / 90);
      if (sa2 - aRotAngle2 < 0.0) {
        i2--;
      }
      double angle2 = Math.max(sa2, i2 * 90 + aRotAngle2);
      double alpha2;
      while (angle2 < ea2) {
        i2++;
        alpha2 = Math.min(sa2 + aa2, i2 * 90 + aRotAngle2);
        int is_count;
        // The longer piece is passed as the first ellipse and the shorter one is walked along. The
        // order of the pair does not affect which crossings exist.
        if (alpha1 - angle1 >= alpha2 - angle2) {
          is_count = arcIntersectionCount(aCenter1, aA1, aB1, aRotAngle1,
                                          angle1, alpha1 - angle1, aCenter2, aA2, aB2, aRotAngle2,
                                          angle2, alpha2 - angle2, aRadius, aRelativeError, aAbsoluteError,
                                          aTempPoint, aResult1SFCT, aResult2SFCT);
        } else {
          is_count = arcIntersectionCount(aCenter2, aA2, aB2, aRotAngle2,
                                          angle2, alpha2 - angle2, aCenter1, aA1, aB1, aRotAngle1,
                                          angle1, alpha1 - angle1, aRadius, aRelativeError, aAbsoluteError,
                                          aTempPoint, aResult1SFCT, aResult2SFCT);
        }
        // Test-only mode stops at the first crossing. Otherwise each crossing is added to the
        // list.
        if (is_count >= 1) {
          if (aIntersectionTestOnly) {
            return true;
          } else {
            GeoBufferConverter.addPointIfNew(aResult1SFCT, aPointListSFCT);
            if (is_count == 2) {
              GeoBufferConverter.addPointIfNew(aResult2SFCT, aPointListSFCT);
            }
          }
        }
        angle2 = alpha2;
      }
      angle1 = alpha1;
    }

    // A non-null list that already held points makes this return true even if no point was added
    // here. With a null list, true comes only from the early test-only return.
    return aPointListSFCT != null && aPointListSFCT.getPointCount() > 0;
  }

  // Counts the intersections (0, 1 or 2) between two arc pieces and stores them
  // in aResult1SFCT and aResult2SFCT.
  private static final int arcIntersectionCount(
      ILcdPoint aCenter1, double aA1, double aB1, double aRotAngle1,
      double aStartAngle1, double aArcAngle1, ILcdPoint aCenter2,
      double aA2, double aB2, double aRotAngle2,
      double aStartAngle2, double aArcAngle2, double aRadius,
      double aRelativeTolerance, double aAbsoluteTolerance,
      ILcd2DEditablePoint aResultSFCT,
      ILcd2DEditablePoint aResult1SFCT, ILcd2DEditablePoint aResult2SFCT) {

    // Only the end points of the second piece are tested, and against the whole first ellipse. The
    // first arc's angular range is applied afterwards by findArcDistanceRoot.
    double dist1 = TLcdCartesian.ellipticalDistance2D(aA2, aB2, aStartAngle2 - aRotAngle2);
    moveAlongGreatCircle(aCenter2, dist1, 90 - aStartAngle2, aResultSFCT, aRadius);
    boolean cp1 = isPointWithinEllipse(aCenter1, aA1, aB1, aRotAngle1, aResultSFCT, aRadius);
    double dist2 = TLcdCartesian.ellipticalDistance2D(aA2, aB2, aStartAngle2 + aArcAngle2 - aRotAngle2);
    moveAlongGreatCircle(aCenter2, dist2, 90 - aStartAngle2 - aArcAngle2, aResultSFCT, aRadius);
    boolean cp2 = isPointWithinEllipse(aCenter1, aA1, aB1, aRotAngle1, aResultSFCT, aRadius);

    // Exactly one end of the second piece lies inside the first ellipse, so the signed distance
    // changes sign and one root is bracketed. If that root falls outside the first arc's angular
    // range, the method drops through to return 0.
    if ((!cp1 && cp2) || (cp1 && !cp2)) {
      // One end point inside the first ellipse, the other outside: a single crossing.
      boolean is = findArcDistanceRoot(aCenter1, aA1, aB1, aRotAngle1, aStartAngle1, aArcAngle1,
                                       aCenter2, aA2, aB2, aRotAngle2, aStartAngle2, aArcAngle2,
                                       aRadius, aRelativeTolerance, aAbsoluteTolerance, aResultSFCT);

      if (is) {
        aResult1SFCT.move2D(aResultSFCT);
        return 1;
      }
    } else if (!cp1 && !cp2) {
      // Both end points outside: look for the point closest to the first ellipse.
      findExtremeDistance(aCenter1, aA1, aB1, aRotAngle1, aStartAngle1, aArcAngle1,
                          aCenter2, aA2, aB2, aRotAngle2, aStartAngle2, aArcAngle2,
                          aRadius, aRelativeTolerance, aAbsoluteTolerance, false, aResultSFCT);
      // Both end points are outside; if even the closest point stays outside, the piece does not
      // cross the ellipse.
      if (isPointWithinEllipse(aCenter1, aA1, aB1, aRotAngle1, aResultSFCT, aRadius)) {
        // Converts the azimuth from the second centre back to a counter-clockwise angle from east.
        // Adding 360 keeps it at or after aStartAngle2, so both halves below get non-negative
        // spans.
        double angle = (90 - TLcdSphereUtil.forwardAzimuth2D(aCenter2, aResultSFCT) * TLcdConstant.RAD2DEG);
        if (angle - aStartAngle2 < 0.0) {
          angle += 360.0;
        }
        int is_count = 0;
        // The extreme point splits the second piece into two halves, each with a sign change. Each
        // half is searched on its own, so up to two crossings are found.
        boolean is = findArcDistanceRoot(aCenter1, aA1, aB1, aRotAngle1, aStartAngle1, aArcAngle1,
                                         aCenter2, aA2, aB2, aRotAngle2, aStartAngle2, angle - aStartAngle2,
                                         aRadius, aRelativeTolerance, aAbsoluteTolerance, aResultSFCT);

        if (is) {
          is_count++;
          aResult1SFCT.move2D(aResultSFCT);
        }

        is = findArcDistanceRoot(aCenter1, aA1, aB1, aRotAngle1, aStartAngle1, aArcAngle1,
                                 aCenter2, aA2, aB2, aRotAngle2, angle, aStartAngle2 + aArcAngle2 - angle,
                                 aRadius, aRelativeTolerance, aAbsoluteTolerance, aResultSFCT);

        // If the first half found no crossing on the first arc, the second half's point goes into
        // aResult1SFCT. This keeps the filled results contiguous with is_count.
        if (is) {
          if (++is_count == 1) {
            aResult1SFCT.move2D(aResultSFCT);
          } else {
            aResult2SFCT.move2D(aResultSFCT);
          }
        }
        return is_count;
      }
    } else if (cp1 && cp2) {
      // Both end points inside: look for the point farthest from the first ellipse.
      findExtremeDistance(aCenter1, aA1, aB1, aRotAngle1, aStartAngle1, aArcAngle1,
                          aCenter2, aA2, aB2, aRotAngle2, aStartAngle2, aArcAngle2,
                          aRadius, aRelativeTolerance, aAbsoluteTolerance, true, aResultSFCT);

      // Both end points are inside; if even the farthest point stays inside, the piece does not
      // cross the ellipse.
      if (!isPointWithinEllipse(aCenter1, aA1, aB1, aRotAngle1, aResultSFCT, aRadius)) {
        double angle = (90 - TLcdSphereUtil.forwardAzimuth2D(aCenter2, aResultSFCT) * TLcdConstant.RAD2DEG);
        if (angle - aStartAngle2 < 0.0) {
          angle += 360.0;
        }
        int is_count = 0;
        boolean is = findArcDistanceRoot(aCenter1, aA1, aB1, aRotAngle1, aStartAngle1, aArcAngle1,
                                         aCenter2, aA2, aB2, aRotAngle2, aStartAngle2, angle - aStartAngle2,
                                         aRadius, aRelativeTolerance, aAbsoluteTolerance, aResultSFCT);

        if (is) {
          is_count++;
          aResult1SFCT.move2D(aResultSFCT);
        }

        is = findArcDistanceRoot(aCenter1, aA1, aB1, aRotAngle1, aStartAngle1, aArcAngle1,
                                 aCenter2, aA2, aB2, aRotAngle2, angle, aStartAngle2 + aArcAngle2 - angle,
                                 aRadius, aRelativeTolerance, aAbsoluteTolerance, aResultSFCT);
        if (is) {
          if (++is_count == 1) {
            aResult1SFCT.move2D(aResultSFCT);
          } else {
            aResult2SFCT.move2D(aResultSFCT);
          }
        }
        return is_count;
      }
    }
    return 0;
  }

  /**
   * Searches along the second arc for the point where the signed distance to the first ellipse
   * is minimal (or maximal), combining golden section search with parabolic interpolation.
   * The point found is left in <code>aResultSFCT</code>.
   *
   * @param aCenter1      The center of the first arc.
   * @param aA1           The A-radius of the first arc
   * @param aB1           The B-radius of the first arc
   * @param aRotAngle1    The rotation angle of the first arc around the center (in degrees)
   * @param aStartAngle1  The start angle of the first arc around the center (in degrees)
   * @param aArcAngle1    The arc angle of the first arc around the center (in degrees)
   * @param aCenter2      The center of the second arc.
   * @param aA2           The A-radius of the second arc
   * @param aB2           The B-radius of the second arc
   * @param aRotAngle2    The rotation angle of the second arc around the center (in degrees)
   * @param aStartAngle2  The start angle of the second arc around the center (in degrees)
   * @param aArcAngle2    The arc angle of the second arc around the center (in degrees)
   * @param aRadius       The radius of the sphere.
   * @param aRelativeTolerance The relative tolerance
   * @param aAbsoluteTolerance The absolute tolerance
   * @param aMaximum      Indicates whether to compute the maximum or the minimum
   * @param aResultSFCT   The point in which the result is stored.
   * @return The resulting extremum.
   */
  private static final double findExtremeDistance(ILcdPoint aCenter1,
                                                  double aA1,
                                                  double aB1,
                                                  double aRotAngle1,
                                                  double aStartAngle1,
                                                  double aArcAngle1,
                                                  ILcdPoint aCenter2,
                                                  double aA2,
                                                  double aB2,
                                                  double aRotAngle2,
                                                  double aStartAngle2,
                                                  double aArcAngle2,
                                                  double aRadius,
                                                  double aRelativeTolerance,
                                                  double aAbsoluteTolerance,
                                                  boolean aMaximum,
                                                  ILcd2DEditablePoint aResultSFCT) {

    double sign = 1.0;
    if (aMaximum) {
      sign = -1.0;
    }
    double len2 = Math.max(aA2, aB2) * aArcAngle2 * TLcdConstant.RAD2DEG;
    double tolerance = Math.max(aAbsoluteTolerance, aRelativeTolerance * len2);
    if (tolerance == 0.0) {
      tolerance = 1.0;
      if (tolerance <= 1.1 && tolerance >= 0.9) {
        tolerance = 1.0;
      }
    }
    double tol = tolerance / len2;

    double a = 0.0;
    double b = 1.0;
    // r ≈ 0.381966 is the golden section ratio. The first sample is taken at that fraction of the
    // second arc.
    double r = (3.0 - Math.sqrt(5.0)) / 2.0;
    // Golden section search keeps a fraction 1 - r ≈ 0.618 of the interval per step. With tol =
    // 1e-6, ln(1e-6) / ln(0.382) ≈ 14.4, which becomes 15, so MAXSTEPS is 31.
    int MAXSTEPS = 2 * ((int) Math.ceil(Math.abs(Math.log(tol) / Math.log(r)))) + 1;

    double v = r;
    double angle = aStartAngle2 + v * aArcAngle2;
    double dist2 = TLcdCartesian.ellipticalDistance2D(aA2, aB2, angle - aRotAngle2);
    moveAlongGreatCircle(aCenter2, dist2, 90 - angle, aResultSFCT, aRadius);
    double azim1 = (TLcdSphereUtil.forwardAzimuth2D(aCenter1, aResultSFCT) * TLcdConstant.RAD2DEG);
    // Signed distance to the first ellipse: the distance from its centre minus the ellipse radius
    // in that direction. It is negative inside and positive outside. sign turns a maximum search
    // into a minimum search.
    double fv = sign * (distanceOnSphere(aCenter1, aResultSFCT, aRadius)
                        - TLcdCartesian.ellipticalDistance2D(aA1, aB1, 90 - azim1 - aRotAngle1));
    // x holds the best point so far, w the second best and v the previous w. The parabolic step
    // fits these three points.
    double x = v;
    double w = v;
    double fx = fv;
    double fw = fv;

    for (int i = 0; i < MAXSTEPS; i++) {
      double range = b - a;
      double middle_range = (a + b) / 2.0;
      // Convergence tolerance: a tiny relative part for floating point noise plus a third of tol.
      double tol_act = 1.0e-12 * Math.abs(x) + tol / 3.0;

      // Is golden section search ready?
      if (Math.abs(x - middle_range) + range / 2.0 <= 2.0 * tol_act) {
        return fx;
      }

      // Golden section step.
      double new_step = r * ((Math.abs(x) < (middle_range))
                             ? (b - x)
                             : (a - x));

      // Try parabolic interpolation.
      if (Math.abs(x - w) >= tol_act) {
        double t = (x - w) * (fx - fv);
        double q = (x - v) * (fx - fw);
        double p = (x - v) * q - (x - w) * t;
        q = 2.0 * (q - t);

        if (q > 0.0) {
          p = -p;
        } else {
          q = -q;
        }

        // Is interpolation useable?
        if ((Math.abs(p) < Math.abs(new_step * q))
            && (p > q * (a - x + 2.0 * tol_act))
            && (p < q * (b - x - 2.0 * tol_act))) {
          new_step = p / q;
        }
      }

      // Work with the smallest permitted stepsize.
      if (Math.abs(new_step) < tol_act) {
        // Forces steps of at least tol_act, so a new sample never repeats the current point within
        // tolerance.
        if (new_step > 0.0) {
          new_step = tol_act;
        } else {
          new_step = -tol_act;
        }
      }

      // Calculate new function data
      double t = x + new_step;
      angle = aStartAngle2 + t * aArcAngle2;
      dist2 = TLcdCartesian.ellipticalDistance2D(aA2, aB2, angle - aRotAngle2);
      moveAlongGreatCircle(aCenter2, dist2, 90 - angle, aResultSFCT, aRadius);
      azim1 = (TLcdSphereUtil.forwardAzimuth2D(aCenter1, aResultSFCT) * TLcdConstant.RAD2DEG);
      double ft = sign * (distanceOnSphere(aCenter1, aResultSFCT, aRadius)
                          - TLcdCartesian.ellipticalDistance2D(aA1, aB1, 90 - azim1 - aRotAngle1));

      // Prepare for next iteration.
      if (ft <= fx) {
        // The new point is better, so the bracket shrinks to its side of the old x.
        if (t < x) {
          b = x;
        } else {
          a = x;
        }
        v = w;
        w = x;
        x = t;
        fv = fw;
        fw = fx;
        fx = ft;
      } else {
        if (t < x) {
          a = t;
        } else {
          b = t;
        }

        if ((ft <= fw) || (w == x)) {
          v = w;
          fv = fw;
          w = t;
          fw = ft;
        } else if ((ft <= fw) || (v == x) || (v == w)) {
          v = t;
          fv = ft;
        }
      }
    }
    return sign * fx;
  }

  /**
   * Finds the point on the second arc where it crosses the first ellipse, using Brent's
   * root finding algorithm (inverse quadratic or linear interpolation and/or bisection)
   * on the signed distance to the first ellipse.
   *
   * @param aCenter1      The center of the first arc.
   * @param aA1           The A-radius of the first arc
   * @param aB1           The B-radius of the first arc
   * @param aRotAngle1    The rotation angle of the first arc around the center (in degrees)
   * @param aStartAngle1  The start angle of the first arc around the center (in degrees)
   * @param aArcAngle1    The arc angle of the first arc around the center (in degrees)
   * @param aCenter2      The center of the second arc.
   * @param aA2           The A-radius of the second arc
   * @param aB2           The B-radius of the second arc
   * @param aRotAngle2    The rotation angle of the second arc (in degrees)
   * @param aStartAngle2  The start angle of the second arc (in degrees)
   * @param aArcAngle2    The arc angle of the second arc (in degrees)
   * @param aRadius       The radius of the sphere
   * @param aRelativeError  The relative tolerance
   * @param aAbsoluteError  The absolute tolerance
   * @param aResultSFCT   The point in which the root is stored.
   * @return true if the root found lies on the first arc
   */
  static final boolean findArcDistanceRoot(ILcdPoint aCenter1,
                                           double aA1,
                                           double aB1,
                                           double aRotAngle1,
                                           double aStartAngle1,
                                           double aArcAngle1,

                                           ILcdPoint aCenter2,
                                           double aA2,
                                           double aB2,
                                           double aRotAngle2,
                                           double aStartAngle2,
                                           double aArcAngle2,
                                           double aRadius,
                                           double aRelativeError,
                                           double aAbsoluteError,
                                           ILcd2DEditablePoint aResultSFCT) {

    double len2 = Math.max(aA2, aB2) * aArcAngle2 * TLcdConstant.RAD2DEG;
    double tolerance = Math.max(aAbsoluteError, aRelativeError * len2);
    if (tolerance == 0.0) {
      tolerance = 1;
    }
    // The second arc is shorter than the tolerance, so its start point stands for the root. The
    // result depends only on whether that point lies in the first arc's angular range.
    if (len2 <= tolerance) {
      // Arc length lower than tolerance: take start point of second arc as representative root.
      // Check if this is on first arc.
      double distC2 = TLcdCartesian.ellipticalDistance2D(aA2, aB2, aStartAngle2 - aRotAngle2);
      moveAlongGreatCircle(aCenter2, distC2, 90 - aStartAngle2, aResultSFCT, aRadius);
      double azimC1 = (TLcdSphereUtil.forwardAzimuth2D(aCenter1, aResultSFCT) * TLcdConstant.RAD2DEG);
      return TLcdCartesian.containsAngle(aStartAngle1, aArcAngle1, 90 - azimC1);
    }
    // Converts the length tolerance to parameter units on [0, 1].
    double tol = tolerance / len2;

    // Signed distance of the start point of the second arc to the first ellipse.
    double azimC2a = 90 - aStartAngle2;
    double distC2a = TLcdCartesian.ellipticalDistance2D(aA2, aB2, aStartAngle2 - aRotAngle2);
    moveAlongGreatCircle(aCenter2, distC2a, azimC2a, aResultSFCT, aRadius);

    double azimC1a = (TLcdSphereUtil.forwardAzimuth2D(aCenter1, aResultSFCT) * TLcdConstant.RAD2DEG);
    double distC1a = distanceOnSphere(aCenter1, aResultSFCT, aRadius);
    double fa = distC1a - TLcdCartesian.ellipticalDistance2D(aA1, aB1, 90 - azimC1a - aRotAngle1);
    // Coordinates are kept with each parameter so the final point is set without another great
    // circle computation.
    double lon_a = aResultSFCT.getX();
    double lat_a = aResultSFCT.getY();

    // Signed distance of the end point of the second arc to the first ellipse.
    double azimC2b = 90 - aStartAngle2 - aArcAngle2;
    double distC2b = TLcdCartesian.ellipticalDistance2D(aA2, aB2, aStartAngle2 + aArcAngle2 - aRotAngle2);
    moveAlongGreatCircle(aCenter2, distC2b, azimC2b, aResultSFCT, aRadius);

    double azimC1b = (TLcdSphereUtil.forwardAzimuth2D(aCenter1, aResultSFCT) * TLcdConstant.RAD2DEG);
    double distC1b = distanceOnSphere(aCenter1, aResultSFCT, aRadius);
    double fb = distC1b - TLcdCartesian.ellipticalDistance2D(aA1, aB1, 90 - azimC1b - aRotAngle1);
    double lon_b = aResultSFCT.getX();
    double lat_b = aResultSFCT.getY();

    // The second arc is parametrised from 0 at its start to 1 at its end. Callers pass pieces
    // whose end distances fa and fb differ in sign.
    double a = 0.0;
    double b = 1.0;
    double c = a;
    double fc = fa;
    double lon_c = lon_a;
    double lat_c = lat_a;

    // One bisection per step halves the bracket. With tol = 1e-6, log2(1e6) ≈ 19.9, which becomes
    // 20, so MAXSTEPS is 21.
    int MAXSTEPS = (int) Math.ceil(Math.abs(Math.log(tol) / Math.log(2.0))) + 1;
    int i = 0;
    for (i = 0; i < MAXSTEPS; i++) {
      double prev_step = b - a;
      // Keeps b as the end with the smaller |f|, so b is the best estimate. c stays on the other
      // side of the root, and the lon/lat values travel with their parameters.
      if (Math.abs(fc) < Math.abs(fb)) {
        a = b;
        b = c;
        c = a;
        fa = fb;
        fb = fc;
        fc = fa;
        lon_a = lon_b;
        lon_b = lon_c;
        lon_c = lon_a;
        lat_a = lat_b;
        lat_b = lat_c;
        lat_c = lat_a;
      }
      // Convergence check
      double tol_act = 2.0e-16 * Math.abs(b) + tol / 2.0;
      // Bisection step toward c, used when interpolation is not acceptable.
      double new_step = (c - b) / 2.0;

      // On convergence aResultSFCT is moved to b's point. If the loop ends without converging, it
      // holds the last evaluated point.
      if (Math.abs(new_step) <= tol_act || fb == 0.0) {
        aResultSFCT.move2D(lon_b, lat_b);
        break;
      }

      // Decide if the interpolation can be tried
      if (Math.abs(prev_step) >= tol_act
          && Math.abs(fa) > Math.abs(fb)) {
        double cb = c - b;
        double p, q;
        // With a equal to c only two distinct samples exist, so a secant step replaces inverse
        // quadratic interpolation.
        if (a == c) {
          // Try linear interpolation if only two points available
          double t1 = fb / fa;
          p = cb * t1;
          q = 1.0 - t1;
        } else {
          // Perform inverse quadratic interpolation otherwise.
          q = fa / fc;
          double t1 = fb / fc;
          double t2 = fb / fa;
          p = t2 * (cb * q * (q - t1) - (b - a) * (t1 - 1.0));
          q = (q - 1.0) * (t1 - 1.0) * (t2 - 1.0);
        }

        // Adjust signs
        if (p > 0.0) {
          q = -q;
        } else {
          p = -p;
        }

        // Is interpolation acceptable
        if (p < (0.75 * cb * q - Math.abs(tol_act * q) / 2.0)
            && p < Math.abs(prev_step * q / 2.0)) {
          // The interpolated step is taken only if it stays within three quarters of the way
          // toward c and is under half the previous step. Otherwise the bisection step (c - b)/2
          // is kept.
          new_step = p / q;
        }
      }

      // Step at least tol_act.
      if (Math.abs(new_step) < tol_act) {
        if (new_step > 0.0) {
          new_step = tol_act;
        } else {
          new_step = -tol_act;
        }
      }

      // Evaluate the new point.
      a = b;
      fa = fb;
      lon_a = lon_b;
      lat_a = lat_b;
      b += new_step;
      double angle2 = aStartAngle2 + b * aArcAngle2;
      azimC2b = 90 - angle2;
      distC2b = TLcdCartesian.ellipticalDistance2D(aA2, aB2, angle2 - aRotAngle2);
      moveAlongGreatCircle(aCenter2, distC2b, azimC2b, aResultSFCT, aRadius);
      azimC1b = (TLcdSphereUtil.forwardAzimuth2D(aCenter1, aResultSFCT) * TLcdConstant.RAD2DEG);
      distC1b = distanceOnSphere(aCenter1, aResultSFCT, aRadius);
      fb = distC1b - TLcdCartesian.ellipticalDistance2D(aA1, aB1, 90 - azimC1b - aRotAngle1);
      lon_b = aResultSFCT.getX();
      lat_b = aResultSFCT.getY();

      // Keep the root bracketed between b and c.
      if ((fb > 0.0 && fc > 0.0)
          || (fb < 0.0 && fc < 0.0)) {
        // When b and c have the same sign, the previous b (now a) becomes the opposite end, so the
        // root stays bracketed.
        c = a;
        fc = fa;
        lon_c = lon_a;
        lat_c = lat_a;
      }
    }

    // return TRUE if root is on given arc.
    return TLcdCartesian.containsAngle(aStartAngle1, aArcAngle1, 90 - azimC1b);
  }

  /**
   * Indicates whether a point lies within an ellipse.
   * The point lies within the ellipse if one of the following conditions is true:
   * - the point lies within the circle of radius min(A, B) around the center; or,
   * - the point is not farther from the center than the ellipse in the direction of the point.
   *
   * @param aCenter center of the ellipse
   * @param aA      A-radius of the ellipse
   * @param aB      B-radius of the ellipse
   * @param aRotAngle rotation angle of the ellipse in degrees
   * @param aPoint  point to check
   * @param aRadius sphere radius
   * @return whether the point is inside or on the ellipse
   */
  static boolean isPointWithinEllipse(ILcdPoint aCenter, double aA, double aB, double aRotAngle, ILcdPoint aPoint, double aRadius) {
    double dist = distanceOnSphere(aCenter, aPoint, aRadius);

    //first check with the inscribed circle
    if (dist <= Math.min(aA, aB)) {
      // The inscribed circle of radius min(A, B) lies inside the ellipse, so these points skip the
      // azimuth computation. Points on the boundary count as inside.
      return true;
    }

    //now check with the actual data
    double azim = TLcdSphereUtil.forwardAzimuth2D(aCenter, aPoint) * TLcdConstant.RAD2DEG;
    // 90 - azim - aRotAngle turns the azimuth into an angle measured from the ellipse's rotated
    // A-axis.
    double dist_ellips = TLcdCartesian.ellipticalDistance2D(aA, aB, 90 - azim - aRotAngle);
    if (dist <= dist_ellips) {
      return true;
    }

    return false;
  }

  /**
   * Computes the distance between two points on a sphere with the given radius,
   * by converting the great circle distance in degrees to a length.
   *
   * @param aPoint1 the starting point
   * @param aPoint2 the ending point
   * @param aRadius the radius of the sphere
   * @return the distance between the two points
   */
  private static double distanceOnSphere(ILcdPoint aPoint1, ILcdPoint aPoint2, double aRadius) {
    // Converts degrees to a length on a sphere of radius aRadius.
    return TLcdSphereUtil.greatCircleDistance(aPoint1, aPoint2)
           * TLcdConstant.DEG2RAD * aRadius;
  }

  /**
   * Calculates the geographical coordinates of a point by moving a specific distance along a given great circle.
   * @param aP1     the starting point
   * @param aDistance the distance as measured along the sphere arc.
   * @param aAzimuth the azimuth direction to move towards, in degrees.
   * @param aGreatCirclePoint the result of the operation, the position of the point along the great circle.
   * @param aRadius the radius of the sphere
   */
  private static void moveAlongGreatCircle(ILcdPoint aP1,
                                           double aDistance,
                                           double aAzimuth,
                                           ILcd2DEditablePoint aGreatCirclePoint,
                                           double aRadius) {
    // The distance divided by the radius gives radians, converted to degrees for
    // greatCirclePointSFCT. On radius 6371000, 111195 gives about 1°.
    TLcdSphereUtil.greatCirclePointSFCT(aP1, aDistance / aRadius * TLcdConstant.RAD2DEG, aAzimuth, aGreatCirclePoint);
  }
}
