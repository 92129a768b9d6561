/*
 * Finds where two circular arcs on a sphere cross. relateAndCollect reads each curve's start
 * angle, span, center and radius through ArcHelper, turns the radii into degrees of arc and passes
 * everything to the static intersectCircles. That method works on the unit sphere: it fits a plane
 * through three points of each circle, intersects the two planes' common line with the sphere by
 * solving a quadratic, and keeps a root only when its bearing from both centers falls inside both
 * arcs. Kept points go into the PointBuffer after any longitude offset applied to the centers is
 * undone. The fields pointA and pointB are overwritten by each call, so one instance must not
 * serve concurrent calls.
 */
package com.luciad.internal.geometry.intersect;

import com.luciad.internal.geometry.IntersectionOperator;
import com.luciad.internal.geometry.PointBuffer;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.GeodesicPoint;

class CircleCircleIntersector extends IntersectionOperator {

  /**
   * Sphere radius in the same unit as the curve radii; relateAndCollect divides radii by it to get
   * degrees of arc, and geodesyFrame is built from it.
   */
  double earthRadius;
  private double maxDepth = 5.0;
  private double tolerance = 1e-6;
  /**
   * Ellipsoid handed to ArcHelper when reading each curve's start angle, span, center and radius;
   * both constructors make it from earthRadius.
   */
  private com.luciad.geodesy.TLcdEllipsoid geodesyFrame;

  public CircleCircleIntersector(double earthRadius) {
    this.earthRadius = earthRadius;
    this.geodesyFrame = ArcHelper.createEllipsoid(earthRadius);
  }

  public CircleCircleIntersector(double earthRadius,
                                 double tolerance,
                                 double maxDepth) {
    this.earthRadius = earthRadius;
    this.tolerance = tolerance;
    this.maxDepth = maxDepth;
    this.geodesyFrame = ArcHelper.createEllipsoid(earthRadius);
  }

  /**
   * Scratch centers filled by ArcHelper.centerAndRadius in relateAndCollect and then read by
   * intersectCircles; their content is only meaningful during one call.
   */
  private GeodesicPoint pointA = new GeodesicPoint();
  private GeodesicPoint pointB = new GeodesicPoint();

