package com.luciad.internal.view;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;

import org.hiranabe.vecmath.Vector3d;

/**
 * Utility class containing some methods related to intersections which are used in the framework.
 */
public class TLinIntersectionUtil {

  /**
   * Computes the intersection of the ray from r0 through r1 with the sphere of radius {@code aSr} centered at the origin.
   *
   * @return true if the ray intersects the sphere, false otherwise, using the closest intersection in front of the ray origin
   */
  public static boolean raySphereIntersection( // CSOFF
                                               double aR0X,
                                               double aR0Y,
                                               double aR0Z,
                                               double aR1X,
                                               double aR1Y,
                                               double aR1Z,
                                               double aSr,
                                               ILcd3DEditablePoint aIntersectionSFCT
  ) {
    double raydX = aR1X - aR0X;
    double raydY = aR1Y - aR0Y;
    double raydZ = aR1Z - aR0Z;

    double rayDLength = Math.sqrt(raydX * raydX + raydY * raydY + raydZ * raydZ);
    // Below 1e-10 (r0 equal to r1) the direction is left unnormalized to avoid dividing by zero. t
    // is then no longer a distance.
    if (rayDLength > 1e-10) {
      double inv = 1.0 / rayDLength;
      raydX *= inv;
      raydY *= inv;
      raydZ *= inv;
    }

    // Use the equation of a parameterized line:
    // d(dir.dir) + 2t(p0.dir) + (p0.p0-r^2) = 0
    // d = 1 (normalized dir vector)
    // Solve the quadratic equation using the reduced form.
    double B = (aR0X * raydX + aR0Y * raydY + aR0Z * raydZ);
    double C = (aR0X * aR0X + aR0Y * aR0Y + aR0Z * aR0Z) - aSr * aSr;
    // Example: r0=(0,0,-3), r1=(0,0,0) and radius 1 give B=-3, C=8 and D=1. That yields t0=2 and
    // t1=4, so the hit is (0,0,-1).
    double D = B * B - C;

    // A tangent ray (D exactly 0) is reported as no intersection.
    if (D > 0.0) {
      double t0 = -B - Math.sqrt(D);
      double t1 = -B + Math.sqrt(D);

      // Use the nearest intersection that is not behind the ray origin. When the ray originates inside the sphere,
      // only the farthest one is in front of it.
      double t = t0 >= 0 ? t0 : t1;

      if (t < 0) {
        // Negative value means that the sphere is behind the ray. "Outside the sphere and pointing away" in other words.
        return false;
      }

      // With a unit direction, t is the distance from r0 to the hit.
      aIntersectionSFCT.move3D(aR0X + t * raydX, aR0Y + t * raydY, aR0Z + t * raydZ);

      return true;
    } else {
      // there are no intersections
      return false;
    }
  }

  /**
   * Computes the intersections of the ray from r0 through r1 with the sphere of radius {@code aSr} centered at the origin.
   *
   * @return the number of intersections in front of the ray origin: 0, 1 or 2. They are put in order, nearer first: the first in
   * aIntersection0SFCT, the second (if any) in aIntersection1SFCT.
   */
  public static int raySphereIntersections( // CSOFF
                                            double aR0X,
                                            double aR0Y,
                                            double aR0Z,
                                            double aR1X,
                                            double aR1Y,
                                            double aR1Z,
                                            double aSr,
                                            ILcd3DEditablePoint aIntersection0SFCT,
                                            ILcd3DEditablePoint aIntersection1SFCT
  ) {
    double raydX = aR1X - aR0X;
    double raydY = aR1Y - aR0Y;
    double raydZ = aR1Z - aR0Z;

    double rayDLength = Math.sqrt(raydX * raydX + raydY * raydY + raydZ * raydZ);
    if (rayDLength > 1e-10) {
      double inv = 1.0 / rayDLength;
      raydX *= inv;
      raydY *= inv;
      raydZ *= inv;
    }

    // Use the equation of a parameterized line:
    // d(dir.dir) + 2t(p0.dir) + (p0.p0-r^2) = 0
    // d = 1 (normalized dir vector)
    // Solve the quadratic equation using the reduced form.
    double B = (aR0X * raydX + aR0Y * raydY + aR0Z * raydZ);
    double C = (aR0X * aR0X + aR0Y * aR0Y + aR0Z * aR0Z) - aSr * aSr;
    double D = B * B - C;

    if (D > 0.0) {
      double t0 = -B - Math.sqrt(D);
      double t1 = -B + Math.sqrt(D);

      // t0 is never larger than t1.
      int count = 0;
      // When the origin is inside the sphere only t1 is non-negative. The count is then 1, and
      // only aIntersection0SFCT is moved.
      if (t0 >= 0) {
        // The first intersection is in the ray direction.
        aIntersection0SFCT.move3D(aR0X + raydX * t0, aR0Y + raydY * t0, aR0Z + raydZ * t0);
        count++;
      }
      if (t1 >= 0) {
        // The second intersection is in the ray direction.
        (count == 0 ? aIntersection0SFCT : aIntersection1SFCT).move3D(aR0X + raydX * t1, aR0Y + raydY * t1, aR0Z + raydZ * t1);
        count++;
      }
      return count;
    } else {
      // Else there are no intersections.
      return 0;
    }
  }


