package com.luciad.internal.geometry.ellipsoidal;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.util.TLcdConstant;

/**
 * Topological operations on two arcs on an ellipsoid.
 */
public class TLinEBTArcWithArc extends ALin2DEllipsoidalBinaryTopology {

  /**
   * Scratch point handed to computeIntersections. Sharing it makes an instance unsafe for
   * concurrent calls.
   */
  private final ILcd2DEditablePoint tempPoint = new TLcdLonLatPoint();

  /**
   * Initializes the algorithms with the reference ellipsoid to be used during
   * the evaluation of the spatial relations.
   *
   * @param aEllipsoid the reference ellipsoid to be used by the respective algorithms.
   */
  public TLinEBTArcWithArc(ILcdEllipsoid aEllipsoid) {
    // The tolerances keep whatever defaults the base class sets.
    setEllipsoid(aEllipsoid);
  }

  /**
   * Initializes the algorithms with the reference ellipsoid to be used during
   * the evaluation of the spatial relations and the tolerances used by the operations.
   *
   * @param aEllipsoid         the reference ellipsoid to be used by the respective algorithms.
   * @param aRelativeTolerance the maximum relative error allowed
   * @param aAbsoluteTolerance the maximum absolute error allowed
   */
  public TLinEBTArcWithArc(ILcdEllipsoid aEllipsoid,
                           double aRelativeTolerance,
                           double aAbsoluteTolerance) {
    setEllipsoid(aEllipsoid);
    setRelativeTolerance(aRelativeTolerance);
    setAbsoluteTolerance(aAbsoluteTolerance);
  }

  // Implementations of methods from ALin2DEllipsoidalBinaryTopology

  @Override
  public boolean checkTopology(ILcdShape aS1, ILcdShape aS2, int aRel) {
    // Incompatible shapes give false before the casts below, so the casts rely on this check.
    if (!ShapeCompatibility.boundsInteract(aS1, aS2)) {
      return false;
    }

    ILcdArc arc1 = (ILcdArc) aS1;
    ILcdArc arc2 = (ILcdArc) aS2;

    // Only relations 1 and 65 run an intersection test. Every other code, known or not, yields
    // false.
    switch (aRel) {
    case 1:
      // A null point list with test-only mode stops at the first crossing found.
      return lineIntersectionSFCT(arc1, arc2, null, true);
    case 17:
      return false;
    case 33:
      return false;
    case 65:
      return lineIntersectionSFCT(arc1, arc2, null, true);
    default:
      return false;
    }
  }


  /**
   * @param aS1          an ILcdArc
   * @param aS2          another ILcdArc
   * @param aPointListSFCT if aIntersectionTestOnly is <code>false</code>,
   *                     the intersection points are added to this object; otherwise it may be <code>null</code>
   * @param aIntersectionTestOnly if this is <code>true</code>, the function
   *                     returns <code>true</code> as soon as it finds a single intersection point
   * @return             whether <code>aS1</code> intersects <code>aS2</code>
   */
  @Override
  public boolean lineIntersectionSFCT(ILcdShape aS1, ILcdShape aS2, ILinPointList aPointListSFCT, boolean aIntersectionTestOnly) {

    // This guard must come before the casts to ILcdArc.
    if (!ShapeCompatibility.boundsInteract(aS1, aS2)) {
      return false;
    }

    ILcdArc arc1 = (ILcdArc) aS1;
    ILcdArc arc2 = (ILcdArc) aS2;

    // Angles are passed in degrees, exactly as the arcs return them.
    return computeIntersections(arc1.getCenter(), arc1.getA(), arc1.getB(), arc1.getRotAngle(), arc1.getStartAngle(), arc1.getArcAngle(),
              arc2.getCenter(), arc2.getA(), arc2.getB(), arc2.getRotAngle(), arc2.getStartAngle(), arc2.getArcAngle(),
              getEllipsoid(),
              getRelativeTolerance(), getAbsoluteTolerance(),
              tempPoint,
              aPointListSFCT,
              aIntersectionTestOnly
          );
  }

  // Implementations for internal usage

