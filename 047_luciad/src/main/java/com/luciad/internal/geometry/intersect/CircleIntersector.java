package com.luciad.internal.geometry.intersect;

import com.luciad.geodesy.TLcdSphereUtil;
import static java.lang.Math.PI;
import static java.lang.Math.abs;
import static java.lang.Math.atan;
import static java.lang.Math.atan2;
import static java.lang.Math.sqrt;

import com.luciad.geodesy.SphereUtil;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.shape2D.GeodesicPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

class CircleIntersector {

  /**
   * Relates a circle to any other shape, if that shape is completely inside the circle, then it is NOT intersecting, but it is contained.
   *
   * @param form1A      shape of form 1 - its first coordinate
   * @param form1B      shape of form 1 - its second coordinate
   * @param circle      The circle, represented as a geodesic polyline
   * @param earthRadius the very sphere's (or ellipsoid's) radius
   * @return true if the circle can be related to the other shape with this relation
   */
  public static final boolean relateCircle(ILcdPoint form1A, ILcdPoint form1B, ILcdCircle circle, double earthRadius, int spatialRelation) {
    // Uses only the center and radius, so the circle's polyline vertices are not used.
    return relateCenter(form1A, form1B, circle.getCenter(), circle.getRadius(), earthRadius, spatialRelation);
  }

  /**
   * Relates a circle to an any other shape segment, if that shape is completely inside the circle, then it is NOT intersecting, but it is contained.
   *
   * @param form1A      shape of form 1 - its first coordinate
   * @param form1B      shape of form 1 - its second coordinate
   * @param center      the circle's center
   * @param radius      the circle's radius, in the unit of earthRadius
   * @param earthRadius the very sphere's (or ellipsoid's) radius
   * @param relation    the desired relation (1 overlaps, 17 contains, 33 within, 65 intersects)
   * @return true if it is the case that this circle can be related to the other shape with this relation
   */
  static boolean relateCenter(ILcdPoint form1A, ILcdPoint form1B, ILcdPoint center, double radius, double earthRadius, int relation) {
    switch (relation) {
      case 1:
        // if one or more point is directly contained, we can stop:
        // first handle the containing case, then handle intersections
        return SphereUtil.circleContains(center, radius, earthRadius, form1A)
               || SphereUtil.circleContains(center, radius, earthRadius, form1B)
               || relateCenter(form1A, form1B, center, radius, earthRadius, 65);
      case 17:
        // A circle is never reported to contain a segment.
        return false;
      case 33:
        // if all points are contained, we can stop:
        return SphereUtil.circleContains(center, radius, earthRadius, form1A)
               && SphereUtil.circleContains(center, radius, earthRadius, form1B);
      case 65:
        // Radius converted from the unit of earthRadius to degrees of arc.
        return SphereUtil.circleIntersectsSegment(center, radius / earthRadius * 57.29577951308232, form1A, form1B);
    }
    return false;
  }


