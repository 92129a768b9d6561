/*
 * Decides how a line segment relates to a rotated ellipse and finds where they cross. The
 * point-based and ellipse-object methods pull out the endpoints, center, semi-axes A and B and
 * rotation angle, and all lead to intersectEllipseParams. That method moves the segment into the
 * ellipse's own frame, with the center at the origin and the axes aligned, and solves a quadratic
 * in the segment parameter t. Crossing points are then rebuilt from the original endpoints using
 * the same t, so no back-rotation is needed. The topology check uses the same relation codes and
 * ordering as the circle variant.
 */
package com.luciad.internal.geometry.cartesian;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdEllipse;
import com.luciad.shape.ILcdPoint;

class LineEllipseIntersection {

  public static boolean checkEllipseTopology(ILcdPoint aP1, ILcdPoint aP2, ILcdEllipse aCircle, int aRel) {
    return checkEllipseTopologyXY(aP1.getX(), aP1.getY(), aP2.getX(), aP2.getY(), aCircle, aRel);
  }

  /**
   * Code 33 needs both endpoints inside, 17 is always false, and 1 tries endpoint containment
   * before falling back to the crossing test for 65.
   */
  public static boolean checkEllipseTopologyXY(double aX1, double aY1, double aX2, double aY2,
                                               ILcdEllipse aEllipse,
                                               int aRel) {
    switch (aRel) {
      case 33:
        return aEllipse.contains2D(aX1, aY1)
               && aEllipse.contains2D(aX2, aY2);
      case 17:
        return false;
      case 1:
        return aEllipse.contains2D(aX1, aY1)
               || aEllipse.contains2D(aX2, aY2)
               || checkEllipseTopologyXY(aX1, aY1,
                                         aX2, aY2,
                                         aEllipse, 65);
      case 65:
        // The null list is only safe in test-only mode, which returns before adding a point; the
        // final count check also guards against null.
        return intersectEllipseXY(aX1, aY1, aX2, aY2, aEllipse,
                                  null, true);
      default:
        return false;
    }
  }

  public static boolean intersectEllipse(ILcdPoint aP1, ILcdPoint aP2, ILcdEllipse aArc, ILinPointList aPointListSFCT, boolean aIntersectionTestOnly) {
    return intersectEllipseParams(aP1.getX(), aP1.getY(), aP2.getX(), aP2.getY(),
                                  aArc.getCenter(), aArc.getA(), aArc.getB(),
                                  aArc.getRotAngle(),
                                  aPointListSFCT, aIntersectionTestOnly);
  }


  public static boolean intersectEllipseXY(double aX1, double aY1, double aX2, double aY2,
                                           ILcdEllipse aArc,
                                           ILinPointList aPointListSFCT, boolean aIntersectionTestOnly) {
    return intersectEllipseParams(aX1, aY1, aX2, aY2,
                                  aArc.getCenter(), aArc.getA(), aArc.getB(),
                                  aArc.getRotAngle(),
                                  aPointListSFCT, aIntersectionTestOnly);
  }