  /**
   * Computes the number of segments needed to represent an arc.
   *
   * @param arcAngle      the opening angle of the arc in degrees.
   * @param radius        representative radius of the arc (equivalent
   *                      circle radius).
   * @param aRelError    the relative error allowed
   * @param aAbsError    the absolute error allowed
   * @return            the no. of segments needed to divide the arc so
   *                    that the difference between the arc and the segmented
   *                    spline is a maximum of tolerance.
   */
  private static final int computeSegmentCount(double arcAngle, double radius,
                                               double aRelError, double aAbsError) {
    // Tiny radii or near-zero openings need only one segment. This also keeps the division by
    // radius below away from zero.
    if (radius < 1.e-4 || Math.abs(arcAngle) < 1.e-8) {
      return 1;
    }

    // The larger of the absolute and relative tolerance wins. If both are zero, the fallback below
    // uses a relative 1e-14 so the asin argument stays positive.
    double tol = Math.max(aAbsError, radius * aRelError);
    if (tol < 1.e-20) {
      tol = 1.e-14 * radius;
    }
    // This is the opening of one chord whose sagitta stays within tol. For example, radius 1000
    // and tol 1 give 4*asin(sqrt(0.0005)) ≈ 0.0894 rad. A 90° arc (1.5708 rad) then needs
    // ceil(17.56) = 18 segments.
    double delta_arc_angle = 4. * Math.asin(Math.sqrt(tol / (2. * radius)));
    // Any non-trivial arc is split into at least two segments.
    return Math.max((int)Math.ceil((arcAngle * (Math.PI / 180.)) / delta_arc_angle), 2);
  }

  // computation of the intersection using segmentation
  static boolean intersectsSegmented(ILcdPoint aCenter1,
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
                                     ILcdEllipsoid aEllipsoid,
                                     double aRelativeError,
                                     double aAbsoluteError,
                                     ILcd2DEditablePoint[] aTempArray) {
    // The larger semi-axis is used as the radius, so the segment count errs towards more segments.
    int number1 = computeSegmentCount(aArcAngle1, Math.max(aA1, aB1), aRelativeError, aAbsoluteError);
    int number2 = computeSegmentCount(aArcAngle2, Math.max(aA2, aB2), aRelativeError, aAbsoluteError);

    ILcdPoint center1, center2;
    double A1, B1, rot_angle1, start_angle1, arc_angle1;
    double A2, B2, rot_angle2, start_angle2, arc_angle2;
    int number;
    // The arc needing fewer segments is the one chopped into chords. The other arc stays exact and
    // is tested analytically against each chord.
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

    // Slots 2 and 3 hold the chord end points, and slots 0 and 1 go to the segment/arc test. The
    // caller's array must hold at least four points.
    ILcd2DEditablePoint p1 = aTempArray[2];
    ILcd2DEditablePoint p2 = aTempArray[3];
    double angle = start_angle1;
    double dist = TLcdCartesian.ellipticalDistance2D(A1, B1, angle - rot_angle1);
    // The first vertex is written into p2 so that the swap at the top of the loop moves it into
    // p1.
    aEllipsoid.geodesicPointSFCT(center1, dist, 90. - angle, p2);
    // The loop covers chords 1 to number-1. The last chord is done after the loop so its end lies
    // exactly on start+arc instead of on an accumulated sum.
    for (int i = 1; i < number; i++) {
      ILcd2DEditablePoint ph = p1;
      p1 = p2;
      p2 = ph;

      angle = start_angle1 + i * delta_arc_angle;
      dist = TLcdCartesian.ellipticalDistance2D(A1, B1, angle - rot_angle1);
      aEllipsoid.geodesicPointSFCT(center1, dist, 90. - angle, p2);
      // Test-only mode with no point list: a single crossing ends the search.
      if (TLinEBTLineSegmentWithArc.lineIntersectionSFCT(p1, p2,
                                                         center2, A2, B2, rot_angle2,
                                                         start_angle2, arc_angle2,
                                                         aEllipsoid,
                                                         aRelativeError, aAbsoluteError,
                                                         aTempArray[0], aTempArray[1],
                                                         null, true)) {
        return true;
      }
    }

    ILcd2DEditablePoint ph = p1;
    p1 = p2;
    p2 = ph;
    // The end angle is computed directly to avoid rounding drift from i * delta.
    angle = start_angle1 + arc_angle1;
    dist = TLcdCartesian.ellipticalDistance2D(A1, B1, angle - rot_angle1);
    aEllipsoid.geodesicPointSFCT(center1, dist, 90. - angle, p2);
    if (TLinEBTLineSegmentWithArc.lineIntersectionSFCT(p1, p2,
                                                       center2, A2, B2, rot_angle2,
                                                       start_angle2, arc_angle2,
                                                       aEllipsoid,
                                                       aRelativeError, aAbsoluteError,
                                                       aTempArray[0], aTempArray[1],
                                                       null, true)) {
      return true;
    }

    return false;
  }