  /**
   * Returns whether the ray intersects the horizontal plane Z=constant.
   *
   * @return whether the ray intersects the horizontal plane Z=constant.
   */
  public static boolean rayHorizontalPlaneIntersection(ILcdPoint aR0, ILcdPoint aR1, double aPlaneZ, ILcd3DEditablePoint aIntersectionSFCT) {
    // The ray is defined as p - r0 = t * (r1 - r0).  The z-component then becomes
    // "z - r0z = t * (r1z - r0z)".

    double r0x = aR0.getX();
    double r0y = aR0.getY();
    double r0z = aR0.getZ();

    double rdx = aR1.getX() - r0x;
    double rdy = aR1.getY() - r0y;
    double rdz = aR1.getZ() - r0z;

    // Only an exactly horizontal ray is rejected. A nearly horizontal ray gives a very large t.
    if (rdz == 0) { //NOSONAR -- exact match comparison
      // In this case, either the line lies in the plane or it will never intersect it.
      return false;
    }

    // t is measured in units of r1 - r0. Example: r0z=10, r1z=8 and plane 0 give t=5, five segment
    // lengths beyond r0.
    double t = -(r0z - aPlaneZ) / rdz;

    if (t < 0) {
      // Negative value means that the plane is behind the ray.
      return false;
    }

    aIntersectionSFCT.move3D(r0x + t * rdx, r0y + t * rdy, r0z + t * rdz);
    return true;
  }

  /**
   * Computes the intersection between a plane and a 3D line, where the direction of the line has a unit length.
   *
   * @param aPlaneA x component of the plane direction
   * @param aPlaneB y component of the plane direction
   * @param aPlaneC z component of the plane direction
   * @param aPlaneD distance of the plane to the origin in the direction of the plane direction
   * @param aLineOriginX x coordinate of the line
   * @param aLineOriginY y coordinate of the line
   * @param aLineOriginZ z coordinate of the line
   * @param aLineDirX x component of the line direction vector
   * @param aLineDirY y component of the line direction vector
   * @param aLineDirZ z component of the line direction vector
   *
   * @return the length of the line vector to the plane, or {@code Double.MAX_VALUE} if the line is parallel to the plane
   */
  public static double linePlaneIntersectionWithDir(double aPlaneA,
                                                    double aPlaneB,
                                                    double aPlaneC,
                                                    double aPlaneD, // CSOFF
                                                    double aLineOriginX,
                                                    double aLineOriginY,
                                                    double aLineOriginZ,
                                                    double aLineDirX,
                                                    double aLineDirY,
                                                    double aLineDirZ
  ) {
    // This is the dot product of the line direction and the plane normal. Only an exact zero is
    // treated as parallel.
    double denom = (aLineDirX * aPlaneA + aLineDirY * aPlaneB + aLineDirZ * aPlaneC);
    if (denom == 0) { //NOSONAR -- exact match comparison
      return Double.MAX_VALUE;
    }

    double numerator = (aLineOriginX * aPlaneA +
                        aLineOriginY * aPlaneB +
                        aLineOriginZ * aPlaneC +
                        aPlaneD);
    // This solves Ax+By+Cz+D=0 along the line. Normal (0,0,1) with D=-5, origin 0 and direction
    // (0,0,1) gives 5. A negative result means the plane lies behind the origin.
    double length = -numerator / denom;

    return length;
  }