  public static boolean intersectEllipseParams(double x1, double y1,
                                               double x2, double y2,
                                               ILcdPoint aCenter, double aA, double aB, double aRotAngle,
                                               ILinPointList aPointListSFCT, boolean aIntersectionTestOnly) {
    // The rotation angle is given in degrees and is converted to radians for Math.cos and
    // Math.sin.
    double cos_rotangle = Math.cos(aRotAngle * (Math.PI / 180.0));
    double sin_rotangle = Math.sin(aRotAngle * (Math.PI / 180.0));

    // transform line(!) in the circle's frame; move center to origin, then rotate
    double dx2x1 = x2 - x1;
    double dy2y1 = y2 - y1;
    double dx1 = x1 - aCenter.getX();
    double dy1 = y1 - aCenter.getY();
    // Rotates the offset from the center by minus the rotation angle: x' = dx cos + dy sin and y'
    // = -dx sin + dy cos. For example, with a 90 degree rotation the offset (0, 1) becomes (1, 0),
    // which lies on the ellipse's A axis.
    double xx1 = dx1 * cos_rotangle + dy1 * sin_rotangle;
    double yy1 = -dx1 * sin_rotangle + dy1 * cos_rotangle;
    double dx2 = x2 - aCenter.getX();
    double dy2 = y2 - aCenter.getY();
    double xx2 = dx2 * cos_rotangle + dy2 * sin_rotangle;
    double yy2 = -dx2 * sin_rotangle + dy2 * cos_rotangle;


    // do the line/ellipse intersection
    double major_a2 = aA * aA;
    double minor_b2 = aB * aB;
    double dxx = xx2 - xx1;
    double dyy = yy2 - yy1;
    // Substituting x = xx1 + t*dxx and y = yy1 + t*dyy into b²x² + a²y² = a²b² gives quadA t² + 2
    // quadB t + quadC = 0, with quadB already halved. For example, with a unit circle and a
    // segment from (-2,0) to (2,0): quadA = 16, quadB = -8, quadC = 3, the discriminant is 16, and
    // t is 0.25 or 0.75, which gives the crossings at x = -1 and x = 1.
    double quadA = minor_b2 * dxx * dxx + major_a2 * dyy * dyy;
    double quadB = minor_b2 * xx1 * dxx + major_a2 * yy1 * dyy;
    double quadC = minor_b2 * xx1 * xx1 + major_a2 * yy1 * yy1 - major_a2 * minor_b2;

    // When quadA is almost zero the segment has almost no length in the ellipse frame. The
    // equation then becomes linear, 2 quadB t + quadC = 0, and a near-zero quadB means it has no
    // usable solution.
    if (quadA < 1e-20) { // Is oneindig klein of heel kort.
      // Als er niet bijna dubbel punt is, dan is er geen snijpunt.
      if (Math.abs(quadB) < 1e-16) {
        return false;
      }

      double t = -quadC / (2 * quadB);

      // A root outside [0,1] lies off the segment, so this branch returns false without reaching
      // the discriminant step.
      if (!(t >= 0.0 && t <= 1.0)) {
        return false;
      }
      double px = x1 + t * dx2x1;
      double py = y1 + t * dy2y1;
      // Only in this branch is the computed point checked against the ellipse before it is
      // accepted.
      if (TLcdCartesian.ellipseContains2D(aCenter.getX(), aCenter.getY(), aA, aB, aRotAngle, px, py)) {
        if (aIntersectionTestOnly) {
          return true;
        }
        ArcShapeUtil.addPointIfAbsent(px, py, aPointListSFCT);
      }
    }

    // Uses the halved-b form, so the discriminant is quadB² - quadA*quadC. A value of zero gives
    // two equal roots, and both are passed to addPointIfAbsent.
    double discr = quadB * quadB - quadA * quadC;
    if (discr < 0.0) { // Negatieve wortel uit discriminant.
      return false;      // Dan zijn er geen snijpunten.
    } else {
      // Unlike the arc routine, the roots here are not filtered by angle, because the whole
      // ellipse outline counts.
      double t = (-quadB + Math.sqrt(discr)) / quadA;
      if (t >= 0.0 && t <= 1.0) {
        double px = x1 + t * dx2x1;
        double py = y1 + t * dy2y1;
        if (aIntersectionTestOnly) {
          return true;
        }
        ArcShapeUtil.addPointIfAbsent(px, py, aPointListSFCT);
      }

      t = (-quadB - Math.sqrt(discr)) / quadA;
      if (t >= 0.0 && t <= 1.0) {
        double px = x1 + t * dx2x1;
        double py = y1 + t * dy2y1;
        if (aIntersectionTestOnly) {
          return true;
        }
        ArcShapeUtil.addPointIfAbsent(px, py, aPointListSFCT);
      }
    }

    // Outside test-only mode the result depends only on whether the list holds any points,
    // including points added by earlier calls.
    return aPointListSFCT != null && aPointListSFCT.getPointCount() > 0;
  }

}