  // computes the intersections of two arcs by splitting both into pieces
  // of at most a quarter of the ellipse, relative to their rotation, and
  // intersecting the pieces pairwise
  static boolean computeIntersections(ILcdPoint aCenter1,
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
                                      ILcdEllipsoid aEllipsoid,
                                      double aRelativeError,
                                      double aAbsoluteError,
                                      ILcd2DEditablePoint aTempPoint,
                                      ILinPointList aPointListSFCT,
                                      boolean aIntersectionTestOnly) {

    // normalize the angles
    if (aRotAngle1 < 0.) aRotAngle1 += 360.;
    // A single +360 is applied, so rotations below -360 stay negative.
    if (aRotAngle2 < 0.) aRotAngle2 += 360.;
    if (aStartAngle1 <= -360.) aStartAngle1 += 360.;
    if (aStartAngle2 <= -360.) aStartAngle2 += 360.;

    int i1, i2;

    // Negative arc angles are turned into an equivalent positive sweep starting at the lower end.
    // For example, start 50 and arc -30 become sa 20, aa 30.
    double sa1 = Math.min(aStartAngle1, aStartAngle1 + aArcAngle1);
    double aa1 = Math.abs(aArcAngle1);
    double ea1 = sa1 + aa1;

    // The cast truncates toward zero. The decrement below turns this into a floor for angles
    // before the rotation. For example, rot 30 and sa 10 give (int)(-20/90) = 0, then -1, so the
    // first piece runs from 10 up to the axis at 30.
    i1 = (int)((sa1 - aRotAngle1) / 90.);
    if (sa1 < aRotAngle1) --i1;

    double sa2 = Math.min(aStartAngle2, aStartAngle2 + aArcAngle2);
    double aa2 = Math.abs(aArcAngle2);
    double ea2 = sa2 + aa2;

    double angle1, alpha1;
    double angle2, alpha2;
    // A piece starts at the later of the arc start and the preceding axis crossing. Every piece
    // then lies within one quarter of the ellipse relative to its rotation.
    angle1 = Math.max(sa1, i1 * 90. + aRotAngle1);

    // Result holders are allocated per call, so concurrent calls do not share them.
    ILcd2DEditablePoint aResult1SFCT = new TLcdLonLatPoint();
    ILcd2DEditablePoint aResult2SFCT = new TLcdLonLatPoint();

    while (angle1 < ea1) {
      ++i1;
      // A piece ends at the next axis crossing or at the arc end, whichever comes first.
      alpha1 = Math.min(sa1 + aa1, i1 * 90. + aRotAngle1);

      // The quadrant index of the second arc is reset for each piece of the first arc, so all
      // pairs are visited.
      i2 = (int)((sa2 - aRotAngle2) / 90.);
      if (sa2 < aRotAngle2) --i2;

      angle2 = Math.max(sa2, i2 * 90. + aRotAngle2);
      while (angle2 < ea2) {
        ++i2;
        alpha2 = Math.min(sa2 + aa2, i2 * 90. + aRotAngle2);

        int is_count;
        // The piece with the larger opening is passed first. intersectArcPieces measures crossings
        // of the second piece against the first ellipse.
        if (alpha1 - angle1 >= alpha2 - angle2) {
          is_count = intersectArcPieces(aCenter1, aA1, aB1, aRotAngle1, angle1, alpha1 - angle1,
                                        aCenter2, aA2, aB2, aRotAngle2, angle2, alpha2 - angle2,
                                        aEllipsoid,
                                        aRelativeError, aAbsoluteError,
                                        aTempPoint, aResult1SFCT, aResult2SFCT);
        } else {
          is_count = intersectArcPieces(aCenter2, aA2, aB2, aRotAngle2, angle2, alpha2 - angle2,
                                        aCenter1, aA1, aB1, aRotAngle1, angle1, alpha1 - angle1,
                                        aEllipsoid,
                                        aRelativeError, aAbsoluteError,
                                        aTempPoint, aResult1SFCT, aResult2SFCT);
        }
        if (is_count >= 1) {
          if (aIntersectionTestOnly) {
            return true;
          } else {
            // In collect mode every crossing of every piece pair is appended. A crossing at a
            // shared piece border can be added twice.
            EllipsoidalShapeUtil.addPoint(aResult1SFCT, aPointListSFCT);
            if (is_count == 2) {
              EllipsoidalShapeUtil.addPoint(aResult2SFCT, aPointListSFCT);
            }
          }
        }

        angle2 = alpha2;
      }
      angle1 = alpha1;
    }
    // In collect mode the result only reports whether the list holds points. A list that already
    // held points before the call gives true even when nothing new was found.
    return aPointListSFCT != null && aPointListSFCT.getPointCount() > 0;
  }