  /**
   * Radii are in degrees of arc and arc angles in degrees. With returnAfterFirst true the method
   * returns at the first qualifying point without writing it, so the buffer may be null; otherwise
   * each point lying on both arcs is appended.
   */
  public static boolean intersectCircles(ILcdPoint ptA, double rA, double sferStartA, double sferSpanA,
                                         ILcdPoint ptB, double rB, double sferStartB, double sferSpanB,
                                         PointBuffer pointBuffer, boolean returnAfterFirst) {

    // A zero or negative radius describes no circle, so nothing is reported.
    if (rA <= 0 || rB <= 0) {
      return false;
    }

    // quick rejection on the distance between the centers
    double dist = com.luciad.geodesy.SphericalGeodesy.distance(ptA, ptB);
    // The center distance is compared with the radii in degrees; for example rA = 2 and rB = 3
    // reject centers more than 5 degrees apart. Centers closer than 1e-12 count as coincident:
    // then equal radii mean one shared circle, and the answer comes from the endpoint tests alone,
    // without adding points to the buffer.
    if (dist > rA + rB) {
      // no intersection at all
      return false;
    } else if (dist < 1e-12) {
      // Same center; either circles overlap completely (intersection is full arcs A and B),
      // or they do not overlap at all (no intersection)
      if (Math.abs(rA - rB) > 1e-12) {
        // not overlapping
        return false;
      } else {
        // the arcs intersect if a start or end angle of either arc lies on the other arc
        return com.luciad.math.angle.AngleUtil.isAngleInArc(sferStartA, sferSpanA, sferStartB)
            || com.luciad.math.angle.AngleUtil.isAngleInArc(sferStartA, sferSpanA, sferStartB + sferSpanB)
            || com.luciad.math.angle.AngleUtil.isAngleInArc(sferStartB, sferSpanB, sferStartA)
            || com.luciad.math.angle.AngleUtil.isAngleInArc(sferStartB, sferSpanB, sferStartA + sferSpanA);
      }
    }

    // Reused for every sampled circle point and every candidate intersection; whatever it holds
    // when a root passes is what gets stored.
    GeodesicPoint helpPoint = new GeodesicPoint();

    GeodesicPoint A = new GeodesicPoint(ptA);
    GeodesicPoint B = new GeodesicPoint(ptB);

    // offset applied to both centers, removed again from the resulting points
    double offsetX = 0;
    // Size in degrees of each longitude shift; it can be applied up to twice, so offsetX ends as
    // 0, 10 or 20.
    double crt = 10;

    // Normalizes A's longitude into 0..360 before testing it against the bands around 0, 90, 180
    // and 270 degrees; for example -3 becomes 357, which is above 354 and triggers a 10 degree
    // shift.
    double myAngle = A.getX();
    while (myAngle < 0.0) {
      myAngle = myAngle + 360.0;
    }
    while (myAngle > 360.0) {
      myAngle = myAngle - 360.0;
    }

    // Both centers move by the same longitude, a rotation about the polar axis that keeps their
    // distance and every azimuth, so the arc angles still apply; offsetX records the shift so it
    // can be undone on output.
    if (myAngle < 5
        || myAngle > 354
        || (myAngle < 95 && myAngle > 85)
        || (myAngle < 185 && myAngle > 175)
        || (myAngle < 275 && myAngle > 265)) {
      // shift A,B 10 degrees in x
      offsetX += crt;
      A.translate2D(crt, 0);
      B.translate2D(crt, 0);
    }

    // B is tested after A may already have moved, so this reads B's shifted longitude; for example
    // B at 80 shifted to 90 falls in the 85..95 band, and both centers move another 10 degrees.
    myAngle = B.getX();
    while (myAngle < 0.0) {
      myAngle = myAngle + 360.0;
    }
    while (myAngle > 360.0) {
      myAngle = myAngle - 360.0;
    }

    if (myAngle < 5
        || myAngle > 354
        || (myAngle < 95 && myAngle > 85)
        || (myAngle < 185 && myAngle > 175)
        || (myAngle < 275 && myAngle > 265)) {
      // shift A,B 10 degrees in x
      offsetX += crt;
      A.translate2D(crt, 0);
      B.translate2D(crt, 0);
    }

    // Three points at bearings 0, 120 and 240 degrees on circle A are converted to unit-sphere
    // coordinates x = cosY cosX, y = cosY sinX, z = sinY; three distinct points fix the plane of
    // the circle.
    com.luciad.geodesy.SphericalGeodesy.destination(A, rA, 0.0, helpPoint);
    double xA1 = helpPoint.getCosY() * helpPoint.getCosX();
    double yA1 = helpPoint.getCosY() * helpPoint.getSinX();
    double zA1 = helpPoint.getSinY();

    com.luciad.geodesy.SphericalGeodesy.destination(A, rA, 120.0, helpPoint);
    double xA2 = helpPoint.getCosY() * helpPoint.getCosX();
    double yA2 = helpPoint.getCosY() * helpPoint.getSinX();
    double zA2 = helpPoint.getSinY();

    com.luciad.geodesy.SphericalGeodesy.destination(A, rA, 240.0, helpPoint);
    double xA3 = helpPoint.getCosY() * helpPoint.getCosX();
    double yA3 = helpPoint.getCosY() * helpPoint.getSinX();
    double zA3 = helpPoint.getSinY();

    // Coefficients of the plane A2 x + B2 y + C2 z = D2 through the three points: (A2, B2, C2) is
    // the cross product (p2 - p1) x (p3 - p1), and D2 is the determinant of the three points,
    // which equals that normal dotted with p1.
    double A2 = -(yA2 * zA1 - yA3 * zA1 - yA1 * zA2 + yA3 * zA2 + yA1 * zA3 - yA2 * zA3);
    double B2 = -(-xA2 * zA1 + xA3 * zA1 + xA1 * zA2 - xA3 * zA2 - xA1 * zA3 + xA2 * zA3);
    double C2 = -(xA2 * yA1 - xA3 * yA1 - xA1 * yA2 + xA3 * yA2 + xA1 * yA3 - xA2 * yA3);
    double D2 = -(xA3 * yA2 * zA1 - xA2 * yA3 * zA1 - xA3 * yA1 * zA2 + xA1 * yA3 * zA2 + xA2 * yA1 * zA3 -
                  xA1 * yA2 * zA3);
    // Scales all four coefficients by one factor so that A2² + B2² + C2² + D2² = 1; a common
    // factor leaves the plane unchanged.
    double N2 = 1 / (Math.sqrt(D2 * D2 + A2 * A2 + B2 * B2 + C2 * C2));
    A2 = A2 * N2;
    B2 = B2 * N2;
    C2 = C2 * N2;
    D2 = D2 * N2;

    // Same construction for circle B, giving the plane A3 x + B3 y + C3 z = D3.
    com.luciad.geodesy.SphericalGeodesy.destination(B, rB, 0.0, helpPoint);
    double xB1 = helpPoint.getCosY() * helpPoint.getCosX();
    double yB1 = helpPoint.getCosY() * helpPoint.getSinX();
    double zB1 = helpPoint.getSinY();

    com.luciad.geodesy.SphericalGeodesy.destination(B, rB, 120.0, helpPoint);
    double xB2 = helpPoint.getCosY() * helpPoint.getCosX();
    double yB2 = helpPoint.getCosY() * helpPoint.getSinX();
    double zB2 = helpPoint.getSinY();

    com.luciad.geodesy.SphericalGeodesy.destination(B, rB, 240.0, helpPoint);
    double xB3 = helpPoint.getCosY() * helpPoint.getCosX();
    double yB3 = helpPoint.getCosY() * helpPoint.getSinX();
    double zB3 = helpPoint.getSinY();

    double A3 = -(yB2 * zB1 - yB3 * zB1 - yB1 * zB2 + yB3 * zB2 + yB1 * zB3 - yB2 * zB3);
    double B3 = -(-xB2 * zB1 + xB3 * zB1 + xB1 * zB2 - xB3 * zB2 - xB1 * zB3 + xB2 * zB3);
    double C3 = -(xB2 * yB1 - xB3 * yB1 - xB1 * yB2 + xB3 * yB2 + xB1 * yB3 - xB2 * yB3);
    double D3 = -(xB3 * yB2 * zB1 - xB2 * yB3 * zB1 - xB3 * yB1 * zB2 + xB1 * yB3 * zB2 + xB2 * yB1 * zB3 -
                  xB1 * yB2 * zB3);

    double N3 = 1 / (Math.sqrt(D3 * D3 + A3 * A3 + B3 * B3 + C3 * C3));
    A3 = A3 * N3;
    B3 = B3 * N3;
    C3 = C3 * N3;
    D3 = D3 * N3;

    // When the unshifted centers are less than 1 degree apart in longitude and not both on the
    // equator, x is the free parameter of the common line; otherwise z is. In this branch y = (x1
    // + x2·x)/x5 and z = (x3 + x4·x)/x5, where x5 is, up to sign, the x component of the cross
    // product of the two plane normals.
    if (Math.abs(ptA.getX() - ptB.getX()) < 1 && (ptA.getY() != 0 || ptB.getY() != 0)) {
      // intersect the line common to both circle planes with the unit sphere: quadratic in x
      double x1 = C2 * D3 - C3 * D2;
      double x2 = A2 * C3 - A3 * C2;
      double x3 = B3 * D2 - B2 * D3;
      double x4 = A3 * B2 - A2 * B3;
      double x5 = B3 * C2 - B2 * C3;

      // Substituting y and z into x² + y² + z² = 1 and multiplying by x5² gives a·x² + b·x + c =
      // 0; each real root is the x coordinate of a point on both circles.
      double a = x5 * x5 + x2 * x2 + x4 * x4;
      double b = 2 * (x1 * x2 + x3 * x4);
      double c = x1 * x1 + x3 * x3 - x5 * x5;

      // The discriminant selects the case: negative means the line misses the sphere, exactly zero
      // gives one touching point, and positive gives two candidates.
      double D = b * b - 4 * a * c;
      if (D < 0) {
        // Circles dont intersect at all
        return false;
      } else if (D == 0) {

        // The single root is -b / 2a. If x5 is near zero, the y and z formulas would divide by it,
        // so one coordinate is set to 0 and the other is solved from whichever plane has a usable
        // coefficient.
        double tangim = -b / (2 * a);
        double po1;
        double po2;
        if (Math.abs(x5) < 1e-10) {
          // degenerate planes: solve y or z from a single plane equation
          if (Math.abs(B2) < 1e-10 && Math.abs(C2) < 1e-10) {
            if (Math.abs(B3) < 1e-10) {
              po1 = 0;
              po2 = (D3 - A3 * tangim) / C3;
            } else {
              po1 = (D3 - A3 * tangim) / B3;
              po2 = 0;
            }
          } else if (Math.abs(B3) < 1e-10 && Math.abs(C3) < 1e-10) {
            if (Math.abs(B2) < 1e-10) {
              po1 = 0;
              po2 = (D2 - A2 * tangim) / C2;
            } else {
              po1 = (D2 - A2 * tangim) / B2;
              po2 = 0;
            }
          } else if (Math.abs(B2) < 1e-10 && Math.abs(B3) < 1e-10) {
            if (Math.abs(C3) < 1e-10) {
              po1 = 0;
              po2 = (D2 - A2 * tangim) / C2;
            } else {
              po1 = 0;
              po2 = (D3 - A3 * tangim) / C3;
            }
          } else if (Math.abs(B3) < 1e-10) {
            po1 = (D2 - A2 * tangim) / B2;
            po2 = 0;
          } else {
            po1 = (D3 - A3 * tangim) / B3;
            po2 = 0;
          }
        } else {
          po1 = (x1 + x2 * tangim) / x5;
          po2 = (x3 + x4 * tangim) / x5;
        }

        // Turns the unit vector back into degrees: longitude atan2(y, x), latitude atan(z /
        // sqrt(x² + y²)); for example (0, 1, 0) gives longitude 90, latitude 0. The point stays in
        // the shifted frame, so azimuths from the shifted A and B are consistent.
        helpPoint.move2D(Math.atan2(po1, tangim) * (180.0 / Math.PI), 180.0 / Math.PI * Math.atan(po2 / Math.sqrt(
            tangim * tangim + po1 * po1)));
        // Azimuths are converted from radians to degrees and tested as 90 minus the azimuth, the
        // form in which the arc start angles are compared here; the point counts only if it lies
        // within both arcs.
        double angle1 = com.luciad.geodesy.SphericalGeodesy.azimuth(A, helpPoint) * (180.0 / Math.PI);
        double angle2 = com.luciad.geodesy.SphericalGeodesy.azimuth(B, helpPoint) * (180.0 / Math.PI);
        if (com.luciad.math.angle.AngleUtil.isAngleInArc(sferStartA, sferSpanA, 90 - angle1)
            && com.luciad.math.angle.AngleUtil.isAngleInArc(sferStartB, sferSpanB, 90 - angle2)) {
          // With returnAfterFirst set, the method answers true before shifting or storing the
          // point, so the buffer is left untouched.
          if (returnAfterFirst) {
            return true;
          }
          // Undoes the longitude shift so the stored point is in the same frame as the caller's
          // centers.
          helpPoint.translate2D(-offsetX, 0);
          ArcHelper.addPoint(helpPoint, pointBuffer);
          return true;
        } else {
          return false;
        }
      } else {
        // check the first root
        double tangim = (-b + Math.sqrt(D)) / (2 * a);
        // The two roots are checked independently and each passing root is appended, so one call
        // adds at most two points.
        double po1 = (x1 + x2 * tangim) / x5;
        double po2 = (x3 + x4 * tangim) / x5;

        helpPoint.move2D(Math.atan2(po1, tangim) * (180.0 / Math.PI), 180.0 / Math.PI * Math.atan(po2 / Math.sqrt(
            tangim * tangim + po1 * po1)));

        double angleA = com.luciad.geodesy.SphericalGeodesy.azimuth(A, helpPoint) * (180.0 / Math.PI);
        double angleB = com.luciad.geodesy.SphericalGeodesy.azimuth(B, helpPoint) * (180.0 / Math.PI);

        if (com.luciad.math.angle.AngleUtil.isAngleInArc(sferStartA, sferSpanA, 90 - angleA)
            && com.luciad.math.angle.AngleUtil.isAngleInArc(sferStartB, sferSpanB, 90 - angleB)) {
          if (returnAfterFirst) {
            return true;
          }
          helpPoint.translate2D(-offsetX, 0);
          ArcHelper.addPoint(helpPoint, pointBuffer);
        }

        // check the second root
        tangim = (-b - Math.sqrt(D)) / (2 * a);
        po1 = (x1 + x2 * tangim) / x5;
        po2 = (x3 + x4 * tangim) / x5;

        helpPoint.move2D(
            Math.atan2(po1, tangim) * (180.0 / Math.PI), 180.0 / Math.PI * Math.atan(po2 / Math.sqrt(tangim * tangim + po1 * po1))
        );
        angleA = com.luciad.geodesy.SphericalGeodesy.azimuth(A, helpPoint) * (180.0 / Math.PI);
        angleB = com.luciad.geodesy.SphericalGeodesy.azimuth(B, helpPoint) * (180.0 / Math.PI);

        if (com.luciad.math.angle.AngleUtil.isAngleInArc(sferStartA, sferSpanA, 90 - angleA)
            && com.luciad.math.angle.AngleUtil.isAngleInArc(sferStartB, sferSpanB, 90 - angleB)) {
          if (returnAfterFirst) {
            return true;
          }
          helpPoint.translate2D(-offsetX, 0);
          ArcHelper.addPoint(helpPoint, pointBuffer);
        }
        // The answer comes from the buffer: true if it holds any point after both roots, which
        // also counts points that were present before the call.
        if (pointBuffer != null && pointBuffer.getPointCount() > 0) {
          return true;
        }
        return false;
      }
    } else {
      // intersect the line common to both circle planes with the unit sphere: quadratic in z
      double x1 = B2 * D3 - B3 * D2;
      // Branch with z as the free parameter: x = (x1 + x2·z)/x5 and y = (x3 + x4·z)/x5, where x5
      // is now, up to sign, the z component of the line direction; the quadratic is built the same
      // way as in the x branch.
      double x2 = C2 * B3 - C3 * B2;
      double x3 = A3 * D2 - A2 * D3;
      double x4 = C3 * A2 - C2 * A3;
      double x5 = A3 * B2 - A2 * B3;

      double a = x5 * x5 + x2 * x2 + x4 * x4;
      double b = 2 * (x1 * x2 + x3 * x4);
      double c = x1 * x1 + x3 * x3 - x5 * x5;

      double D = b * b - 4 * a * c;
      if (D < 0) {
        // Circles dont intersect at all
        return false;
      } else if (D == 0) {

        double tangim = -b / (2 * a);
        double po1;
        double po2;
        // A near-zero x5 again leads to solving a single plane for x or y, with the other
        // coordinate set to 0.
        if (Math.abs(x5) < 1e-10) {
          // degenerate planes: solve x or y from a single plane equation
          if (Math.abs(A2) < 1e-10 && Math.abs(B2) < 1e-10) {
            if (Math.abs(A3) < 1e-10) {
              po1 = 0;
              po2 = (D3 - C3 * tangim) / B3;
            } else {
              po1 = (D3 - C3 * tangim) / a;
              po2 = 0;
            }
          } else if (Math.abs(A3) < 1e-10 && Math.abs(B3) < 1e-10) {
            if (Math.abs(A2) < 1e-10) {
              po1 = 0;
              po2 = (D2 - C2 * tangim) / B2;
            } else {
              po1 = (D2 - C2 * tangim) / A2;
              po2 = 0;
            }
          } else if (Math.abs(A2) < 1e-10 && Math.abs(A3) < 1e-10) {
            if (Math.abs(B3) < 1e-10) {
              po1 = 0;
              po2 = (D2 - C2 * tangim) / B2;
            } else {
              po1 = 0;
              po2 = (D3 - C3 * tangim) / B3;
            }
          } else if (Math.abs(A3) < 1e-10) {
            po1 = (D2 - C2 * tangim) / A2;
            po2 = 0;
          } else {
            po1 = (D3 - C3 * tangim) / A3;
            po2 = 0;
          }
        } else {
          po1 = (x1 + x2 * tangim) / x5;
          po2 = (x3 + x4 * tangim) / x5;
        }

        // Here po1 and po2 are x and y and tangim is z, so longitude is atan2(y, x) and latitude
        // is atan(z / sqrt(x² + y²)).
        helpPoint.move2D(Math.atan2(po2, po1) * (180.0 / Math.PI), 180.0 / Math.PI * Math.atan(tangim / Math.sqrt(
            po1 * po1 + po2 * po2)));
        double angle1 = com.luciad.geodesy.SphericalGeodesy.azimuth(A, helpPoint) * (180.0 / Math.PI);
        double angle2 = com.luciad.geodesy.SphericalGeodesy.azimuth(B, helpPoint) * (180.0 / Math.PI);
        if (com.luciad.math.angle.AngleUtil.isAngleInArc(sferStartA, sferSpanA, 90 - angle1)
            && com.luciad.math.angle.AngleUtil.isAngleInArc(sferStartB, sferSpanB, 90 - angle2)) {
          if (returnAfterFirst) {
            return true;
          }
          helpPoint.translate2D(-offsetX, 0);
          ArcHelper.addPoint(helpPoint, pointBuffer);
          return true;
        } else {
          return false;
        }
      } else {
        // check the first root
        double tangim = (-b + Math.sqrt(D)) / (2 * a);
        double po1 = (x1 + x2 * tangim) / x5;
        double po2 = (x3 + x4 * tangim) / x5;

        helpPoint.move2D(Math.atan2(po2, po1) * (180.0 / Math.PI), 180.0 / Math.PI * Math.atan(tangim / Math.sqrt(
            po1 * po1 + po2 * po2)));

        double angleA = com.luciad.geodesy.SphericalGeodesy.azimuth(A, helpPoint) * (180.0 / Math.PI);
        double angleB = com.luciad.geodesy.SphericalGeodesy.azimuth(B, helpPoint) * (180.0 / Math.PI);

        if (com.luciad.math.angle.AngleUtil.isAngleInArc(sferStartA, sferSpanA, 90 - angleA)
            && com.luciad.math.angle.AngleUtil.isAngleInArc(sferStartB, sferSpanB, 90 - angleB)) {
          if (returnAfterFirst) {
            return true;
          }
          helpPoint.translate2D(-offsetX, 0);
          ArcHelper.addPoint(helpPoint, pointBuffer);
        }

        // check the second root
        tangim = (-b - Math.sqrt(D)) / (2 * a);
        po1 = (x1 + x2 * tangim) / x5;
        po2 = (x3 + x4 * tangim) / x5;

        helpPoint.move2D(
            Math.atan2(po2, po1) * (180.0 / Math.PI), 180.0 / Math.PI * Math.atan(tangim / Math.sqrt(po1 * po1 + po2 * po2))
        );
        angleA = com.luciad.geodesy.SphericalGeodesy.azimuth(A, helpPoint) * (180.0 / Math.PI);
        angleB = com.luciad.geodesy.SphericalGeodesy.azimuth(B, helpPoint) * (180.0 / Math.PI);

        if (com.luciad.math.angle.AngleUtil.isAngleInArc(sferStartA, sferSpanA, 90 - angleA)
            && com.luciad.math.angle.AngleUtil.isAngleInArc(sferStartB, sferSpanB, 90 - angleB)) {
          if (returnAfterFirst) {
            return true;
          }
          helpPoint.translate2D(-offsetX, 0);
          ArcHelper.addPoint(helpPoint, pointBuffer);
        }
        if (pointBuffer != null && pointBuffer.getPointCount() > 0) {
          return true;
        }
        return false;
      }
    }
  }