  /**
   * Returns whether the ray intersects the ellipsoid, enlarged by {@code aOffset} along both of its axes.
   *
   * @return whether the ray intersects the enlarged ellipsoid.
   */
  public static boolean rayEllipsoidIntersection(ILcdPoint aR0, // CSOFF
                                                 ILcdPoint aR1,
                                                 ILcdEllipsoid aEllipsoid,
                                                 double aOffset,
                                                 ILcd3DEditablePoint aIntersectionSFCT
  ) {
    // If an ellipsoid is transformed by means of
    // scaling to match a sphere with radius 1, the intersection
    // can easily be calculated if we first map the
    // ray to sphere coordinates and then map the intersection  back
    // to ellipsoid space.

    // Pick x (or y) to scale the x and y of the ellipsoid.
    double scale_xy = aEllipsoid.getA() + aOffset;

    // The z size of the ellipsoid needs to be scaled in a way that matches the radius of the sphere.
    double scale_z = aEllipsoid.getB() + aOffset;

    // Coordinates of the ray transformed to sphere space.
    double sphereR0x = aR0.getX() / scale_xy;
    // Dividing x and y by one semi-axis and z by the other maps the enlarged ellipsoid onto the
    // unit sphere. aOffset 0 gives the ellipsoid itself.
    double sphereR0y = aR0.getY() / scale_xy;
    double sphereR0z = aR0.getZ() / scale_z;
    double sphereR1x = aR1.getX() / scale_xy;
    double sphereR1y = aR1.getY() / scale_xy;
    double sphereR1z = aR1.getZ() / scale_z;

    // Call this method with sphere coordinates and of course a radius of 1.
    boolean hit = raySphereIntersection(sphereR0x, sphereR0y, sphereR0z, sphereR1x, sphereR1y, sphereR1z, 1.0, aIntersectionSFCT);

    // The scaling is affine, so points keep their order along the ray. The nearest hit in sphere
    // space is also the nearest hit on the ellipsoid.
    if (hit) {
      // Moving back to ellipsoid space: only multiply by the same scale factors.
      aIntersectionSFCT.move3D(aIntersectionSFCT.getX() * scale_xy, aIntersectionSFCT.getY() * scale_xy, aIntersectionSFCT.getZ() * scale_z);
    }

    return hit;
  }

  /**
   * Computes the intersections of the ray with the ellipsoid, enlarged by {@code aOffset} along both of its axes.
   *
   * @return number of intersections, intersections are put in Intersection0SFCT and Intersection1SFCT, where Intersection0SFCT is located before
   * Intersection1SFCT in the ray direction.
   */
  public static int rayEllipsoidIntersections(ILcdPoint aR0, ILcdPoint aR1, ILcdEllipsoid aEllipsoid, double aOffset, ILcd3DEditablePoint aIntersection0SFCT, ILcd3DEditablePoint aIntersection1SFCT // CSOFF
  ) {
    // If an ellipsoid is transformed by means of
    // scaling to match a sphere with radius 1, the intersection
    // can easily be calculated if we first map the
    // ray to sphere coordinates and then map the intersection  back
    // to ellipsoid space.

    // Pick x (or y) to scale the x and y of the ellipsoid.
    double scale_xy = aEllipsoid.getA() + aOffset;

    // The z size of the ellipsoid needs to be scaled in a way that matches the radius of the sphere.
    double scale_z = aEllipsoid.getB() + aOffset;

    // Coordinates of the ray transformed to sphere space.
    double sphereR0x = aR0.getX() / scale_xy;
    // Same mapping to the unit sphere as in the single-hit variant, so both variants agree for the
    // same offset.
    double sphereR0y = aR0.getY() / scale_xy;
    double sphereR0z = aR0.getZ() / scale_z;
    double sphereR1x = aR1.getX() / scale_xy;
    double sphereR1y = aR1.getY() / scale_xy;
    double sphereR1z = aR1.getZ() / scale_z;

    // Call this method with sphere coordinates and of course a radius of 1.
    int count = raySphereIntersections(sphereR0x, sphereR0y, sphereR0z, sphereR1x, sphereR1y, sphereR1z, 1.0, aIntersection0SFCT, aIntersection1SFCT);

    if (count >= 1) {
      // Moving back to ellipsoid space: only multiply by the same scale factors.
      aIntersection0SFCT.move3D(aIntersection0SFCT.getX() * scale_xy, aIntersection0SFCT.getY() * scale_xy, aIntersection0SFCT.getZ() * scale_z);
    }
    if (count == 2) {
      aIntersection1SFCT.move3D(aIntersection1SFCT.getX() * scale_xy, aIntersection1SFCT.getY() * scale_xy, aIntersection1SFCT.getZ() * scale_z);
    }

    return count;
  }