  // intersection between two arc pieces; returns the number of
  // intersection points found (0, 1 or 2)
  private static final int intersectArcPieces(ILcdPoint aCenter1, double aA1, double aB1, double aRotAngle1, double aStartAngle1, double aArcAngle1,
                                              ILcdPoint aCenter2, double aA2, double aB2, double aRotAngle2, double aStartAngle2, double aArcAngle2,
                                              ILcdEllipsoid aEllipsoid,
                                              double aRelativeTolerance, double aAbsoluteTolerance,
                                              ILcd2DEditablePoint aResultSFCT,
                                              ILcd2DEditablePoint aResult1SFCT,
                                              ILcd2DEditablePoint aResult2SFCT) {

    // The two end points of the second piece are classified as inside or outside the full first
    // ellipse. The first arc's angular range is checked later inside hasArcRoot.
    double dist1 = TLcdCartesian.ellipticalDistance2D(aA2, aB2, aStartAngle2 - aRotAngle2);
    aEllipsoid.geodesicPointSFCT(aCenter2, dist1, 90. - aStartAngle2, aResultSFCT);
    boolean cp1 = EllipsoidalShapeUtil.isPointInEllipse(aCenter1, aA1, aB1, aRotAngle1, aResultSFCT, aEllipsoid);
    double dist2 = TLcdCartesian.ellipticalDistance2D(aA2, aB2, aStartAngle2 + aArcAngle2 - aRotAngle2);
    aEllipsoid.geodesicPointSFCT(aCenter2, dist2, 90. - aStartAngle2 - aArcAngle2, aResultSFCT);
    boolean cp2 = EllipsoidalShapeUtil.isPointInEllipse(aCenter1, aA1, aB1, aRotAngle1, aResultSFCT, aEllipsoid);

    // Exactly one end point inside means the piece crosses the ellipse boundary an odd number of
    // times. Within one quadrant piece this is assumed to be one crossing.
    if (!cp1 && cp2 || cp1 && !cp2) {
      boolean is = hasArcRoot(aCenter1, aA1, aB1, aRotAngle1, aStartAngle1, aArcAngle1,
                              aCenter2, aA2, aB2, aRotAngle2, aStartAngle2, aArcAngle2,
                              aEllipsoid, aRelativeTolerance, aAbsoluteTolerance, aResultSFCT);
      if (is) {
        aResult1SFCT.move2D(aResultSFCT);
        return 1;
      } else {
        return 0;
      }
    } else if (!cp1 && !cp2) {
      // neither end point lies inside the first ellipse: look for the
      // point of the second arc piece closest to it

      findExtremeDistance(aCenter1, aA1, aB1, aRotAngle1, aStartAngle1, aArcAngle1,
                          aCenter2, aA2, aB2, aRotAngle2, aStartAngle2, aArcAngle2,
                          aEllipsoid, aRelativeTolerance, aAbsoluteTolerance, false, aResultSFCT);
      // aResultSFCT holds the closest point found by findExtremeDistance. Its return value is not
      // used here.
      if (EllipsoidalShapeUtil.isPointInEllipse(aCenter1, aA1, aB1, aRotAngle1, aResultSFCT, aEllipsoid)) {
        // the piece enters and leaves the first ellipse: search a
        // crossing on each side of that point
        double angle_start1;

        // The forward azimuth is converted to the arc's angle convention (degrees
        // counter-clockwise from east) by 90 - azimuth.
        angle_start1 = 90. - aEllipsoid.forwardAzimuth2D(aCenter2, aResultSFCT) * (180. / Math.PI);
        // The split angle is brought to at or after the piece start, so the first sub-piece has a
        // non-negative opening.
        if (angle_start1 - aStartAngle2 < 0.) {
          angle_start1 += 360.;
        }
        int is_count = 0;

        // The first root search covers the piece from its start up to the extreme point.
        boolean is = hasArcRoot(aCenter1, aA1, aB1, aRotAngle1, aStartAngle1, aArcAngle1,
                                aCenter2, aA2, aB2, aRotAngle2, aStartAngle2, angle_start1 - aStartAngle2,
                                aEllipsoid, aRelativeTolerance, aAbsoluteTolerance, aResultSFCT);
        if (is) {
          ++is_count;
          aResult1SFCT.move2D(aResultSFCT);
        }

        // The split angle is adjusted again so the remaining sub-piece opening lies between 0 and
        // 360.
        if (aStartAngle2 + aArcAngle2 - angle_start1 < 0.) {
          angle_start1 -= 360.;
        }
        if (aStartAngle2 + aArcAngle2 - angle_start1 > 360.) {
          angle_start1 += 360.;
        }
        is = hasArcRoot(aCenter1, aA1, aB1, aRotAngle1, aStartAngle1, aArcAngle1,
                        aCenter2, aA2, aB2, aRotAngle2, angle_start1, aStartAngle2 + aArcAngle2 - angle_start1,
                        aEllipsoid, aRelativeTolerance, aAbsoluteTolerance, aResultSFCT);
        if (is) {
          ++is_count;
          // The first root found always goes to aResult1SFCT, so the callers can read one point
          // from it when the count is 1.
          if (is_count == 1) aResult1SFCT.move2D(aResultSFCT);
          else aResult2SFCT.move2D(aResultSFCT);
        }

        return is_count;
      } else {
        // the first ellipse does not contain the closest point
        return 0;
      }
    } else if (cp1 && cp2) {
      // both end points lie inside the first ellipse: the arcs only
      // cross if the point farthest from it lies outside it

      findExtremeDistance(aCenter1, aA1, aB1, aRotAngle1, aStartAngle1, aArcAngle1,
                          aCenter2, aA2, aB2, aRotAngle2, aStartAngle2, aArcAngle2,
                          aEllipsoid, aRelativeTolerance, aAbsoluteTolerance, true, aResultSFCT);
      // If the farthest point is still inside, the piece stays entirely within the first ellipse
      // and 0 is returned.
      if (!EllipsoidalShapeUtil.isPointInEllipse(aCenter1, aA1, aB1, aRotAngle1, aResultSFCT, aEllipsoid)) {
        // search a crossing on each side of the farthest point

        double angle_start1;

        angle_start1 = 90. - aEllipsoid.forwardAzimuth2D(aCenter2, aResultSFCT) * (180. / Math.PI);
        if (angle_start1 - aStartAngle2 < 0.) {
          angle_start1 += 360.;
        }
        int is_count = 0;

        boolean is = hasArcRoot(aCenter1, aA1, aB1, aRotAngle1, aStartAngle1, aArcAngle1,
                                aCenter2, aA2, aB2, aRotAngle2, aStartAngle2, angle_start1 - aStartAngle2,
                                aEllipsoid, aRelativeTolerance, aAbsoluteTolerance, aResultSFCT);
        if (is) {
          ++is_count;
          aResult1SFCT.move2D(aResultSFCT);
        }

        if (aStartAngle2 + aArcAngle2 - angle_start1 < 0.) {
          angle_start1 -= 360.;
        }
        if (aStartAngle2 + aArcAngle2 - angle_start1 > 360.) {
          angle_start1 += 360.;
        }
        is = hasArcRoot(aCenter1, aA1, aB1, aRotAngle1, aStartAngle1, aArcAngle1,
                        aCenter2, aA2, aB2, aRotAngle2, angle_start1, aStartAngle2 + aArcAngle2 - angle_start1,
                        aEllipsoid, aRelativeTolerance, aAbsoluteTolerance, aResultSFCT);
        if (is) {
          ++is_count;
          if (is_count == 1) {
            aResult1SFCT.move2D(aResultSFCT);
          } else {
            aResult2SFCT.move2D(aResultSFCT);
          }
        }

        return is_count;
      }
    }

    // This is only reached when both ends are inside and the farthest point is inside too.
    return 0;
  }

