/*
 * Decides whether two circular arcs on a sphere meet, and computes where. lineIntersectionSFCT
 * turns each arc into a centre, an angular radius in degrees, a start angle and a sweep, then
 * hands them to the static intersectCircles. intersectCircles meets the two circles' planes in a
 * line, intersects that line with the unit sphere by solving a quadratic, and keeps only roots
 * whose direction from each centre falls inside both arcs. checkTopology answers its relations
 * through lineIntersectionSFCT in test-only mode with a null list. The centre fields are scratch
 * outputs overwritten on each call.
 */
package com.luciad.internal.geometry.spherical;

import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.geodesy.TLcdSphereUtil;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.geometry.ALin2DBasicBinaryTopology;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.TLcdLonLatPoint;

/**
 * Binary topology between two circular arcs on a sphere.
 */
class SphericalArcTopology extends ALin2DBasicBinaryTopology {

  /**
   * Sphere radius; lineIntersectionSFCT divides arc radii by it to turn them into angular radii.
   */
  double radius;
  private double absoluteTolerance = 5;
  private double relativeTolerance = 1e-6;
  /**
   * Spherical ellipsoid built from radius, used to read each arc's angles, centre and radius.
   */
  private TLcdEllipsoid ellipsoid;
  /**
   * Receive the arc centres from getCircularArcCenterAndRadius before they are handed to
   * intersectCircles.
   */
  private TLcdLonLatPoint center1 = new TLcdLonLatPoint();
  private TLcdLonLatPoint center2 = new TLcdLonLatPoint();

  public SphericalArcTopology(double aRadius) {
    radius = aRadius;
    ellipsoid = GeoBufferConverter.createSphericalEllipsoid(aRadius);
  }

  public SphericalArcTopology(double aRadius,
                              double aRelativeTolerance,
                              double aAbsoluteTolerance) {
    radius = aRadius;
    relativeTolerance = aRelativeTolerance;
    absoluteTolerance = aAbsoluteTolerance;
    ellipsoid = GeoBufferConverter.createSphericalEllipsoid(aRadius);
  }