  /**
   * Determines the intersection between a ray and an ellipsoid, taking into account a maximum intersection distance of the resulting point to the
   * ray origin that is allowed.
   *
   * @param aR0                     start point of the ray.
   * @param aR1                     end point of the ray.
   * @param aEllipsoid              the ellipsoid to intersect the ray with.
   * @param aScaleFactor            the scale for uniform scaling of the ellipsoid, around the globe origin.
   * @param aMaxDistanceFromR0      the distance from the ray origin r0 beyond which the resulting point is pulled back towards r0.
   * @param aIntersectionSFCT       the resulting intersection point.
   *
   * @return whether the ray intersects the scaled ellipsoid.
   */
  public static boolean rayEllipsoidIntersection(ILcdPoint aR0, // CSOFF
                                                 ILcdPoint aR1,
                                                 ILcdEllipsoid aEllipsoid,
                                                 double aScaleFactor,
                                                 double aMaxDistanceFromR0,
                                                 ILcd3DEditablePoint aIntersectionSFCT
  ) {
    // If an ellipsoid is transformed by means of
    // scaling to match a sphere with radius 1, the intersection
    // can easily be calculated if we first map the
    // ray to sphere coordinates and then map the intersection  back
    // to ellipsoid space.

    // Pick x (or y) to scale the x and y of the ellipsoid.
    double scale_xy = aScaleFactor * aEllipsoid.getA();

    // The z size of the ellipsoid needs to be scaled in a way that matches the radius of the sphere.
    double scale_z = aScaleFactor * aEllipsoid.getB();

    // Coordinates of the ray transformed to sphere space.
    double sphereR0x = aR0.getX() / scale_xy;
    // Unlike the offset variant, this scale is multiplicative. A factor of 1 is the ellipsoid
    // itself, and 0 would divide by zero.
    double sphereR0y = aR0.getY() / scale_xy;
    double sphereR0z = aR0.getZ() / scale_z;
    double sphereR1x = aR1.getX() / scale_xy;
    double sphereR1y = aR1.getY() / scale_xy;
    double sphereR1z = aR1.getZ() / scale_z;

    // Call this method with sphere coordinates and of course a radius of 1.
    boolean hit = raySphereIntersection(sphereR0x, sphereR0y, sphereR0z, sphereR1x, sphereR1y, sphereR1z, 1.0, aIntersectionSFCT);

    if (hit) {
      // Moving back to ellipsoid space: only multiply by the same scale factors.
      aIntersectionSFCT.move3D(aIntersectionSFCT.getX() * scale_xy, aIntersectionSFCT.getY() * scale_xy, aIntersectionSFCT.getZ() * scale_z);

      // The constraint is applied after mapping back, so aMaxDistanceFromR0 is in the same units
      // as aR0.
      constrainPointByDistance(aR0, aIntersectionSFCT, aMaxDistanceFromR0);
    }

    return hit;
  }

