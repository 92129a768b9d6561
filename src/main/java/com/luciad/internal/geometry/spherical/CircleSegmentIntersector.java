package com.luciad.internal.geometry.spherical;

import com.luciad.geodesy.TLcdSphereUtil;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.util.TLcdConstant;

/**
 * Utility class to test circle versus segment intersection.
 */
class CircleSegmentIntersector {

  /**
   * Tests if the given relation is valid for the given segment and circle.
   *
   * @param aP1           First shape point of the segment.
   * @param aP2           Second shape point of the segment.
   * @param aCircle       The circle.
   * @param aSphereRadius The spherical radius in meters.
   * @param aRel          The relation to test.
   * @return <code>true</code> if the segment (defined by the two points) is spatially related to the circle,
   * as interpreted by {@link #relateToCircleCenter(ILcdPoint, ILcdPoint, ILcdPoint, double, double, int)}.
   */
  public static final boolean relateToCircle(ILcdPoint aP1, ILcdPoint aP2, ILcdCircle aCircle, double aSphereRadius, int aRel) {
    // The circle's radius goes in as aRadius, so it must be in meters like aSphereRadius.
    return relateToCircleCenter(aP1, aP2, aCircle.getCenter(), aCircle.getRadius(), aSphereRadius, aRel);
  }

  /**
   * Tests if the given relation is valid for the given segment and circle. The circle is specified by its center and radius.
   *
   * @param aP1           First shape point of the segment.
   * @param aP2           Second shape point of the segment.
   * @param aCircleCenter The center of the circle
   * @param aRadius       The radius of the circle, in meters
   * @param aSphereRadius The spherical radius in meters.
   * @param aRel          The relation to test: 1, 17, 33 or 65. Other values are never valid.
   * @return <code>true</code> if the segment is spatially related to the circle.
   */
  static boolean relateToCircleCenter(ILcdPoint aP1, ILcdPoint aP2, ILcdPoint aCircleCenter, double aRadius, double aSphereRadius, int aRel) {
    // Relation codes are matched by exact value. 17 and any unknown code are always false, and 1
    // reuses 65 through recursion.
    switch (aRel) {
      case 1: {
        // One of the end points lies in the circle, or the segment intersects it
        return TLcdSphereUtil.circleContains2D(aCircleCenter, aRadius, aSphereRadius, aP1)
               || TLcdSphereUtil.circleContains2D(aCircleCenter, aRadius, aSphereRadius, aP2)
               || relateToCircleCenter(aP1, aP2, aCircleCenter, aRadius, aSphereRadius, 65);
      }
      case 17: {
        return false;
      }
      case 33: {
        // Both end points lie in the circle
        return TLcdSphereUtil.circleContains2D(aCircleCenter, aRadius, aSphereRadius, aP1)
               && TLcdSphereUtil.circleContains2D(aCircleCenter, aRadius, aSphereRadius, aP2);
      }
      case 65: {
        // The segment intersects the circle
        double radius_degrees = aRadius / aSphereRadius * TLcdConstant.RAD2DEG;
        // Arc length over sphere radius gives radians, and times 180/π gives degrees. For example,
        // 1000 m on a 6371000 m sphere is about 0.00899 degrees.
        return TLcdSphereUtil.intersects2DCircleLineSegment(aCircleCenter, radius_degrees, aP1, aP2);
      }
      default:
        return false;
    }
  }