  // minimizes (or maximizes when aMaximum is true) the difference between
  // the distance to the first center and the first ellipse along the second
  // arc, using Brent's method
  private static final double findExtremeDistance(ILcdPoint aCenter1, double aA1, double aB1, double aRotAngle1, double aStartAngle1, double aArcAngle1,
                                                  ILcdPoint aCenter2, double aA2, double aB2, double aRotAngle2, double aStartAngle2, double aArcAngle2,
                                                  ILcdEllipsoid aEllipsoid,
                                                  double aRelativeTolerance, double aAbsoluteTolerance,
                                                  boolean aMaximum,
                                                  ILcd2DEditablePoint aResultSFCT) {
    // Negating the objective makes the minimizer find a maximum.
    double sign = +1;
    if (aMaximum) {
      sign *= -1;
    }
    // estimate the length of the arc to relate the tolerance to it
    double len2 = (Math.max(aA2, aB2) * aArcAngle2 * (180. / Math.PI));
    double tolerance = Math.max(aAbsoluteTolerance, aRelativeTolerance * len2);
    if (tolerance == 0.) {
      // With both tolerances zero, the fallback is derived from the ellipsoid's semi-major axis.
      tolerance = aEllipsoid.getA() / TLcdConstant.EARTH_RADIUS;
      // ignore differences of up to ten percent from this radius
      if (tolerance <= 1.1 && tolerance >= .9) {
        tolerance = 1;
      }
    }
    // The tolerance is expressed as a fraction of the unit parameter interval [0,1] along the arc.
    double tol = tolerance / len2;

    // variables used throughout the algorithm
    double angle;
    double dist1, dist2;
    double azim1;
    // ends of the interval
    double a, b ;
    a = .0; b = 1.;

    final double INVPHI = (3 - Math.sqrt(5)) / 2;  // golden section ratio
    // This bounds the iterations by the number of golden-section reductions needed to reach tol,
    // doubled, plus one.
    int MAXSTEPS = 2 * (int) Math.ceil(java.lang.Math.abs(java.lang.Math.log((tol)) / Math.log(INVPHI))) + 1;

    double d = 0;
    // The search starts at the golden-section point of [0,1].
    double x = INVPHI;

    // second and third best points
    double w, v;
    w = x;
    v = w;

    // initial evaluation
    angle = (aStartAngle2 + x * aArcAngle2);
    dist2 = TLcdCartesian.ellipticalDistance2D(aA2, aB2, angle - aRotAngle2);
    aEllipsoid.geodesicPointSFCT(aCenter2, dist2, 90. - angle, aResultSFCT);
    // The objective is the geodesic distance from the first center minus the first ellipse's
    // radius in that direction. It is negative inside and positive outside.
    azim1 = 90. - aEllipsoid.forwardAzimuth2D(aCenter1, aResultSFCT) * (180. / Math.PI);
    dist1 = aEllipsoid.geodesicDistance(aCenter1, aResultSFCT);
    dist1 -= TLcdCartesian.ellipticalDistance2D(aA1, aB1, azim1 - aRotAngle1);
    double fx, fv, fw;
    fw = sign * dist1;
    fv = fw;
    fx = fw;

    double fu, p, t2m;

    for (int i = 0; i < MAXSTEPS; ++i) {
      double range, middle_range, new_step, tol_act;
      middle_range = (a + b) / 2.;
      tol_act = tol / 3. + 1.e-12 * Math.abs(x);
      range = (b - a);
      // Convergence: the interval around x is within twice the working tolerance.
      if (Math.abs(x - middle_range) + range / 2. <= 2. * tol_act) {
        return fx;
      }

      // golden section step into the larger part of the interval
      new_step = (Math.abs(x) < middle_range ? b : a) - x;
      new_step *= INVPHI;

      // try to find points to fit a parabolic function through the
      // current best and two old best points and take the minimum of
      // that function.
      if (Math.abs(x - w) >= tol_act) {
        double t = (x - w) * (fx - fv);
        double q = (x - v) * (fx - fw);
        p = (x - v) * q - (x - w) * t;
        q = 2. * (q - t);
        if (q > 0.) {
          p = -p;
        } else {
          q = -q;
        }

        // if p / q is acceptable proceed
        if ((Math.abs(p) < Math.abs(new_step * q))
            && (p > q * (a - x + 2. * tol_act))
            && (p < q * (b - x - 2. * tol_act))) {
          new_step = p / q;
          // else keep the default step
        }
      }
      // make the step at least tol_act
      if (Math.abs(new_step) >= tol_act) {
        // use the new step
      } else if (new_step > 0.) {
        new_step = tol_act;
      } else {
        new_step = -tol_act;
      }
      d = new_step;

      // evaluate the function at the new point
      t2m = x + d;
      angle = (aStartAngle2 + t2m * aArcAngle2);
      dist2 = TLcdCartesian.ellipticalDistance2D(aA2, aB2, angle - aRotAngle2);
      aEllipsoid.geodesicPointSFCT(aCenter2, dist2, 90. - angle, aResultSFCT);
      azim1 = 90. - aEllipsoid.forwardAzimuth2D(aCenter1, aResultSFCT) * (180. / Math.PI);
      dist1 = aEllipsoid.geodesicDistance(aCenter1, aResultSFCT);
      dist1 -= TLcdCartesian.ellipticalDistance2D(aA1, aB1, azim1 - aRotAngle1);
      fu = sign * dist1;

      // use the new evaluated point as best known point
      // if there is improvement or use the newly evaluated point as a
      // new interval endpoint.
      if (fu <= fx) {
        // keep the newly evaluated point as best approximation
        // update the best and second best three points and shrink the
        // interval
        if (t2m < x) {
          b = x;
        } else {
          a = x;
        }
        v = w;
        w = x;
        x = t2m;
        fv = fw;
        fw = fx;
        fx = fu;
      } else {
        // shrink the interval and try to update the second best function
        // value using the newly evaluated point
        if (t2m < x) {
          a = t2m;
        } else {
          b = t2m;
        }
        if (fu <= fw || w == x) {
          // fu is the second best point in the sequence
          v = w;
          w = t2m;
          fv = fw;
          fw = fu;
        } else if (fu <= fw || v == x || v == w) {
          // fu becomes the third point in the sequence
          v = t2m;
          fv = fu;
        }
      }
    }
    // The sign is undone here, but the early return above returns fx without undoing it.
    return sign * fx;
  }