  /**
   * Intersects two circular arcs on the unit sphere. The plane of each circle is determined
   * from three of its points; the line where both planes meet is then intersected with the sphere.
   * Radii and angles are in degrees.
   */
  public static boolean intersectCircles(ILcdPoint aCenter1,
                                         double aRadius1,
                                         double aStartAngle1,
                                         double aArcAngle1,
                                         ILcdPoint aCenter2,
                                         double aRadius2,
                                         double aStartAngle2,
                                         double aArcAngle2,
                                         ILinPointList aPointListSFCT,
                                         boolean aIntersectionTestOnly) {
    // A zero or negative angular radius describes no circle, so there is nothing to intersect.
    if ((aRadius1 <= 0.0) ||
        (aRadius2 <= 0.0)) {
      return false;
    }

    // Angular distance between the centres, compared below with the radii in the same degree
    // units.
    double dist = TLcdSphereUtil.greatCircleDistance(aCenter1, aCenter2);

    // Circles farther apart than the sum of their radii cannot touch. Example: radii 2 and 3 with
    // centres 6 apart gives 6 > 5, so false.
    if (dist > (aRadius1 + aRadius2)) {
      return false;
    } else if (dist < (1e-12)) {
      if (Math.abs(aRadius1 - aRadius2) > 1e-12) {
        return false;
      } else {
        if (!TLcdCartesian.containsAngle(aStartAngle1, aArcAngle1,
                                         aStartAngle2) &&
            !TLcdCartesian.containsAngle(aStartAngle1, aArcAngle1,
                                         aStartAngle2 + aArcAngle2) &&
            !TLcdCartesian.containsAngle(aStartAngle2, aArcAngle2,
                                         aStartAngle1) &&
            !TLcdCartesian.containsAngle(aStartAngle2, aArcAngle2,
                                         aStartAngle1 + aArcAngle1)) {
          return false;
        }
        return true;
      }
    }

    // The translations below act on these new points and never on the caller's aCenter1 and
    // aCenter2.
    TLcdLonLatPoint llp = new TLcdLonLatPoint();
    TLcdLonLatPoint center1 = new TLcdLonLatPoint(aCenter1);
    TLcdLonLatPoint center2 = new TLcdLonLatPoint(aCenter2);
    double LON_AVOIDANCE_RANGE = 10.0;
    double lon1, lon2;
    double shiftLon = 0.0;
    // Normalised into 0..360 only to test how close the centre lies to longitudes 0, 90, 180 and
    // 270.
    lon1 = center1.getX();
    while (lon1 < 0.0) {
      lon1 += 360.0;
    }
    while (lon1 > 360.0) {
      lon1 -= 360.0;
    }
    // A centre below 5 or above 354, or strictly inside 85..95, 175..185 or 265..275, shifts both
    // centres 10 degrees east. The shift is a rotation about the polar axis, so distances and
    // azimuths stay the same, and every found point is moved back by shiftLon before it is stored.
    if (((lon1 < 5.0 ||
          lon1 > 354.0)) || ((lon1 < 95.0 &&
                              lon1 > 85.0)) ||
        ((lon1 < 185.0 &&
          lon1 > 175.0)) ||
        ((lon1 < 275.0 &&
          lon1 > 265.0))) {
      center1.translate2D(LON_AVOIDANCE_RANGE, 0.0); //avoid discontinuity
      center2.translate2D(LON_AVOIDANCE_RANGE, 0.0); //avoid discontinuity
      shiftLon += LON_AVOIDANCE_RANGE;
    }

    lon2 = center2.getX();
    while (lon2 < 0.0) {
      lon2 += 360.0;
    }
    while (lon2 > 360.0) {
      lon2 -= 360.0;
    }
    // Tested on center2 after any first shift, so shiftLon ends at 0, 10 or 20. Example: centres
    // at 2 and 82 both move +10; center2 is then 92, so both move again, ending at 22 and 102.
    if (((lon2 < 5.0 ||
          lon2 > 354.0)) || ((lon2 < 95.0 &&
                              lon2 > 85.0)) ||
        ((lon2 < 185.0 &&
          lon2 > 175.0)) ||
        ((lon2 < 275.0 &&
          lon2 > 265.0))) {
      center1.translate2D(LON_AVOIDANCE_RANGE, 0.0);
      center2.translate2D(LON_AVOIDANCE_RANGE, 0.0);
      shiftLon += LON_AVOIDANCE_RANGE;
    }

    //plane 1
    TLcdSphereUtil.greatCirclePointSFCT(center1, aRadius1, 0.0, llp);
    // Three points on circle 1, at azimuths 0, 120 and 240 and each aRadius1 from the centre,
    // converted to unit-sphere coordinates x = cos lat cos lon, y = cos lat sin lon, z = sin lat.
    // Three well-spread points fix the circle's plane.
    double x1 = llp.getCosY() * llp.getCosX();
    double y1 = llp.getCosY() * llp.getSinX();
    double z1 = llp.getSinY();
    TLcdSphereUtil.greatCirclePointSFCT(center1, aRadius1, 120.0, llp);
    double x2 = llp.getCosY() * llp.getCosX();
    double y2 = llp.getCosY() * llp.getSinX();
    double z2 = llp.getSinY();
    TLcdSphereUtil.greatCirclePointSFCT(center1, aRadius1, 240.0, llp);
    double x3 = llp.getCosY() * llp.getCosX();
    double y3 = llp.getCosY() * llp.getSinX();
    double z3 = llp.getSinY();

    // k1..k3 is the cross product (p2 − p1) × (p3 − p1), which is the plane normal, and k0 is the
    // determinant of the three points, so the plane is k1·x + k2·y + k3·z = k0.
    double k1 = -(y2 * z1 - y3 * z1 - y1 * z2 + y3 * z2 + y1 * z3 - y2 * z3);
    double k2 =
        -(-x2 * z1 + x3 * z1 + x1 * z2 - x3 * z2 - x1 * z3 + x2 * z3);
    double k3 = -(x2 * y1 - x3 * y1 - x1 * y2 + x3 * y2 + x1 * y3 - x2 * y3);
    double k0 = -x3 * y2 * z1 + x2 * y3 * z1 + x3 * y1 * z2 - x1 * y3 * z2 -
                x2 * y1 * z3 + x1 * y2 * z3;
    // Dividing all four coefficients by one common length keeps the same plane; each plane is used
    // below as a·x + b·y + c·z = d.
    double f = 1 / Math.sqrt(k0 * k0 + k1 * k1 + k2 * k2 + k3 * k3);
    double a1 = k1 * f;
    double b1 = k2 * f;
    double c1 = k3 * f;
    double d1 = k0 * f;

    //plane 2
    TLcdSphereUtil.greatCirclePointSFCT(center2, aRadius2, 0.0, llp);
    // Circle 2's plane, built and normalised in the same way from azimuths 0, 120 and 240.
    x1 = llp.getCosY() * llp.getCosX();
    y1 = llp.getCosY() * llp.getSinX();
    z1 = llp.getSinY();

    TLcdSphereUtil.greatCirclePointSFCT(center2, aRadius2, 120.0, llp);
    x2 = llp.getCosY() * llp.getCosX();
    y2 = llp.getCosY() * llp.getSinX();
    z2 = llp.getSinY();

    TLcdSphereUtil.greatCirclePointSFCT(center2, aRadius2, 240.0, llp);
    x3 = llp.getCosY() * llp.getCosX();
    y3 = llp.getCosY() * llp.getSinX();
    z3 = llp.getSinY();

    k1 = -(y2 * z1 - y3 * z1 - y1 * z2 + y3 * z2 + y1 * z3 - y2 * z3);
    k2 = -(-x2 * z1 + x3 * z1 + x1 * z2 - x3 * z2 - x1 * z3 + x2 * z3);
    k3 = -(x2 * y1 - x3 * y1 - x1 * y2 + x3 * y2 + x1 * y3 - x2 * y3);
    k0 = -x3 * y2 * z1 + x2 * y3 * z1 + x3 * y1 * z2 - x1 * y3 * z2 -
         x2 * y1 * z3 + x1 * y2 * z3;
    f = 1 / Math.sqrt(k0 * k0 + k1 * k1 + k2 * k2 + k3 * k3);
    double a2 = k1 * f;
    double b2 = k2 * f;
    double c2 = k3 * f;
    double d2 = k0 * f;

    // The planes meet along the cross product of their normals, and each normal points at its
    // circle's centre. When the centres lie on nearly the same meridian and are not both on the
    // equator, that direction is nearly horizontal, so z cannot parametrise the line and this
    // branch uses x instead. When both centres lie on the equator the direction is vertical, and
    // the z form below applies.
    if ((Math.abs(aCenter1.getX() - aCenter2.getX()) < 1.0) &&
        (aCenter1.getY() != 0.0 || aCenter2.getY() != 0.0)) {
      // On the line, y = (p1 + k1·x)/k0 and z = (p2 + k2·x)/k0. Substituting these into x² + y² +
      // z² = 1 and multiplying by k0² gives a·x² + b·x + c = 0 with the coefficients below.
      double p1 = c1 * d2 - c2 * d1;
      k1 = a1 * c2 - a2 * c1;
      double p2 = b2 * d1 - b1 * d2;
      k2 = a2 * b1 - a1 * b2;
      k0 = b2 * c1 - b1 * c2;
      double a = k0 * k0 + k1 * k1 + k2 * k2;
      double b = 2.0 * (p1 * k1 + p2 * k2);
      double c = p1 * p1 + p2 * p2 - k0 * k0;
      double discriminant = b * b - 4 * a * c;
      // A negative discriminant means the line misses the sphere, so the circles do not meet.
      if (discriminant < 0.0) {
        return false;
      } else if (discriminant == 0.0) {
        double x = (-b) / (2 * a);
        double y, z;
        // With k0 near zero the division form breaks down, so y or z comes from one plane equation
        // with the other coordinate set to 0. The plane is chosen so that its needed coefficient
        // is not near zero.
        if (Math.abs(k0) < 1e-10) {
          if (((Math.abs(b1) < 1e-10)) && ((Math.abs(c1) < 1e-10))) {
            if (((Math.abs(b2) < 1e-10))) {
              y = 0.0;
              z = (d2 - a2 * x) / c2;
            } else {
              y = (d2 - a2 * x) / b2;
              z = 0.0;
            }
          } else if (((Math.abs(b2) < 1e-10)) &&
                     ((Math.abs(c2) < 1e-10))) {
            if (((Math.abs(b1) < 1e-10))) {
              y = 0.0;
              z = (d1 - a1 * x) / c1;
            } else {
              y = (d1 - a1 * x) / b1;
              z = 0.0;
            }
          } else if (((Math.abs(b1) < 1e-10)) &&
                     ((Math.abs(b2) < 1e-10))) {
            if (((Math.abs(c2) < 1e-10))) {
              y = 0.0;
              z = (d1 - a1 * x) / c1;
            } else {
              y = 0.0;
              z = (d2 - a2 * x) / c2;
            }
          } else {
            if (((Math.abs(b2) < 1e-10))) {
              y = (d1 - a1 * x) / b1;
              z = 0.0;
            } else {
              y = (d2 - a2 * x) / b2;
              z = 0.0;
            }
          }
        } else {
          y = (p1 + k1 * x) / k0;
          z = (p2 + k2 * x) / k0;
        }
        // Cartesian to degrees: longitude is atan2(y, x) and latitude is atan(z / sqrt(x² + y²)).
        llp.move2D(Math.atan2(y,
                              x) * (180.0 / Math.PI),
                   Math.atan(z /
                             Math.sqrt(x * x + y * y)) * (180.0 / Math.PI));
        // forwardAzimuth2D gives radians clockwise from north. Subtracting the degree value from
        // 90 gives the counter-clockwise-from-east angle that the arc start and sweep use.
        // Example: a point due east of the centre has azimuth 90, which gives angle 0.
        double fwAz1r = TLcdSphereUtil.forwardAzimuth2D(center1, llp) *
                        (180.0 / Math.PI);
        double fwAz2r = TLcdSphereUtil.forwardAzimuth2D(center2, llp) *
                        (180.0 / Math.PI);

        if (TLcdCartesian.containsAngle(aStartAngle1, aArcAngle1,
                                        90.0 - fwAz1r) &&
            TLcdCartesian.containsAngle(aStartAngle2, aArcAngle2,
                                        90.0 - fwAz2r)) {
          // A point on both circles counts only if it also lies on both arcs; test-only mode
          // returns at the first such point and leaves the list untouched.
          if (aIntersectionTestOnly) {
            return true;
          }
          // Undo the longitude shift before passing the point to addPointIfNew.
          llp.translate2D(-shiftLon, 0.0);
          GeoBufferConverter.addPointIfNew(llp, aPointListSFCT);
          return true;
        }
        return false;
      } else {
        // Two roots: each is converted and checked on its own, so zero, one or two points may be
        // added.
        double sqrt = Math.sqrt(discriminant);
        double x = (-b + sqrt) / (2 * a);
        double y = (p1 + k1 * x) / k0;
        double z = (p2 + k2 * x) / k0;
        llp.move2D(Math.atan2(y,
                              x) * (180.0 / Math.PI),
                   Math.atan(z /
                             Math.sqrt(x * x + y * y)) * (180.0 / Math.PI));
        double fwAz1r = TLcdSphereUtil.forwardAzimuth2D(center1, llp) *
                        (180.0 / Math.PI);
        double fwAz2r = TLcdSphereUtil.forwardAzimuth2D(center2, llp) *
                        (180.0 / Math.PI);

        if (TLcdCartesian.containsAngle(aStartAngle1, aArcAngle1,
                                        90.0 - fwAz1r) &&
            TLcdCartesian.containsAngle(aStartAngle2, aArcAngle2,
                                        90.0 - fwAz2r)) {
          if (aIntersectionTestOnly) {
            return true;
          }
          llp.translate2D(-shiftLon, 0.0);
          GeoBufferConverter.addPointIfNew(llp, aPointListSFCT);
        }
        // Second root of the same quadratic, checked and stored independently of the first.
        x = (-b - sqrt) / (2 * a);
        y = (p1 + k1 * x) / k0;
        z = (p2 + k2 * x) / k0;
        llp.move2D(Math.atan2(y,
                              x) * (180.0 / Math.PI),
                   Math.atan(z /
                             Math.sqrt(x * x + y * y)) * (180.0 / Math.PI));
        fwAz1r = TLcdSphereUtil.forwardAzimuth2D(center1, llp) *
                 (180.0 / Math.PI);
        fwAz2r = TLcdSphereUtil.forwardAzimuth2D(center2, llp) *
                 (180.0 / Math.PI);

        if (TLcdCartesian.containsAngle(aStartAngle1, aArcAngle1,
                                        90.0 - fwAz1r) &&
            TLcdCartesian.containsAngle(aStartAngle2, aArcAngle2,
                                        90.0 - fwAz2r)) {
          if (aIntersectionTestOnly) {
            return true;
          }
          llp.translate2D(-shiftLon, 0.0);
          GeoBufferConverter.addPointIfNew(llp, aPointListSFCT);
        }
        // Reports whether the list now holds any point; with the null list that checkTopology
        // passes, a miss returns false.
        return aPointListSFCT != null && aPointListSFCT.getPointCount() > 0;
      }
    }
    // General case: the line is parametrised by z, with x = (p1 + k1·z)/k0 and y = (p2 + k2·z)/k0.
    // Here k0 = a2·b1 − a1·b2 is the z component of the line direction, and the quadratic in z is
    // built as in the x branch.
    double p1 = b1 * d2 - b2 * d1;
    k1 = c1 * b2 - c2 * b1;
    double p2 = a2 * d1 - a1 * d2;
    k2 = c2 * a1 - c1 * a2;
    k0 = a2 * b1 - a1 * b2;
    double a = k0 * k0 + k1 * k1 + k2 * k2;
    double b = 2.0 * (p1 * k1 + p2 * k2);
    double c = p1 * p1 + p2 * p2 - k0 * k0;
    double discriminant = b * b - 4 * a * c;
    if (discriminant < 0.0) {
      return false;
    } else {
      double z;
      if (discriminant == 0.0) {
        z = (-b) / (2 * a);
        double x, y;
        // Near-zero k0: the same fallback as the x branch, with z fixed and x or y read from a
        // single plane equation.
        if (Math.abs(k0) < 1e-10) {
          if (((Math.abs(a1) < 1e-10)) && ((Math.abs(b1) < 1e-10))) {
            if (((Math.abs(a2) < 1e-10))) {
              x = 0.0;
              y = (d2 - c2 * z) / b2;
            } else {
              x = (d2 - c2 * z) / a2;
              y = 0.0;
            }
          } else if (((Math.abs(a2) < 1e-10)) &&
                     ((Math.abs(b2) < 1e-10))) {
            if (((Math.abs(a1) < 1e-10))) {
              x = 0.0;
              y = (d1 - c1 * z) / b1;
            } else {
              x = (d1 - c1 * z) / a1;
              y = 0.0;
            }
          } else if (((Math.abs(a1) < 1e-10)) &&
                     ((Math.abs(a2) < 1e-10))) {
            if (((Math.abs(b2) < 1e-10))) {
              x = 0.0;
              y = (d1 - c1 * z) / b1;
            } else {
              x = 0.0;
              y = (d2 - c2 * z) / b2;
            }
          } else {
            if (((Math.abs(a2) < 1e-10))) {
              x = (d1 - c1 * z) / a1;
              y = 0.0;
            } else {
              x = (d2 - c2 * z) / a2;
              y = 0.0;
            }
          }
        } else {
          x = (p1 + k1 * z) / k0;
          y = (p2 + k2 * z) / k0;
        }
        llp.move2D(Math.atan2(y,
                              x) * (180.0 / Math.PI),
                   Math.atan(z /
                             Math.sqrt(x * x + y * y)) * (180.0 / Math.PI));
        double fwAz1r = TLcdSphereUtil.forwardAzimuth2D(center1, llp) *
                        (180.0 / Math.PI);
        double fwAz2r = TLcdSphereUtil.forwardAzimuth2D(center2, llp) *
                        (180.0 / Math.PI);

        // The same arc-membership test on both arcs as in the x branch, using the shifted centres.
        if (TLcdCartesian.containsAngle(aStartAngle1, aArcAngle1,
                                        90.0 - fwAz1r) &&
            TLcdCartesian.containsAngle(aStartAngle2, aArcAngle2,
                                        90.0 - fwAz2r)) {
          if (aIntersectionTestOnly) {
            return true;
          }
          llp.translate2D(-shiftLon, 0.0);
          GeoBufferConverter.addPointIfNew(llp, aPointListSFCT);
          return true;
        }
        return false;
      } else {
        double sqrt = Math.sqrt(discriminant);
        z = (-b + sqrt) / (2 * a);
        double x = (p1 + k1 * z) / k0;
        double y = (p2 + k2 * z) / k0;
        llp.move2D(Math.atan2(y,
                              x) * (180.0 / Math.PI),
                   Math.atan(z /
                             Math.sqrt(x * x + y * y)) * (180.0 / Math.PI));
        double fwAz1r = TLcdSphereUtil.forwardAzimuth2D(center1, llp) *
                        (180.0 / Math.PI);
        double fwAz2r = TLcdSphereUtil.forwardAzimuth2D(center2, llp) *
                        (180.0 / Math.PI);

        if (TLcdCartesian.containsAngle(aStartAngle1, aArcAngle1,
                                        90.0 - fwAz1r) &&
            TLcdCartesian.containsAngle(aStartAngle2, aArcAngle2,
                                        90.0 - fwAz2r)) {
          if (aIntersectionTestOnly) {
            return true;
          }
          llp.translate2D(-shiftLon, 0.0);
          GeoBufferConverter.addPointIfNew(llp, aPointListSFCT);
        }
        // Second root, converted, checked and stored independently of the first.
        z = (-b - sqrt) / (2 * a);
        x = (p1 + k1 * z) / k0;
        y = (p2 + k2 * z) / k0;
        llp.move2D(Math.atan2(y,
                              x) * (180.0 / Math.PI),
                   Math.atan(z /
                             Math.sqrt(x * x + y * y)) * (180.0 / Math.PI));
        fwAz1r = TLcdSphereUtil.forwardAzimuth2D(center1, llp) *
                 (180.0 / Math.PI);
        fwAz2r = TLcdSphereUtil.forwardAzimuth2D(center2, llp) *
                 (180.0 / Math.PI);

        if (TLcdCartesian.containsAngle(aStartAngle1, aArcAngle1,
                                        90.0 - fwAz1r) &&
            TLcdCartesian.containsAngle(aStartAngle2, aArcAngle2,
                                        90.0 - fwAz2r)) {
          if (aIntersectionTestOnly) {
            return true;
          }
          llp.translate2D(-shiftLon, 0.0);
          GeoBufferConverter.addPointIfNew(llp, aPointListSFCT);
        }
        return aPointListSFCT != null && aPointListSFCT.getPointCount() > 0;
      }
    }
  }