  /**
   * Pulls a point that lies farther than {@code aMaxDistance} from base point p0 back towards p0, along the original
   * connection line between p0 and the point. The resulting distance grows asymptotically towards four times
   * {@code aMaxDistance} as the original distance grows.
   *
   * @param aBasePoint the base point of the ray.
   * @param aPointSFCT the resulting point, and the initial point that needs to be constrained along the original ray between p0 and p1.
   * @param aMaxDistance the distance from the base point beyond which the point is pulled back; nothing happens if it is not positive.
   */
  public static void constrainPointByDistance(ILcdPoint aBasePoint, ILcd3DEditablePoint aPointSFCT, double aMaxDistance) {
    double dx = aPointSFCT.getX() - aBasePoint.getX();
    double dy = aPointSFCT.getY() - aBasePoint.getY();
    double dz = aPointSFCT.getZ() - aBasePoint.getZ();

    double d = Math.sqrt(dx * dx + dy * dy + dz * dz);

    if (aMaxDistance > 0 && d > aMaxDistance) {
      double e = d - aMaxDistance;
      // At d equal to aMaxDistance, u is 1, so the pull-back starts without a jump. Example: max
      // 100 and d 200 give e=100, u=0.8 and a new distance of 160.
      double u = (1 / (1 + 0.25 * (e / aMaxDistance)));

      aPointSFCT.move3D(aBasePoint.getX() + dx * u, aBasePoint.getY() + dy * u, aBasePoint.getZ() + dz * u);
    }
  }

  /**
   * Finds the first t such that ray(r0,r1)=r0+t*(r1-r0) intersects the given bounds.
   *
   * @param aRayOrigin      starting point of the ray
   * @param aRayDestination endpoint of the ray
   * @param aBounds         the bounds of which the intersection is to be determined.
   * @param aTMin           {@code double[]} of size 1 in which the result should be put
   *
   * @return {@code true} if the ray intersects with the given bounds. If the ray does not intersect the shape in question, the value
   * {@code aTMin[0]} has to be ignored. If the origin lies inside the bounds, {@code aTMin[0]} is {@code -Double.MAX_VALUE}.
   */
  public static boolean rayBoundsIntersection(ILcdPoint aRayOrigin, ILcdPoint aRayDestination, ILcdBounds aBounds, double[] aTMin) {
    // With this direction, t=1 is the destination and t=0 the origin.
    TLcdXYZPoint dir = new TLcdXYZPoint(aRayDestination.getX() - aRayOrigin.getX(), aRayDestination.getY() - aRayOrigin.getY(), aRayDestination.getZ() - aRayOrigin.getZ());
    return rayBoundsIntersectionWithDir(aRayOrigin, dir, aBounds, aTMin);
  }

  /**
   * Finds the first t such that ray(r0,t*dir)=r0+t*dir intersects the given bounds.
   *
   * @param aRayOrigin starting point of the ray
   * @param aRayDir    direction of the ray.
   * @param aBounds    the bounds of which the intersection is to be determined.
   * @param aTMin      {@code double[]} of size 1 in which the result should be put.
   *
   * @return {@code true} if the ray intersects with the given bounds. If the ray does not intersect the shape in question, the value
   * {@code aTMin[0]} has to be ignored. If the origin lies inside the bounds, {@code aTMin[0]} is {@code -Double.MAX_VALUE}.
   */
  public static boolean rayBoundsIntersectionWithDir(ILcdPoint aRayOrigin, ILcdPoint aRayDir, ILcdBounds aBounds, double[] aTMin) {
    // An origin inside the bounds is reported at once with -Double.MAX_VALUE, so callers can tell
    // it apart from a real entry point.
    if (aBounds.contains3D(aRayOrigin)) {
      aTMin[0] = -Double.MAX_VALUE;
      return true;
    }

    double x0 = aBounds.getMinX();
    double x1 = aBounds.getMaxX();
    double y0 = aBounds.getMinY();
    double y1 = aBounds.getMaxY();
    double z0 = aBounds.getMinZ();
    double z1 = aBounds.getMaxZ();

    double origX = aRayOrigin.getX();
    double origY = aRayOrigin.getY();
    double origZ = aRayOrigin.getZ();

    double dirX = aRayDir.getX();
    double dirY = aRayDir.getY();
    double dirZ = aRayDir.getZ();

    double tNear = -Double.MAX_VALUE;
    double tFar = Double.MAX_VALUE;

    double t0, t1;

    // A zero direction component divides to ±Infinity, so that axis does not narrow the range
    // unless the origin is outside its slab. An origin exactly on a slab face gives NaN.
    // Comparisons with NaN are false, so tNear and tFar are unchanged.
    t0 = (x0 - origX) / dirX;
    t1 = (x1 - origX) / dirX;
    if (t0 > t1) {
      double temp = t0;
      t0 = t1;
      t1 = temp;
    }
    tNear = t0 > tNear ? t0 : tNear;
    tFar = t1 < tFar ? t1 : tFar;

    t0 = (y0 - origY) / dirY;
    t1 = (y1 - origY) / dirY;
    if (t0 > t1) {
      double temp = t0;
      t0 = t1;
      t1 = temp;
    }
    tNear = t0 > tNear ? t0 : tNear;
    tFar = t1 < tFar ? t1 : tFar;

    t0 = (z0 - origZ) / dirZ;
    t1 = (z1 - origZ) / dirZ;
    if (t0 > t1) {
      double temp = t0;
      t0 = t1;
      t1 = temp;
    }
    tNear = t0 > tNear ? t0 : tNear;
    tFar = t1 < tFar ? t1 : tFar;

    aTMin[0] = tNear;

    // The ray meets the box only if the latest slab entry comes no later than the earliest slab
    // exit, and that exit is not behind the origin.
    return tNear <= tFar && tFar >= 0;
  }

