package com.luciad.internal.geometry.cartesian;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.geometry.ILinPointList;

class LineArcIntersection {

  public static boolean intersectArc(double x1, double y1,
                                     double x2, double y2,
                                     double aArcCenterX, double aArcCenterY, double aRadius,
                                     double aStartAngle, double aArcAngle,
                                     ILinPointList aPointListSFCT, boolean aIntersectionTestOnly) {
    // P1 = (x1, y1), P2 = (x2, y2), PC = (aArcCenterX, aArcCenterY)
    // Solve P = P1 + u(P2 - P1)
    //
    //  a = (x2 - x1)^2 + (y2 - y1)^2
    //  b = 2 [ (x2 - x1)(x1 - aArcCenterX) + (y2 - y1)(y1 - aArcCenterY) ]
    //  c = (x1 - aArcCenterX)^2 + (y1 - aArcCenterY)^2 - aRadius^2
    //  u = ( -b +/- sqrt(b^2 - 4ac) ) / (2a)

    double dx12 = x2 - x1;
    double dy12 = y2 - y1;
    double dx1c = x1 - aArcCenterX;
    double dy1c = y1 - aArcCenterY;

    // Hieronder zijn in de formule voor b en c de 2-en vereenvoudigd.
    double a = dx12 * dx12 + dy12 * dy12;
    // b and c here are half the textbook values, so the roots become (-b +/- sqrt(b*b - a*c)) / a;
    // example: a=4, b=-2, c=-3 gives discr 16 and u = 1.5 or -0.5.
    double b = dx12 * dx1c + dy12 * dy1c;
    double c = dx1c * dx1c + dy1c * dy1c - aRadius * aRadius;

    // A degenerate segment makes a near zero, and dividing by it would blow up; the linear
    // fallback t = -c/(2b) is tried instead.
    if (a < 1e-20) { // Is oneindig klein of heel kort.
      // Als er niet bijna dubbel punt is, dan is er geen snijpunt.
      if (Math.abs(b) < 1e-16) {
        return false;
      }

      double t = -c / (2 * b);

      // Only parameters from 0 to 1 lie on the segment itself; roots outside that range fall on
      // the infinite line.
      if (t >= 0.0 && t <= 1.0) {
        double px = x1 + t * dx12;
        double py = y1 + t * dy12;
        // atan2 returns radians in (-180, 180] degrees after conversion; containsAngle is expected
        // to handle that range against the arc's start and extent.
        double angle = Math.atan2(py - aArcCenterY,
                                  px - aArcCenterX) * (180.0 / Math.PI);

        if (TLcdCartesian.containsAngle(aStartAngle, aArcAngle, angle)) {
          if (aIntersectionTestOnly) {
            return true;
          }
          ArcShapeUtil.addPointIfAbsent(
              x1 + t * dx12, y1 + t * dy12,
              aPointListSFCT);
        }
      }
    }

    // The code still reaches the discriminant after the degenerate branch, so a short segment can
    // add points from both paths; addPointIfAbsent keeps the list free of duplicates.
    double discr = b * b - a * c;
    if (discr < 0.0) { // Negatieve wortel uit discriminant.
      return false;      // Dan zijn er geen snijpunten.
    } else if (discr == 0.0) { // Discriminant is precies 0!
      double t = -b / a;
      if (t >= 0.0 && t <= 1.0) {
        double px = x1 + t * dx12;
        double py = y1 + t * dy12;
        double angle = Math.atan2(py - aArcCenterY,
                                  px - aArcCenterX) * (180.0 / Math.PI);
        if (TLcdCartesian.containsAngle(aStartAngle, aArcAngle, angle)) {
          if (aIntersectionTestOnly) {
            return true;
          }
          ArcShapeUtil.addPointIfAbsent(
              x1 + t * dx12, y1 + t * dy12,
              aPointListSFCT);
        }
      }
    } else if (discr > 0.0) {
      double t = (-b + Math.sqrt(discr)) / a;
      if (t >= 0.0 && t <= 1.0) {
        double px = x1 + t * dx12;
        double py = y1 + t * dy12;
        double angle = Math.atan2(py - aArcCenterY,
                                  px - aArcCenterX) * (180.0 / Math.PI);
        if (TLcdCartesian.containsAngle(aStartAngle, aArcAngle, angle)) {
          if (aIntersectionTestOnly) {
            return true;
          }
          ArcShapeUtil.addPointIfAbsent(
              x1 + t * dx12, y1 + t * dy12,
              aPointListSFCT);
        }
      }

      t = (-b - Math.sqrt(discr)) / a;
      if (t >= 0.0 && t <= 1.0) {
        double px = x1 + t * dx12;
        double py = y1 + t * dy12;
        double angle = Math.atan2(py - aArcCenterY,
                                  px - aArcCenterX) * (180.0 / Math.PI);
        if (TLcdCartesian.containsAngle(aStartAngle, aArcAngle, angle)) {
          if (aIntersectionTestOnly) {
            return true;
          }
          ArcShapeUtil.addPointIfAbsent(
              x1 + t * dx12, y1 + t * dy12,
              aPointListSFCT);
        }
      }
    }

    // With no list, a false result means no hit was found; with a list, the result reports whether
    // it holds any points, including ones added by earlier calls.
    return (aPointListSFCT != null) && (aPointListSFCT.getPointCount() > 0);
  }

}