  /**
   * Both shapes are cast to ILcdCurve, so other shape types throw ClassCastException. Relations 1
   * and 65 reduce to whether the arcs share a point, tested with a null list; 17, 33 and every
   * other value give false.
   */
  @Override
  public boolean checkTopology(ILcdShape aS1,
                               ILcdShape aS2,
                               int aRelation) throws IllegalArgumentException {
    if (!BoundsTopology.boundsOverlap(aS1, aS2)) {
      return false;
    }
    ILcdCurve circularArc1 = (ILcdCurve) aS1;
    ILcdCurve circularArc2 = (ILcdCurve) aS2;

    switch (aRelation) {
      case 1:
        return lineIntersectionSFCT(circularArc1, circularArc2, null, true);
      case 17:
        return false;
      case 33:
        return false;
      case 65:
        return lineIntersectionSFCT(circularArc1, circularArc2, null, true);
    }
    return false;
  }

  /**
   * Converts each arc into the centre, angular radius, start angle and sweep that intersectCircles
   * expects, then delegates to it. The centres are written into center1 and center2.
   */
  @Override
  public boolean lineIntersectionSFCT(ILcdShape aS1,
                                      ILcdShape aS2,
                                      ILinPointList aPointListSFCT,
                                      boolean aIntersectionTestOnly) {
    if (!BoundsTopology.boundsOverlap(aS1, aS2)) {
      return false;
    }
    ILcdCurve circularArc1 = (ILcdCurve) aS1;
    ILcdCurve circularArc2 = (ILcdCurve) aS2;
    double startAngle1 = GeoBufferConverter.getCircularArcStartAngle(circularArc1, ellipsoid);
    double arcAngle1 = GeoBufferConverter.getCircularArcAngle(circularArc1, ellipsoid);
    // Dividing the returned radius by the sphere radius and converting to degrees gives an angular
    // radius. Example: 111195 on a sphere of radius 6371000 gives 0.017453 rad, which is 1.0
    // degree.
    double radius1 = GeoBufferConverter.getCircularArcCenterAndRadius(circularArc1, ellipsoid, center1) / radius *
                     (180.0 / Math.PI);

    double startAngle2 = GeoBufferConverter.getCircularArcStartAngle(circularArc2, ellipsoid);
    double arcAngle2 = GeoBufferConverter.getCircularArcAngle(circularArc2, ellipsoid);
    double radius2 = GeoBufferConverter.getCircularArcCenterAndRadius(circularArc2, ellipsoid, center2) / radius *
                     (180.0 / Math.PI);

    return intersectCircles(center1,
                            radius1,
                            startAngle1,
                            arcAngle1,
                            center2,
                            radius2,
                            startAngle2,
                            arcAngle2,
                            aPointListSFCT,
                            aIntersectionTestOnly);
  }
}