  /**
   * Returns the distance to the horizon, within a sphere of globeRadius radius centered at the origin, viewed from eye.
   */
  private static double horizonDistance(ILcdPoint aEyePoint, // CSOFF
                                        double aGlobeRadius
  ) {
    double R = aGlobeRadius; // radius
    TLcdXYZPoint origin = new TLcdXYZPoint(0, 0, 0);
    double eyeD = TLcdCartesian.distance3D(origin, aEyePoint);
    // An eye inside the sphere gives a height of 0 and therefore a horizon distance of 0.
    double h = Math.max(0, eyeD - R); // height of the eye above the sphere
    // This is the tangent length sqrt((R+h)^2 - R^2). Example: R=3 and the eye at distance 5 give
    // h=2 and a distance of 4.
    return Math.sqrt(2 * R * h + h * h); // pythagoras
  }

  /**
   * Puts the point on the horizon in direction aPoint.
   */
  public static void moveToHorizon(ILcdPoint aEyePoint, double aRadius, ILcd3DEditablePoint aPointSFCT) {
    // let's denote e = eye position, p = initial point, d = normalized (p-e),
    // i = intersection point between ray(e,d) and sphere of aRadius radius that has
    // center in origin.
    Vector3d start = new Vector3d(aEyePoint.getX(), aEyePoint.getY(), aEyePoint.getZ());
    double startR = start.length();
    // A negative height is clamped to 0, so an eye inside the sphere starts from its own position.
    double h = Math.max(0, startR - aRadius); // height of the eye above the sphere
    Vector3d ray = new Vector3d(aPointSFCT.getX() - aEyePoint.getX(), aPointSFCT.getY() -
                                                                      aEyePoint
                                                                              .getY(),
                                aPointSFCT.getZ() - aEyePoint.getZ());
    ray.normalize();

    Vector3d outDir = new Vector3d(start);
    outDir.normalize();
    Vector3d rightDir = new Vector3d();
    // rightDir is perpendicular to the plane through the origin, the eye and the ray. The ray must
    // not be parallel to the eye direction, or this cross product is zero and has no direction.
    rightDir.cross(ray, outDir);
    rightDir.normalize();

    Vector3d tangVec = new Vector3d();
    // tangVec lies in that plane, perpendicular to the eye direction and on the side the ray
    // points to.
    tangVec.cross(outDir, rightDir);
    tangVec.normalize();
    tangVec.scale(horizonDistance(aEyePoint, aRadius));
    Vector3d altVec = new Vector3d(outDir);
    altVec.normalize();
    altVec.scale(h);
    Vector3d horizonPoint = new Vector3d(start);
    horizonPoint.sub(altVec);
    horizonPoint.add(tangVec);
    // The final normalize and scale put the result exactly on the sphere of aRadius.
    horizonPoint.normalize();
    horizonPoint.scale(aRadius);
    aPointSFCT.move3D(horizonPoint.x, horizonPoint.y, horizonPoint.z);
  }
}