  /**
   * Only codes 1 and 65 can return true, and both run relateAndCollect with no buffer, stopping at
   * the first point on both arcs. Shapes that are not ILcdCurve make the casts throw
   * ClassCastException.
   */
  @Override
  public boolean relate(ILcdShape shape1, ILcdShape shape2, int relation) throws IllegalArgumentException {
    // Bounding boxes that miss each other end the test before any arc data is read.
    if (!RectangleRelation.boundsIntersect(shape1, shape2)) {
      return false;
    }
    ILcdCurve anyShape1 = (ILcdCurve) shape1;
    ILcdCurve anyShape2 = (ILcdCurve) shape2;

    switch (relation) {
    case 17:
      return false;
    case 33:
      return false;
    case 1:
      return relateAndCollect(anyShape1, anyShape2, null, true);
    case 65:
      return relateAndCollect(anyShape1, anyShape2, null, true);
    default:
      return false;
    }

  }

  @Override
  public boolean relateAndCollect(ILcdShape shape1, ILcdShape shape2, PointBuffer pTarget, boolean returnIfFound) {

    if (!RectangleRelation.boundsIntersect(shape1, shape2)) {
      return false;
    }
    ILcdCurve anyShape1 = (ILcdCurve) shape1;
    ILcdCurve anyShape2 = (ILcdCurve) shape2;

    // Start angle and span feed the on-arc tests; centerAndRadius writes the center into pointA
    // and returns the radius.
    double sferStartA = ArcHelper.startAngle(anyShape1, geodesyFrame);
    double sferSpanA = ArcHelper.arcAngle(anyShape1, geodesyFrame);
    double rA = ArcHelper.centerAndRadius(anyShape1, geodesyFrame, pointA);
    // Converts the radius into degrees of arc as r / earthRadius radians times 180/π; for example
    // 111195 with earthRadius 6371000 gives about 1.0.
    rA = rA / earthRadius * (180.0 / Math.PI);

    double sferStartB = ArcHelper.startAngle(anyShape2, geodesyFrame);
    double sferSpanB = ArcHelper.arcAngle(anyShape2, geodesyFrame);
    double rB = ArcHelper.centerAndRadius(anyShape2, geodesyFrame, pointB);
    rB = rB / earthRadius * (180.0 / Math.PI);

    return intersectCircles(pointA, rA, sferStartA, sferSpanA, pointB, rB, sferStartB, sferSpanB, pTarget, returnIfFound);
  }
}