  // determines, using Brent's root finding, where the second arc piece
  // crosses the first ellipse and whether that point lies within the
  // angles of the first arc; the point is left in aResultSFCT
  static final boolean hasArcRoot(ILcdPoint aCenter1, double aA1, double aB1, double aRotAngle1, double aStartAngle1, double aArcAngle1,
                                  ILcdPoint aCenter2, double aA2, double aB2, double aRotAngle2, double aStartAngle2, double aArcAngle2,
                                  ILcdEllipsoid aEllipsoid,
                                  double aRelativeError, double aAbsoluteError,
                                  ILcd2DEditablePoint aResultSFCT) {
    // estimate the length of the arc to relate the tolerance to it
    double len2 = (Math.max(aA2, aB2) * aArcAngle2 * (180. / Math.PI));
    double tolerance = Math.max(aAbsoluteError, aRelativeError * len2);
    if (tolerance == 0.) {
      tolerance = aEllipsoid.getA() / TLcdConstant.EARTH_RADIUS;
    }
    // A piece shorter than the tolerance is treated as a single point: only its start direction is
    // checked against the first arc.
    if (len2 <= tolerance) {
      double distC2 = TLcdCartesian.ellipticalDistance2D(aA2, aB2, aStartAngle2 - aRotAngle2);
      aEllipsoid.geodesicPointSFCT(aCenter2, distC2, 90. - aStartAngle2, aResultSFCT);
      double azimC1 = 90. - aEllipsoid.forwardAzimuth2D(aCenter1, aResultSFCT) * (180. / Math.PI);
      return TLcdCartesian.containsAngle(aStartAngle1, aArcAngle1, azimC1);
    }

    double tol = tolerance / len2;

    // ends of the interval
    double a, b;
    a = .0;
    b = 1.;

    // variables used throughout the algorithm
    double distC1a, distC1b, fa, fb;
    double fc, c;
    double azimC1a, azimC2a;
    double azimC1b, azimC2b;
    double lon_a, lat_a,
        lon_b, lat_b,
        lon_c, lat_c;

    azimC2a = 90. - aStartAngle2;
    double distC2a = TLcdCartesian.ellipticalDistance2D(aA2, aB2, aStartAngle2 - aRotAngle2);
    aEllipsoid.geodesicPointSFCT(aCenter2, distC2a, azimC2a, aResultSFCT);
    azimC1a = aEllipsoid.forwardAzimuth2D(aCenter1, aResultSFCT) * (180. / Math.PI);
    distC1a = aEllipsoid.geodesicDistance(aCenter1, aResultSFCT);
    // f is signed: negative inside the first ellipse and positive outside. The caller guarantees
    // fa and fb differ in sign, which brackets a root.
    fa = distC1a - TLcdCartesian.ellipticalDistance2D(aA1, aB1, 90. - azimC1a - aRotAngle1);
    // Coordinates are tracked beside a, b and c, so the root point can be restored without another
    // geodesic evaluation.
    lon_a = aResultSFCT.getX();
    lat_a = aResultSFCT.getY();

    azimC2b = 90. - aStartAngle2 - aArcAngle2;
    double distC2b = TLcdCartesian.ellipticalDistance2D(aA2, aB2, aStartAngle2 + aArcAngle2 - aRotAngle2);
    aEllipsoid.geodesicPointSFCT(aCenter2, distC2b, azimC2b, aResultSFCT);
    azimC1b = aEllipsoid.forwardAzimuth2D(aCenter1, aResultSFCT) * (180. / Math.PI);
    distC1b = aEllipsoid.geodesicDistance(aCenter1, aResultSFCT);
    fb = distC1b - TLcdCartesian.ellipticalDistance2D(aA1, aB1, 90. - azimC1b - aRotAngle1);
    lon_b = aResultSFCT.getX();
    lat_b = aResultSFCT.getY();
    c = a;
    fc = fa;
    lon_c = lon_a;
    lat_c = lat_a;

    // define the maximum number of steps as a function of tol
    int MAXSTEPS = (int) Math.ceil(java.lang.Math.abs(java.lang.Math.log((tol)) / Math.log(2.))) + 1;

    int i;

    double tol_act, new_step, p, q;
    double prev_step;

    for (i = 0; i < MAXSTEPS; ++i) {
      prev_step = b - a;
      // b is kept as the best estimate (smallest |f|), with c the opposite bracket end.
      if (java.lang.Math.abs(fc) < java.lang.Math.abs(fb)) {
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

      tol_act = 2.e-16 * java.lang.Math.abs(b) + tol / 2;
      new_step = (c - b) / 2;

      // On convergence the best point is left in aResultSFCT for the caller.
      if (java.lang.Math.abs(new_step) <= tol_act || fb == 0.) {
        aResultSFCT.move2D(lon_b, lat_b);
        break;
      }

      if (java.lang.Math.abs(prev_step) >= tol_act && java.lang.Math.abs(fa) > java.lang.Math.abs(fb)) {
        // try interpolation
        double cb, t1, t2;
        cb = c - b;
        if (a == c) {
          // linear interpolation
          t1 = fb / fa;
          p = cb * t1;
          q = 1. - t1;
        } else {
          // inverse quadratic interpolation
          q = fa / fc;
          t1 = fb / fc;
          t2 = fb / fa;
          p = t2 * (cb * q * (q - t1) - (b - a) * (t1 - 1.));
          q = (q - 1.) * (t1 - 1.) * (t2 - 1.);
        }
        if (p > 0.) {
          q = -q;
        } else {
          p = -p;
        }
        // The interpolated step is used only when it stays well inside the bracket and shrinks
        // faster than half the previous step. Otherwise the bisection step is kept.
        if ((p < .75 * cb * q - java.lang.Math.abs(tol_act * q) / 2.)
            && (p < java.lang.Math.abs(prev_step * q / 2.))) {
          new_step = p / q;
        }
      }

      if (java.lang.Math.abs(new_step) < tol_act) {
        if (new_step > 0.) {
          new_step = tol_act;
        } else {
          new_step = -tol_act;
        }
      }
      a = b;
      fa = fb;
      lon_a = lon_b;
      lat_a = lat_b;
      b += new_step;
      double angle2 = (aStartAngle2 + b * aArcAngle2);
      azimC2b = 90. - angle2;
      double distC2 = TLcdCartesian.ellipticalDistance2D(aA2, aB2, angle2 - aRotAngle2);
      aEllipsoid.geodesicPointSFCT(aCenter2, distC2, azimC2b, aResultSFCT);
      azimC1b = aEllipsoid.forwardAzimuth2D(aCenter1, aResultSFCT) * (180. / Math.PI);
      distC1b = aEllipsoid.geodesicDistance(aCenter1, aResultSFCT);
      fb = distC1b - TLcdCartesian.ellipticalDistance2D(aA1, aB1, 90. - azimC1b - aRotAngle1);

      lon_b = aResultSFCT.getX();
      lat_b = aResultSFCT.getY();

      // When the new point has the same sign as c, the bracket end moves back to the previous
      // point, so [b, c] always holds a sign change.
      if ((fb > 0 && fc > 0) || (fb < 0 && fc < 0)) {
        c = a;
        fc = fa;
        lon_c = lon_a;
        lat_c = lat_a;
      }
    }
    // The crossing counts only if its direction from the first center lies within the first arc's
    // angular range. If the loop ends without converging, the last evaluated point is used.
    return TLcdCartesian.containsAngle(aStartAngle1, aArcAngle1, 90. - azimC1b);
  }
}