  /**
   * Finds the intersection points (up to 2) of the circle around center with the great circle segment p1-p2,
   * stores them in r1 and r2 and returns their number.
   */
  public static int intersectCircles(ILcdPoint center, double radius,
                                     ILcdPoint p1, ILcdPoint p2,
                                     ILcd2DEditablePoint r1, ILcd2DEditablePoint r2) {

    // A zero or negative radius has no boundary to cross.
    if (radius <= 0) {
      return 0;
    }
    // The radius here is used directly as destinationPoint's distance, so it is in its angular
    // unit, not in meters.
    GeodesicPoint scratch = new GeodesicPoint();
    // find 3 points on the circle:
    TLcdSphereUtil.greatCirclePointSFCT(center, radius, 0, scratch);
    // get 3D coordinates, assuming the sphere is of radius 1
    double x1 = scratch.getCosY() * scratch.getCosX(), y1 = scratch.getCosY() * scratch.getSinX(), z1 = scratch.getSinY();
    // Any three distinct points on a small circle fix its plane; 0, 120 and 240 degrees keep them
    // spread apart so the plane stays well conditioned.
    TLcdSphereUtil.greatCirclePointSFCT(center, radius, 120, scratch);
    // get 3D coordinates, assuming the sphere is of radius 1
    double x2 = scratch.getCosY() * scratch.getCosX(), y2 = scratch.getCosY() * scratch.getSinX(), z2 = scratch.getSinY();
    TLcdSphereUtil.greatCirclePointSFCT(center, radius, 240, scratch);
    // get 3D coordinates, assuming the sphere is of radius 1
    double x3 = scratch.getCosY() * scratch.getCosX(), y3 = scratch.getCosY() * scratch.getSinX(), z3 = scratch.getSinY();

    // plane through the three points: D*x + C*y + B*z = A
    double D = -(y2 * z1 - y3 * z1 - y1 * z2 + y3 * z2 + y1 * z3 - y2 * z3);
    double C = -(-x2 * z1 + x3 * z1 + x1 * z2 - x3 * z2 - x1 * z3 + x2 * z3);
    double B = -(x2 * y1 - x3 * y1 - x1 * y2 + x3 * y2 + x1 * y3 - x2 * y3);
    double A = -x3 * y2 * z1 + x2 * y3 * z1 + x3 * y1 * z2 - x1 * y3 * z2 - x2 * y1 * z3 + x1 * y2 * z3;

    // now normalize
    double inorm = 1.0 / sqrt(A * A + D * D + C * C + B * B);
    A *= inorm;
    B *= inorm;
    C *= inorm;
    D *= inorm;

    // same now for the 2 other points
    x1 = p1.getCosY() * p1.getCosX();
    y1 = p1.getCosY() * p1.getSinX();
    z1 = p1.getSinY();
    x2 = p2.getCosY() * p2.getCosX();
    y2 = p2.getCosY() * p2.getSinX();
    z2 = p2.getSinY();

    // great circle plane through p1 and p2: F3*x + F2*y + F1*z = 0
    double F3 = -(y2 * z1 - y1 * z2);
    double F2 = -(-x2 * z1 + x1 * z2);
    double F1 = -y1 * x2 + x1 * y2;

    // line where both planes meet, with x = t: y = (yConst + yCoef * t) / divisor, z = (zConst + zCoef * t) / divisor
    double yConst = -F1 * A;
    double zConst = F2 * A;
    double yCoef = -(F3 * B - D * F1);
    double zCoef = -(-F3 * C + D * F2);
    // A divisor near zero means the line where the planes meet lies almost in a plane of fixed x,
    // so y and z cannot be written in terms of x.
    double divisor = F2 * B - C * F1;

    // put the line on the unit sphere: a*t^2 + b*t + c = 0
    double a = divisor * divisor + yCoef * yCoef + zCoef * zCoef;
    double b = 2 * (yConst * yCoef + zConst * zCoef);
    // With a divisor near zero, the points are taken straight from the line where the planes
    // meet: p0 + s * u and p0 - s * u, and the discriminant is the sign of 1 - |p0|^2.
    double ux = C * F1 - B * F2, uy = B * F3 - D * F1, uz = D * F2 - C * F3, uu = ux * ux + uy * uy + uz * uz;
    double p0x = A * (F2 * uz - F1 * uy) / uu, p0y = A * (F1 * ux - F3 * uz) / uu, p0z = A * (F3 * uy - F2 * ux) / uu;
    // A negative discriminant means the line misses the unit sphere, so the great circle and the
    // small circle do not meet.
    double discriminant = abs(divisor) < 1e-10 ? 1 - p0x * p0x - p0y * p0y - p0z * p0z : b * b - 4 * a * (yConst * yConst + zConst * zConst - divisor * divisor);
    double s = sqrt(discriminant / uu);
    if (discriminant < 0) {
      // no intersection
      return 0;
    }
    // 1 or 2 solutions
    double angleCP12 = TLcdSphereUtil.forwardAzimuth2D(p1, p2);
    double distanceCP12 = TLcdSphereUtil.greatCircleDistance(p1, p2);
    if (discriminant == 0) {
      // one solution
      double t = -b / (2 * a);
      double alongx, alongy;
      // The degenerate branches solve y and z from whichever plane equations still have usable
      // coefficients.
      if (abs(divisor) < 1e-10) {
        // degenerate cases: solve directly from the plane equations
        if (abs(C) < 1e-10 && abs(B) < 1e-10) {
          if (abs(F2) < 1e-10) {
            alongx = 0;
            alongy = -F3 * t / F1;
          } else {
            alongx = -F3 * t / F2;
            alongy = 0;
          }
        } else if (abs(F2) < 1e-10 && abs(F1) < 1e-10) {
          if (abs(C) < 1e-10) {
            alongx = 0;
            alongy = (A - D * t) / B;
          } else {
            alongx = (A - D * t) / C;
            alongy = 0;
          }
        } else if (abs(C) < 1e-10 && abs(F2) < 1e-10) {
          if (abs(F1) < 1e-10) {
            alongx = 0;
            alongy = (A - D * t) / B;
          } else {
            alongx = 0;
            alongy = -F3 * t / F1;
          }
        } else if (abs(F2) < 1e-10) {
          alongx = (A - D * t) / C;
          alongy = 0;
        } else {
          alongx = -F3 * t / F2;
          alongy = 0;
        }
      } else {
        // normal case
        alongx = (yConst + yCoef * t) / divisor;
        alongy = (zConst + zCoef * t) / divisor;
      }

      // convert the 3D vector (t, alongx, alongy) to longitude and latitude in degrees
      scratch.move2D(atan2(alongx, t) * 57.29577951308232, atan(alongy / sqrt(t * t + alongx * alongx)) * 57.29577951308232);
      double alongAngle = TLcdSphereUtil.forwardAzimuth2D(p1, scratch);
      double alongDistance = TLcdSphereUtil.greatCircleDistance(p1, scratch);
      double angleDifference = abs(alongAngle - angleCP12);
      // The point counts only if it lies in the direction of p2 and no farther than p2, or falls
      // on p1; the 2*PI check handles the wrap of the azimuth.
      if (((angleDifference < 1e-8) || (abs(angleDifference - 2 * PI) < 1e-8)) && (alongDistance <= distanceCP12)
          || (alongDistance < 1e-10)) {
        r1.move2D(scratch);
        return 1;
      } else {
        return 0;
      }
    } else {
      int used = 0;
      // 2 solutions
      double t = (-b + sqrt(discriminant)) / (2 * a);
      double alongx = (yConst + yCoef * t) / divisor, alongy = (zConst + zCoef * t) / divisor;
      if (abs(divisor) < 1e-10) {
        t = p0x + s * ux;
        alongx = p0y + s * uy;
        alongy = p0z + s * uz;
      }
      double alongAngle;
      double alongDistance;
      double angleDifference;
      // convert the 3D vector (t, alongx, alongy) to longitude and latitude in degrees
      scratch.move2D(atan2(alongx, t) * 57.29577951308232, atan(alongy / sqrt(t * t + alongx * alongx)) * 57.29577951308232);
      alongAngle = TLcdSphereUtil.forwardAzimuth2D(p1, scratch);
      alongDistance = TLcdSphereUtil.greatCircleDistance(p1, scratch);
      angleDifference = abs(alongAngle - angleCP12);
      if (((angleDifference < 1e-8) || (abs(angleDifference - 2 * PI) < 1e-8)) && (alongDistance <= distanceCP12) || (alongDistance < 1e-10)) {
        r1.move2D(scratch);
        used++;
      }


      t = (-b - sqrt(discriminant)) / (2 * a);
      alongx = (yConst + yCoef * t) / divisor;
      alongy = (zConst + zCoef * t) / divisor;
      if (abs(divisor) < 1e-10) {
        t = p0x - s * ux;
        alongx = p0y - s * uy;
        alongy = p0z - s * uz;
      }
      // convert the 3D vector (t, alongx, alongy) to longitude and latitude in degrees
      scratch.move2D(atan2(alongx, t) * 57.29577951308232, atan(alongy / sqrt(t * t + alongx * alongx)) * 57.29577951308232);
      alongAngle = TLcdSphereUtil.forwardAzimuth2D(p1, scratch);
      alongDistance = TLcdSphereUtil.greatCircleDistance(p1, scratch);
      angleDifference = abs(alongAngle - angleCP12);
      if (((angleDifference < 1e-8) || (abs(angleDifference - 2 * PI) < 1e-8)) && (alongDistance <= distanceCP12) || (alongDistance < 1e-10)) {
        if (used == 1) {
          // r2 is filled only when r1 already holds the first accepted root.
          r2.move2D(scratch);
        } else {
          r1.move2D(scratch);
        }
        used++;
      }
      return used;
    }
  }
}