  /**
   * Finds the intersection points between the great circle segment from aP1 to aP2 and
   * a circle, which is defined by its center and radius.
   *
   * @param aCenter    The center of the circle.
   * @param aRadius    The radius of the circle.
   * @param aP1        First shape point of the great circle segment.
   * @param aP2        Second shape point of the great circle segment.
   * @param aResult1SFCT A first possible intersection point.
   * @param aResult2SFCT A second possible intersection point.
   * @return The number of intersections found: possible values are 0,1, or 2.
   */
  public static int intersectCircleWithGreatCircle(ILcdPoint aCenter, double aRadius, ILcdPoint aP1, ILcdPoint aP2, ILcd2DEditablePoint aResult1SFCT, ILcd2DEditablePoint aResult2SFCT) {
    // A zero or negative radius yields no intersections and leaves both result points unchanged.
    if (aRadius <= 0) {
      return 0;
    }
    // We find three points on the circle
    TLcdLonLatPoint llp = new TLcdLonLatPoint();
    // aRadius is the distance argument of greatCirclePointSFCT, the slot findCircleCrossing fills
    // with degrees. Azimuths 0, 120 and 240 give three distinct points, enough to fix the circle's
    // plane.
    TLcdSphereUtil.greatCirclePointSFCT(aCenter, aRadius, 0, llp);
    // Unit vector of the point: x = cos(lat)cos(lon), y = cos(lat)sin(lon), z = sin(lat).
    double x1 = llp.getCosY() * llp.getCosX();
    double y1 = llp.getCosY() * llp.getSinX();
    double z1 = llp.getSinY();

    TLcdSphereUtil.greatCirclePointSFCT(aCenter, aRadius, 120, llp);
    double x2 = llp.getCosY() * llp.getCosX();
    double y2 = llp.getCosY() * llp.getSinX();
    double z2 = llp.getSinY();

    TLcdSphereUtil.greatCirclePointSFCT(aCenter, aRadius, 240, llp);
    double x3 = llp.getCosY() * llp.getCosX();
    double y3 = llp.getCosY() * llp.getSinX();
    double z3 = llp.getSinY();

    // For these three points, we now compute the plane through them
    double k1 = -(y2 * z1 - y3 * z1 - y1 * z2 + y3 * z2 + y1 * z3 - y2 * z3);
    double k2 = -(-x2 * z1 + x3 * z1 + x1 * z2 - x3 * z2 - x1 * z3 + x2 * z3);
    double k3 = -(x2 * y1 - x3 * y1 - x1 * y2 + x3 * y2 + x1 * y3 - x2 * y3);
    double k0 = -x3 * y2 * z1 + x2 * y3 * z1 + x3 * y1 * z2 - x1 * y3 * z2 - x2 * y1 * z3 + x1 * y2 * z3;
    // Dividing all four coefficients by one value keeps the same plane. The branches below read it
    // as a1*x + b1*y + c1*z = d1, and their 1.0E-10 tests on b1 and c1 then work on a fixed scale.
    double scale = 1.0 / Math.sqrt(k0 * k0 + k1 * k1 + k2 * k2 + k3 * k3);
    double a1 = k1 * scale;
    double b1 = k2 * scale;
    double c1 = k3 * scale;
    double d1 = k0 * scale;

    // Great circle connecting aP1 and aP2
    x1 = aP1.getCosY() * aP1.getCosX();
    y1 = aP1.getCosY() * aP1.getSinX();
    z1 = aP1.getSinY();

    x2 = aP2.getCosY() * aP2.getCosX();
    y2 = aP2.getCosY() * aP2.getSinX();
    z2 = aP2.getSinY();

    // Cross product P1 x P2 is the normal of the great circle plane a2*x + b2*y + c2*z = 0, which
    // passes through the sphere's center.
    double a2 = -(y2 * z1 - y1 * z2);
    double b2 = -(-x2 * z1 + x1 * z2);
    double c2 = -y1 * x2 + x1 * y2;

    // We now have two plane equations: the plane of the circle and the plane of the great circle.
    // Combine them into a quadratic equation for the intersection points on the unit sphere.
    double p1 = -c2 * d1;
    double p2 = b2 * d1;
    // k1, k2 and k0 are reused here for the two-plane system; their values from the first plane
    // are no longer needed.
    k1 = -(a2 * c1 - a1 * c2);
    k2 = -(-a2 * b1 + a1 * b2);
    k0 = b2 * c1 - b1 * c2;

    // Solving both planes for y and z gives y = (p1 + k1*x) / k0 and z = (p2 + k2*x) / k0. Putting
    // these into x² + y² + z² = 1 and multiplying by k0² gives quadA*x² + quadB*x + quadC = 0.
    double quadA = k0 * k0 + k1 * k1 + k2 * k2;
    double quadB = 2 * (p1 * k1 + p2 * k2);
    double quadC = p1 * p1 + p2 * p2 - k0 * k0;
    // With k0 near zero, the roots are taken straight from the line where the planes meet:
    // p0 + s * u and p0 - s * u, and the discriminant is the sign of 1 - |p0|^2.
    double ux = b1 * c2 - c1 * b2, uy = c1 * a2 - a1 * c2, uz = a1 * b2 - b1 * a2, uu = ux * ux + uy * uy + uz * uz;
    double p0x = d1 * (b2 * uz - c2 * uy) / uu, p0y = d1 * (c2 * ux - a2 * uz) / uu, p0z = d1 * (a2 * uy - b2 * ux) / uu;
    double discriminant = Math.abs(k0) < 1.0E-10 ? 1 - p0x * p0x - p0y * p0y - p0z * p0z : quadB * quadB - 4 * quadA * quadC;
    double s = Math.sqrt(discriminant / uu);
    // A negative discriminant means the line where both planes meet misses the unit sphere.
    if (discriminant < 0) {
      return 0;  // No intersection
    }
    // Preparation for second test
    double azim12 = TLcdSphereUtil.forwardAzimuth2D(aP1, aP2);           // azimuth of the segment
    double dist12 = TLcdSphereUtil.greatCircleDistance(aP1, aP2);        // length of the segment

    // Only an exactly zero discriminant takes the single-root path; a tiny positive one goes
    // through the two-root code.
    if (discriminant == 0.0) {
      double rootX = -quadB / (2 * quadA);
      double rootY;
      double rootZ;
      // With k0 near zero, y and z cannot be written in terms of x. Each branch instead sets one
      // coordinate to zero and solves one plane equation for the other.
      if (Math.abs(k0) < 1.0E-10) {
        if (Math.abs(b1) < 1.0E-10 && Math.abs(c1) < 1.0E-10) {
          if (Math.abs(b2) < 1.0E-10) {
            rootY = 0.0;
            rootZ = -a2 * rootX / c2;
          } else {
            rootY = -a2 * rootX / b2;
            rootZ = 0.0;
          }
        } else if (Math.abs(b2) < 1.0E-10 && Math.abs(c2) < 1.0E-10) {
          if (Math.abs(b1) < 1.0E-10) {
            rootY = 0.0;
            rootZ = (d1 - a1 * rootX) / c1;
          } else {
            rootY = (d1 - a1 * rootX) / b1;
            rootZ = 0.0;
          }
        } else if (Math.abs(b1) < 1.0E-10 && Math.abs(b2) < 1.0E-10) {
          if (Math.abs(c2) < 1.0E-10) {
            rootY = 0.0;
            rootZ = (d1 - a1 * rootX) / c1;
          } else {
            rootY = 0.0;
            rootZ = -a2 * rootX / c2;
          }
        } else {
          if (Math.abs(b2) < 1.0E-10) {
            rootY = (d1 - a1 * rootX) / b1;
            rootZ = 0.0;
          } else {
            rootY = -a2 * rootX / b2;
            rootZ = 0.0;
          }
        }
      } else {
        rootY = (p1 + k1 * rootX) / k0;
        rootZ = (p2 + k2 * rootX) / k0;
      }
      // Back to degrees: lon = atan2(y, x), lat = atan(z / sqrt(x² + y²)). For example, (0,
      // 0.7071, 0.7071) gives lon 90 and lat 45.
      llp.move2D(Math.atan2(rootY, rootX) * TLcdConstant.RAD2DEG, Math.atan(rootZ / Math.sqrt(rootX * rootX + rootY * rootY)) * TLcdConstant.RAD2DEG);
      // Get forward azimuth, and check whether it points in the right direction ...
      double fwAz1r = TLcdSphereUtil.forwardAzimuth2D(aP1, llp);
      double dist1r = TLcdSphereUtil.greatCircleDistance(aP1, llp);
      double absDiffAzim = Math.abs(fwAz1r - azim12);
      // && binds before ||. A root is kept if it lies ahead of aP1 along the segment's azimuth
      // (equal within 1.0E-8 radians, or off by a full 2π turn) and no farther than aP2. It is
      // also kept if it coincides with aP1, where the azimuth is undefined. Roots behind aP1 or
      // past aP2 lie on the great circle but not on the segment.
      if ((absDiffAzim < 1.0E-8 || (Math.abs(absDiffAzim - 2 * Math.PI) < 1.0E-8)) && dist1r <= dist12 || dist1r < 1.0E-10) {
        aResult1SFCT.move2D(llp);
        return 1;
      }
      return 0;
    }

    // Accepted roots are packed in order: the first goes to aResult1SFCT, and aResult2SFCT is
    // written only when both roots are accepted.
    int result_count = 0;
    double rootX = (-quadB + Math.sqrt(discriminant)) / (2.0 * quadA);
    double rootY = (p1 + k1 * rootX) / k0;
    double rootZ = (p2 + k2 * rootX) / k0;
    if (Math.abs(k0) < 1.0E-10) {
      rootX = p0x + s * ux;
      rootY = p0y + s * uy;
      rootZ = p0z + s * uz;
    }
    llp.move2D(Math.atan2(rootY, rootX) * TLcdConstant.RAD2DEG, Math.atan(rootZ / Math.sqrt(rootX * rootX + rootY * rootY)) * TLcdConstant.RAD2DEG);
    double fwAz1r = TLcdSphereUtil.forwardAzimuth2D(aP1, llp);
    double dist1r = TLcdSphereUtil.greatCircleDistance(aP1, llp);
    double abs_azimdiff = Math.abs(fwAz1r - azim12);
    if ((abs_azimdiff < 1.0E-8 || (Math.abs(abs_azimdiff - 2 * Math.PI) < 1.0E-8)) && dist1r <= dist12 || dist1r < 1.0E-10) {
      aResult1SFCT.move2D(llp);
      ++result_count;
    }
    rootX = (-quadB - Math.sqrt(discriminant)) / (2 * quadA);
    rootY = (p1 + k1 * rootX) / k0;
    rootZ = (p2 + k2 * rootX) / k0;
    if (Math.abs(k0) < 1.0E-10) {
      rootX = p0x - s * ux;
      rootY = p0y - s * uy;
      rootZ = p0z - s * uz;
    }
    llp.move2D(Math.atan2(rootY, rootX) * TLcdConstant.RAD2DEG, Math.atan(rootZ / Math.sqrt(rootX * rootX + rootY * rootY)) * TLcdConstant.RAD2DEG);
    fwAz1r = TLcdSphereUtil.forwardAzimuth2D(aP1, llp);
    dist1r = TLcdSphereUtil.greatCircleDistance(aP1, llp);
    abs_azimdiff = Math.abs(fwAz1r - azim12);
    if ((abs_azimdiff < 1.0E-8 || (Math.abs(abs_azimdiff - 2 * Math.PI) < 1.0E-8)) && dist1r <= dist12 || dist1r < 1.0E-10) {
      if (result_count == 0) {
        aResult1SFCT.move2D(llp);
      } else {
        aResult2SFCT.move2D(llp);
      }
      ++result_count;
    }
    return result_count;
  }
}
