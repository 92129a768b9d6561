package com.luciad.internal.view;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.view.ILcdXYZWorldReference;

import java.util.Vector;

import org.hiranabe.vecmath.Vector3d;

/**
 * This class provides methods for intersection tests and, if applicable, intersection computations.
 * <p/>
 * <b>Implementation notes:</b>
 * <p/>
 * All tests assume a Carthesian coordinate system, with X-, Y- and Z-values.
 *
 */
public class TLinIntersectionUtil {

  /** Constructs a new <code>TLinIntersectionUtil</code>. */
  private TLinIntersectionUtil() {
  }

  /**
   * Threshold below which a cross product or field of view counts as degenerate in
   * computeViewGlobeIntersection.
   */
  private static final double TOLERANCE = 0.000001;

  /**
   * Tests for an intersection between a ray and a sphere. If <code>true</code> is returned, aIntersectionSFCT will
   * be an intersection point.
   *
   * @param aR0                start point of the ray.
   * @param aR1                end point of the ray.
   * @param aSr                the radius of the sphere. The sphere's center is assumed to be at (0, 0, 0).
   * @param aIntersectionSFCT  an intersection point, or a non-intersection point; this parameter's coordinates are set
   *                           when this method returns <code>true</code>.
   * @return <code>true</code> if there is an intersection point; <code>false</code> otherwise.
   */
  public static boolean raySphereIntersection( ILcdPoint aR0, ILcdPoint aR1, double aSr, ILcd3DEditablePoint aIntersectionSFCT ) {
    return raySphereIntersection( aR0.getX(), aR0.getY(), aR0.getZ(),
                                  aR1.getX(), aR1.getY(), aR1.getZ(), aSr, aIntersectionSFCT );
  }

  /**
   * Tests for an intersection between a ray and a sphere. If the method returns <code>true</code>,
   * aIntersectionSFCT will be an intersection point.
   *
   * @param aR0X               start ray X-coordinate.
   * @param aR0Y               start ray Y-coordinate.
   * @param aR0Z               start ray Z-coordinate.
   * @param aR1X               end ray X-coordinate.
   * @param aR1Y               end ray Y-coordinate.
   * @param aR1Z               end ray Z-coordinate.
   * @param aSr                the radius of the sphere. The sphere's center is assumed to be at (0, 0, 0).
   * @param aIntersectionSFCT  an intersection point, or a non-intersection point; this parameter's coordinates are set
   *                           when this method returns <code>true</code>.
   * @return <code>true</code> if there is an intersection point; <code>false</code> otherwise.
   */
  public static boolean raySphereIntersection( double aR0X, double aR0Y, double aR0Z, double aR1X, double aR1Y, double aR1Z, double aSr, ILcd3DEditablePoint aIntersectionSFCT ) {
    // Ray = aR0 + directionVector
    // (directionVector is normalized below)
    // Sphere = (x-cx)^2+(y-cy)^2+(z-cz)^2-sr^2 = 0
    // (cx, cy, cz) is the center of the sphere

    double raydX = aR1X - aR0X;
    double raydY = aR1Y - aR0Y;
    double raydZ = aR1Z - aR0Z;
    // The direction is normalized so the quadratic below has leading coefficient 1 and t measures
    // distance from aR0. If aR0 and aR1 lie within 1e-10 of each other, the tiny difference vector
    // is kept unnormalized.
    double rayDLength = Math.sqrt( raydX * raydX + raydY * raydY + raydZ * raydZ );
    if ( rayDLength > 0.0000000001 ) {
      double inv = 1.0 / rayDLength;
      raydX *= inv;
      raydY *= inv;
      raydZ *= inv;
    }
    // The center is assumed to be at (0,0,0)
    double B = aR0X * raydX + aR0Y * raydY + aR0Z * raydZ;
    // With a unit direction, |R0 + t*d|^2 = r^2 becomes t^2 + 2*B*t + C = 0, so the roots are -B ±
    // sqrt(B^2 - C). Example: aR0 = (0,0,-3), aR1 = (0,0,0), r = 1 gives B = -3, C = 8, D = 1, t0
    // = 2, t1 = 4, and the hit is (0,0,-1).
    double C = aR0X * aR0X + aR0Y * aR0Y + aR0Z * aR0Z - aSr * aSr;
    double D = B * B - C;// Discriminant
    // Strictly positive: a ray that only touches the sphere (D == 0) is reported as a miss.
    if ( D > 0 ) {
      // Compute the smallest of a positive, or the largest positive
      double t0 = -B - Math.sqrt( D );
      double t1 = -B + Math.sqrt( D );
      double t;
      // t0 <= t1 always holds. If t0 < 0 <= t1, aR0 is inside the sphere and the exit point is
      // returned. If both are negative, the sphere lies behind aR0.
      if ( t0 >= 0 ) {
        t = t0;
      } else {
        t = t1;
      }
      if ( t < 0 ) {
        return false;
      }
      // t is a distance along the unit direction, so the point may lie beyond aR1; only the start
      // of the ray bounds it.
      aIntersectionSFCT.move3D( aR0X + t * raydX, aR0Y + t * raydY, aR0Z + t * raydZ );
      return true;
    }
    return false;
  }

  /**
   * Tests for an intersection between the given ray and a sphere, and, if a valid intersection is found, the code sets
   * the given ILcd3DEditablePoint objects and returns the number of found intersections.
   *
   * @param aR0                   start point of the ray.
   * @param aR1                   end point of the ray.
   * @param aSr                   the radius of the sphere. The sphere's center is assumed to be at (0, 0, 0).
   * @param aIntersection0SFCT    one of the (at most) two intersection points; this parameter's coordinates are set
   *                              when the method returns a non-zero value.
   * @param aIntersection1SFCT    one of the (at most) two intersection points; this parameter's coordinates are set
   *                              when the method returns 2.
   * @return the number of intersection points, 0, 1 or 2.
   */
  public static int raySphereIntersections( ILcdPoint aR0, ILcdPoint aR1, double aSr,
                                            ILcd3DEditablePoint aIntersection0SFCT,
                                            ILcd3DEditablePoint aIntersection1SFCT ) {

    return raySphereIntersections( aR0.getX(), aR0.getY(), aR0.getZ(),
                                   aR1.getX(), aR1.getY(), aR1.getZ(), aSr, aIntersection0SFCT, aIntersection1SFCT );
  }

  /**
   * Tests for an intersection between the given ray and a sphere, and, if a valid intersection is found, the code sets
   * the given ILcd3DEditablePoint objects and returns the number of found intersections.
   *
   * @param aR0X                  start ray X-coordinate.
   * @param aR0Y                  start ray Y-coordinate.
   * @param aR0Z                  start ray Z-coordinate.
   * @param aR1X                  end ray X-coordinate.
   * @param aR1Y                  end ray Y-coordinate.
   * @param aR1Z                  end ray Z-coordinate.
   * @param aSr                   the radius of the sphere. The sphere's center is assumed to be at (0, 0, 0).
   * @param aIntersection0SFCT    one of the (at most) two intersection points; this parameter's coordinates are set
   *                              when the method returns a non-zero value.
   * @param aIntersection1SFCT    one of the (at most) two intersection points; this parameter's coordinates are set
   *                              when the method returns 2.
   * @return the number of intersection points, 0, 1 or 2.
   */
  public static int raySphereIntersections( double aR0X, double aR0Y, double aR0Z,
                                            double aR1X, double aR1Y, double aR1Z, double aSr,
                                            ILcd3DEditablePoint aIntersection0SFCT,
                                            ILcd3DEditablePoint aIntersection1SFCT ) {

    // Ray = aR0 + directionVector
    // (directionVector is normalized below)
    // Sphere = (x-cx)^2+(y-cy)^2+(z-cz)^2-sr^2 = 0
    // (cx, cy, cz) is the center of the sphere

    double raydX = aR1X - aR0X;
    double raydY = aR1Y - aR0Y;
    double raydZ = aR1Z - aR0Z;
    double rayDLength = Math.sqrt( raydX * raydX + raydY * raydY + raydZ * raydZ );
    if ( rayDLength > 0.0000000001 ) {
      double inv = 1.0 / rayDLength;
      raydX *= inv;
      raydY *= inv;
      raydZ *= inv;
    }
    // The center is supposed to be at (0,0,0)
    double B = aR0X * raydX + aR0Y * raydY + aR0Z * raydZ;
    double C = aR0X * aR0X + aR0Y * aR0Y + aR0Z * aR0Z - aSr * aSr;
    double D = B * B - C;// Discriminant
    if ( D > 0 ) {
      double t0 = -B - Math.sqrt( D );
      double t1 = -B + Math.sqrt( D );
      int count = 0;
      // Only roots at or ahead of aR0 are written and counted. t0 goes to the first point and t1
      // to the second, or to the first when t0 lies behind aR0.
      if ( t0 >= 0 ) {
        aIntersection0SFCT.move3D( aR0X + raydX * t0, aR0Y + raydY * t0, aR0Z + raydZ * t0 );
        count++;
      }
      if ( t1 >= 0 ) {
        ( count == 0 ? aIntersection0SFCT : aIntersection1SFCT ).move3D( aR0X + raydX * t1, aR0Y + raydY * t1, aR0Z + raydZ * t1 );
        count++;
      }
      return count;
    }
    return 0;
  }

  /**
   * Tests for an intersection between line, given by two points, and a sphere, and, if a valid intersection is found,
   * the code sets the given ILcd3DEditablePoint objects and returns true.
   *
   * @param aR0X                  start ray X-coordinate.
   * @param aR0Y                  start ray Y-coordinate.
   * @param aR0Z                  start ray Z-coordinate.
   * @param aR1X                  end ray X-coordinate.
   * @param aR1Y                  end ray Y-coordinate.
   * @param aR1Z                  end ray Z-coordinate.
   * @param aSr                   the radius of the sphere. The sphere's center is assumed to be at (0, 0, 0).
   * @param aIntersection0SFCT    one of the two intersection points; this parameter's coordinates are set
   *                              when the method returns <code>true</code>.
   * @param aIntersection1SFCT    one of the two intersection points; this parameter's coordinates are set
   *                              when the method returns <code>true</code>.
   * @return the {@code true} if intersections exist, {@code false} otherwise.
   */
  public static boolean lineSphereIntersections( double aR0X, double aR0Y, double aR0Z,
                                                 double aR1X, double aR1Y, double aR1Z, double aSr,
                                                 ILcd3DEditablePoint aIntersection0SFCT,
                                                 ILcd3DEditablePoint aIntersection1SFCT ) {

    // Ray = aR0 + directionVector
    // (directionVector is normalized below)
    // Sphere = (x-cx)^2+(y-cy)^2+(z-cz)^2-sr^2 = 0
    // (cx, cy, cz) is the center of the sphere

    double raydX = aR1X - aR0X;
    double raydY = aR1Y - aR0Y;
    double raydZ = aR1Z - aR0Z;
    double rayDLength = Math.sqrt( raydX * raydX + raydY * raydY + raydZ * raydZ );
    if ( rayDLength > 0.0000000001 ) {
      double inv = 1.0 / rayDLength;
      raydX *= inv;
      raydY *= inv;
      raydZ *= inv;
    }
    // The center is supposed to be at (0,0,0)
    double B = aR0X * raydX + aR0Y * raydY + aR0Z * raydZ;
    double C = aR0X * aR0X + aR0Y * aR0Y + aR0Z * aR0Z - aSr * aSr;
    double D = B * B - C;// Discriminant
    if ( D > 0 ) {
      double t0 = -B - Math.sqrt( D );
      double t1 = -B + Math.sqrt( D );

      // Both roots are written whatever their sign, because the line extends both ways. Point 0
      // always has the smaller parameter, so it comes first in the direction from aR0 to aR1.
      aIntersection0SFCT.move3D( aR0X + raydX * t0, aR0Y + raydY * t0, aR0Z + raydZ * t0 );
      aIntersection1SFCT.move3D( aR0X + raydX * t1, aR0Y + raydY * t1, aR0Z + raydZ * t1 );
      return true;
    }
    return false;
  }

  /**
   * Tests for an intersection between a line segment and a sphere.
   *
   * @param aR0  start point of the line segment.
   * @param aR1  end point of the line segment.
   * @param aSr  the radius of the sphere. The sphere's center is assumed to be at (0, 0, 0).
   *
   * @return <code>true</code> if the line segment intersects the sphere; <code>false</code> otherwise.
   */
  public static boolean lineSegmentSphereIntersection( ILcdPoint aR0, ILcdPoint aR1, double aSr ) {
    // Ray = aR0 + directionVector
    // (directionVector is normalized below)
    // Sphere = (x-cx)^2+(y-cy)^2+(z-cz)^2-sr^2 = 0

    double r0X = aR0.getX();
    double r0Y = aR0.getY();
    double r0Z = aR0.getZ();

    double raydX = aR1.getX() - r0X;
    double raydY = aR1.getY() - r0Y;
    double raydZ = aR1.getZ() - r0Z;
    double rayDLength = Math.sqrt( raydX * raydX + raydY * raydY + raydZ * raydZ );

    if ( rayDLength > 0.0000000001 ) {
      double inv = 1.0 / rayDLength;
      raydX *= inv;
      raydY *= inv;
      raydZ *= inv;
    }
    // The center is supposed to be at (0,0,0)
    double B = r0X * raydX + r0Y * raydY + r0Z * raydZ;
    double C = r0X * r0X + r0Y * r0Y + r0Z * r0Z - aSr * aSr;
    double D = B * B - C;// Discriminant
    if ( D > 0 ) {
      // Compute the smallest of a positive, or the largest positive
      double t0 = -B - Math.sqrt( D );
      double t1 = -B + Math.sqrt( D );
      double t;
      if ( t0 >= 0 ) {
        t = t0;
      } else {
        t = t1;
      }
      // Because the direction has unit length, t is a distance and the segment ends at t ==
      // rayDLength. Only surface crossings count, so a segment lying wholly inside the sphere has
      // t1 beyond rayDLength and yields false. Example: aR0 = (0,0,-3), aR1 = (0,0,-1.5), r = 1
      // gives a length of 1.5 and t = 2, so the result is false.
      return t >= 0 && t <= rayDLength;
    }
    return false;
  }

  /**
   * Tests for an intersection between a ray and a horizontal plane.
   * <code>false</code> will be returned if the ray is parallel to the plane, also when it lies in the plane.
   *
   * @param aR0                the ray's start point.
   * @param aR1                the ray's end point.
   * @param aPlaneZ            the z-coordinate of the plane.
   * @param aIntersectionSFCT  if <code>true</code> is returned, this parameter is the intersection point.
   *
   * @return <code>true</code> if the ray intersects the plane property; <code>false</code> otherwise.
   */
  public static boolean rayHorizontalPlaneIntersection( ILcdPoint aR0, ILcdPoint aR1, double aPlaneZ, ILcd3DEditablePoint aIntersectionSFCT ) {
    double r0x = aR0.getX();
    double r0y = aR0.getY();
    double r0z = aR0.getZ();
    double rdx = aR1.getX() - r0x;
    double rdy = aR1.getY() - r0y;
    double rdz = aR1.getZ() - r0z;

    // Only an exactly horizontal direction is rejected, which covers both rays parallel to the
    // plane and rays lying in it.
    if ( rdz == 0.0 ) {
      return false;
    }

    //Compute and check the parameter
    double t = -( r0z - aPlaneZ ) / rdz;
    // The direction is not normalized, so t == 1 lands on aR1 and larger t lies beyond it.
    // Negative t means the plane is behind aR0. Example: r0z = 10, r1z = 5 and a plane at 0 give
    // rdz = -5 and t = 2.
    if ( t < 0 ) {
      return false;
    }
    aIntersectionSFCT.move3D( r0x + t * rdx, r0y + t * rdy, r0z + t * rdz );
    return true;
  }

  /**
   * Tests for an intersection between a plane going through aPlanePoint and having an aPlaneNormal a ray defined by
   * aRayOrigin and aRayDestination. It returns true if an intersection can be computed.
   *
   * @param aPlaneNormal       the normal of the intersection plane.
   * @param aPlanePoint        a point of the intersection plane.
   * @param aRayOrigin         the ray's origin.
   * @param aRayDestination    a point on the ray.
   * @param aIntersectionSFCT  if <code>true</code> is returned, this parameter is the intersection point.
   *
   * @return <code>true</code> if an intersection point exists, <code>false</code> otherwise.
   *
   */
  public static boolean rayPlaneIntersection( ILcdPoint aPlaneNormal, ILcdPoint aPlanePoint, ILcdPoint aRayOrigin, ILcdPoint aRayDestination, ILcd3DEditablePoint aIntersectionSFCT ) {
    //Ax+Bx+Cz+D = 0
    double planeA = aPlaneNormal.getX();
    double planeB = aPlaneNormal.getY();
    double planeC = aPlaneNormal.getZ();
    // For a plane through aPlanePoint with normal (A,B,C), D = -(normal · point), so that point
    // satisfies Ax+By+Cz+D = 0. The normal need not have unit length, since only the ratio in
    // linePlaneIntersectionWithDir matters.
    double planeD = -( aPlanePoint.getX() * planeA + aPlanePoint.getY() * planeB + aPlanePoint.getZ() * planeC );
    return rayPlaneIntersection( aRayOrigin, aRayDestination, planeA, planeB, planeC, planeD, aIntersectionSFCT );
  }

  /**
   * Tests for an intersection between a plane going through aPlanePoint and having aPlaneNormal, and a line defined by
   * aRayOrigin and aRayDestination. It returns true if an intersection can be computed.
   *
   * @param aPlaneNormal       the normal of the intersection plane.
   * @param aPlanePoint        a point of the intersection plane.
   * @param aRayOrigin         one of the points defining the line.
   * @param aRayDestination    one of the points defining the line.
   * @param aIntersectionSFCT  if <code>true</code> is returned, this parameter is the intersection point.
   *
   * @return <code>true</code> if an intersection point exists, <code>false</code> otherwise.
   *
   */
  public static boolean linePlaneIntersection( ILcdPoint aPlaneNormal, ILcdPoint aPlanePoint, ILcdPoint aRayOrigin, ILcdPoint aRayDestination, ILcd3DEditablePoint aIntersectionSFCT ) {
    //Ax+Bx+Cz+D = 0
    double planeA = aPlaneNormal.getX();
    double planeB = aPlaneNormal.getY();
    double planeC = aPlaneNormal.getZ();
    double planeD = -( aPlanePoint.getX() * planeA + aPlanePoint.getY() * planeB + aPlanePoint.getZ() * planeC );
    return linePlaneIntersection( aRayOrigin, aRayDestination, planeA, planeB, planeC, planeD, aIntersectionSFCT );
  }

  /**
   * Tests for an intersection between the given ray and plane. It returns true if an intersection can be computed.
   *
   * @param aR0                the ray's origin point.
   * @param aR1                a point on the ray.
   * @param aPlane             an array containing A, B, C and D, the parameters defining the plane, Ax + Bx + Cz + D
   *                           = 0.
   * @param aIntersectionSFCT  if <code>true</code> is returned, this parameter is the intersection point.
   *
   * @return <code>true</code> if an intersection point exists, <code>false</code> otherwise.
   *
   */
  public static boolean rayPlaneIntersection( ILcdPoint aR0, ILcdPoint aR1, double[] aPlane, ILcd3DEditablePoint aIntersectionSFCT ) {
    //Ax+Bx+Cz+D = 0
    return rayPlaneIntersection( aR0, aR1, aPlane[ 0 ], aPlane[ 1 ], aPlane[ 2 ], aPlane[ 3 ], aIntersectionSFCT );
  }

  /**
   * Tests for an intersection between the given ray and plane. It returns true if an intersection can be computed.
   *
   * @param aR0                the ray's origin point.
   * @param aR1                a point on the ray.
   * @param aPlaneA            the A parameter defining the plane, Ax + Bx + Cz + D = 0.
   * @param aPlaneB            the B parameter defining the plane, Ax + Bx + Cz + D = 0.
   * @param aPlaneC            the C parameter defining the plane, Ax + Bx + Cz + D = 0.
   * @param aPlaneD            the D parameter defining the plane, Ax + Bx + Cz + D = 0.
   * @param aIntersectionSFCT  if <code>true</code> is returned, this parameter is the intersection point.
   *
   * @return <code>true</code> if an intersection point exists, <code>false</code> otherwise.
   *
   */
  public static boolean rayPlaneIntersection( ILcdPoint aR0, ILcdPoint aR1, double aPlaneA, double aPlaneB, double aPlaneC, double aPlaneD, ILcd3DEditablePoint aIntersectionSFCT ) {
    //Ax+Bx+Cz+D = 0
    double r0x = aR0.getX();
    double r0y = aR0.getY();
    double r0z = aR0.getZ();
    double rdx = aR1.getX() - r0x;
    double rdy = aR1.getY() - r0y;
    double rdz = aR1.getZ() - r0z;
    double t = linePlaneIntersectionWithDir( aPlaneA, aPlaneB, aPlaneC, aPlaneD, r0x, r0y, r0z, rdx, rdy, rdz );
    // t is measured in units of the unnormalized aR0 to aR1 vector. Double.MAX_VALUE is the
    // parallel sentinel and must be tested by equality. Negative t lies behind the origin.
    if ( t < 0 || t == Double.MAX_VALUE ) {
      return false;
    }
    //Compute the intersection for the parameter t
    aIntersectionSFCT.move3D( r0x + t * rdx, r0y + t * rdy, r0z + t * rdz );
    return true;
  }

  /**
   * Tests for an intersection between the given line and plane. It returns true if an intersection can be computed.
   *
   * @param aR0                the line's first point.
   * @param aR1                a second point of the line.
   * @param aPlaneA            the A parameter defining the plane, Ax + Bx + Cz + D = 0.
   * @param aPlaneB            the B parameter defining the plane, Ax + Bx + Cz + D = 0.
   * @param aPlaneC            the C parameter defining the plane, Ax + Bx + Cz + D = 0.
   * @param aPlaneD            the D parameter defining the plane, Ax + Bx + Cz + D = 0.
   * @param aIntersectionSFCT  if <code>true</code> is returned, this parameter is the intersection point.
   *
   * @return <code>true</code> if an intersection point exists, <code>false</code> otherwise.
   *
   */
  public static boolean linePlaneIntersection( ILcdPoint aR0, ILcdPoint aR1, double aPlaneA, double aPlaneB, double aPlaneC, double aPlaneD, ILcd3DEditablePoint aIntersectionSFCT ) {
    //Ax+Bx+Cz+D = 0
    double r0x = aR0.getX();
    double r0y = aR0.getY();
    double r0z = aR0.getZ();
    double rdx = aR1.getX() - r0x;
    double rdy = aR1.getY() - r0y;
    double rdz = aR1.getZ() - r0z;
    double t = linePlaneIntersectionWithDir( aPlaneA, aPlaneB, aPlaneC, aPlaneD, r0x, r0y, r0z, rdx, rdy, rdz );
    // Unlike the ray variant, negative t is accepted, because the line extends behind aR0.
    if ( t == Double.MAX_VALUE ) {
      return false;
    }
    //Compute the intersection for the parameter t
    aIntersectionSFCT.move3D( r0x + t * rdx, r0y + t * rdy, r0z + t * rdz );
    return true;
  }

  // Returns the line parameter of the intersection, or Double.MAX_VALUE when the line is parallel to the plane.
  public static double linePlaneIntersectionWithDir( double aPlaneA, double aPlaneB, double aPlaneC, double aPlaneD, double aLineOriginX, double aLineOriginY, double aLineOriginZ, double aLineDirX, double aLineDirY, double aLineDirZ ) {
    //Ax+Bx+Cz+D = 0
    double denom = ( aLineDirX * aPlaneA + aLineDirY * aPlaneB + aLineDirZ * aPlaneC );

    if ( denom == 0.0 ) {
      return Double.MAX_VALUE;
    }
    // Example: plane z = 0 given as (0,0,1,0), origin z = 10, direction z = -5: denom = -5, t =
    // -(10) / -5 = 2.
    return -( aLineOriginX * aPlaneA + aLineOriginY * aPlaneB + aLineOriginZ * aPlaneC + aPlaneD ) / denom;
  }

  /**
   * Tests if the given ray intersects the given ellipsoid. If this is the case, the intersections parameter is
   * computed as the exact ellipsoid surface intersection point nearest to the ray's start-point. <br/> See also
   * {@link #rayEllipsoidIntersection(ILcdPoint, ILcdPoint, ILcdEllipsoid, double, ILcd3DEditablePoint)}
   *
   * @param aR0                   start point of the ray.
   * @param aR1                   end point of the ray.
   * @param aEllipsoid            the ellipsoid.
   * @param aIntersectionSFCT     an intersection point, or a non-intersection point; this parameter's coordinates are
   *                              set when this method returns <code>true</code>.
   * @return <code>true</code> if the method return an ellipsoid surface intersection point; <code>false</code> otherwise.
   *
   * @see #raySphereIntersection
   */
  public static boolean rayEllipsoidIntersection( ILcdPoint aR0,
                                                  ILcdPoint aR1,
                                                  ILcdEllipsoid aEllipsoid,
                                                  ILcd3DEditablePoint aIntersectionSFCT ) {
    return rayEllipsoidIntersection( aR0, aR1, aEllipsoid, 0, aIntersectionSFCT );
  }

  /**
   * Tests if the given ray intersects the given ellipsoid. If this is the case, the intersections parameter is
   * computed as the exact ellipsoid surface intersection point nearest to the ray's start-point.
   * <p/>
   * The ellipsoid A and B parameters will be enlarged with aOffset.
   *
   * @param aR0                   start point of the ray.
   * @param aR1                   end point of the ray.
   * @param aEllipsoid            the ellipsoid.
   * @param aOffset               the amount by which the ellipsoid A and B parameter should be increased for the
   *                              intersection test.
   * @param aIntersectionSFCT     an intersection point, or a non-intersection point; this parameter's coordinates are
   *                              set when this method returns <code>true</code>.
   * @return <code>true</code> if the ray intersects the ellipsoid; <code>false</code> otherwise.
   */
  public static boolean rayEllipsoidIntersection( ILcdPoint aR0,
                                                  ILcdPoint aR1,
                                                  ILcdEllipsoid aEllipsoid,
                                                  double aOffset,
                                                  ILcd3DEditablePoint aIntersectionSFCT ) {
    // Dividing X and Y by the equatorial size and Z by the polar size maps the enlarged ellipsoid
    // onto the unit sphere at the origin. The map is linear, so intersection points map back
    // exactly and their order along the ray is kept, which makes "nearest to aR0" still hold.
    // Example: A = 2, B = 1, and a ray from (5,0,0) toward the origin becomes a ray from
    // (2.5,0,0). It hits (1,0,0), which maps back to (2,0,0).
    double scale_xy = aEllipsoid.getA() + aOffset;
    double scale_z = aEllipsoid.getB() + aOffset;

    double sphereR0x = aR0.getX() / scale_xy;
    double sphereR0y = aR0.getY() / scale_xy;
    double sphereR0z = aR0.getZ() / scale_z;
    double sphereR1x = aR1.getX() / scale_xy;
    double sphereR1y = aR1.getY() / scale_xy;
    double sphereR1z = aR1.getZ() / scale_z;

    boolean hit = raySphereIntersection( sphereR0x, sphereR0y, sphereR0z, sphereR1x, sphereR1y, sphereR1z, 1, aIntersectionSFCT );
    if ( hit ) {
      // At this point aIntersectionSFCT holds unit-sphere coordinates and is scaled back in place.
      // On a miss it was never written.
      aIntersectionSFCT.move3D( aIntersectionSFCT.getX() * scale_xy, aIntersectionSFCT.getY() * scale_xy,
                                aIntersectionSFCT.getZ() * scale_z );
    }

    return hit;
  }

  /**
   * Tests for an intersection between the given ray and ellipsoid, and, if a valid intersection is found, the code
   * sets the given ILcd3DEditablePoint objects and returns the number of found intersections.
   * <p/>
   * See also
   * {@link #rayEllipsoidIntersections(ILcdPoint, ILcdPoint, ILcdEllipsoid, double, ILcd3DEditablePoint, ILcd3DEditablePoint)}
   *
   * @param aR0                   start point of the ray.
   * @param aR1                   end point of the ray.
   * @param aEllipsoid            the ellipsoid.
   * @param aIntersection0SFCT    one of the (at most) two intersection points; this parameter's coordinates are set
   *                              when the method returns a non-zero value.
   * @param aIntersection1SFCT    one of the (at most) two intersection points; this parameter's coordinates are set
   *                              when the method returns 2.
   * @return the number of intersection points, 0, 1 or 2.
   * @see #raySphereIntersections
   */
  public static int rayEllipsoidIntersections( ILcdPoint aR0, ILcdPoint aR1, ILcdEllipsoid aEllipsoid,
                                               ILcd3DEditablePoint aIntersection0SFCT,
                                               ILcd3DEditablePoint aIntersection1SFCT ) {
    return rayEllipsoidIntersections( aR0, aR1, aEllipsoid, 0, aIntersection0SFCT, aIntersection1SFCT );
  }

  /**
   * Tests for an intersection between the given ray and ellipsoid, and, if a valid intersection is found, the code
   * sets the given ILcd3DEditablePoint objects and returns the number of found intersections.
   * <p/>
   * The ellipsoid A and B parameters will be enlarged with aOffset.
   *
   * @param aR0                   start point of the ray.
   * @param aR1                   end point of the ray.
   * @param aEllipsoid            the ellipsoid.
   * @param aOffset               the amount by which the ellipsoid A and B parameter should be increased for the
   *                              intersection test.
   * @param aIntersection0SFCT    one of the (at most) two intersection points; this parameter's coordinates are set
   *                              when the method returns a non-zero value.
   * @param aIntersection1SFCT    one of the (at most) two intersection points; this parameter's coordinates are set
   *                              when the method returns 2.
   * @return the number of intersection points, 0, 1 or 2.
   */
  public static int rayEllipsoidIntersections( ILcdPoint aR0, ILcdPoint aR1, ILcdEllipsoid aEllipsoid,
                                               double aOffset,
                                               ILcd3DEditablePoint aIntersection0SFCT,
                                               ILcd3DEditablePoint aIntersection1SFCT ) {
    double scale_xy = aEllipsoid.getA() + aOffset;
    double scale_z = aEllipsoid.getB() + aOffset;

    int count = raySphereIntersections( aR0.getX() / scale_xy, aR0.getY() / scale_xy, aR0.getZ() / scale_z,
                                        aR1.getX() / scale_xy, aR1.getY() / scale_xy, aR1.getZ() / scale_z, 1,
                                        aIntersection0SFCT, aIntersection1SFCT );

    if ( count >= 1 ) {
      aIntersection0SFCT.move3D( aIntersection0SFCT.getX() * scale_xy, aIntersection0SFCT.getY() * scale_xy,
                                 aIntersection0SFCT.getZ() * scale_z );
    }

    if ( count == 2 ) {
      aIntersection1SFCT.move3D( aIntersection1SFCT.getX() * scale_xy, aIntersection1SFCT.getY() * scale_xy,
                                 aIntersection1SFCT.getZ() * scale_z );
    }

    return count;
  }

  /**
   * Tests for an intersection between the given line (given by two points such that the line goes through these 2
   * points) and ellipsoid, and, if a valid intersection is found, the code sets the given ILcd3DEditablePoint objects
   * and returns <code>true</code>.
   * <p/>
   * The ellipsoid A and B parameters will be enlarged with aOffset.
   *
   * @param aR0                   start point of the ray.
   * @param aR1                   end point of the ray.
   * @param aEllipsoid            the ellipsoid.
   * @param aOffset               the amount by which the ellipsoid A and B parameter should be increased for the
   *                              intersection test.
   * @param aIntersection0SFCT    one of the two intersection points; this parameter's coordinates are set
   *                              when the method returns <code>true</code>.
   * @param aIntersection1SFCT    one of the two intersection points; this parameter's coordinates are set
   *                              when the method returns <code>true</code>.
   * @return <code>true</code> if the line computed from the start and end point has intersections with the ellipsoid;
   *         <code>false</code> otherwise.
   */
  public static boolean lineEllipsoidIntersections( ILcdPoint aR0, ILcdPoint aR1, ILcdEllipsoid aEllipsoid,
                                                    double aOffset, ILcd3DEditablePoint aIntersection0SFCT,
                                                    ILcd3DEditablePoint aIntersection1SFCT ) {
    double scale_xy = aEllipsoid.getA() + aOffset;
    double scale_z = aEllipsoid.getB() + aOffset;

    boolean hit = lineSphereIntersections( aR0.getX() / scale_xy, aR0.getY() / scale_xy, aR0.getZ() / scale_z,
                                           aR1.getX() / scale_xy, aR1.getY() / scale_xy, aR1.getZ() / scale_z, 1,
                                           aIntersection0SFCT, aIntersection1SFCT );

    if ( hit ) {
      aIntersection0SFCT.move3D( aIntersection0SFCT.getX() * scale_xy, aIntersection0SFCT.getY() * scale_xy,
                                 aIntersection0SFCT.getZ() * scale_z );
      aIntersection1SFCT.move3D( aIntersection1SFCT.getX() * scale_xy, aIntersection1SFCT.getY() * scale_xy,
                                 aIntersection1SFCT.getZ() * scale_z );
    }

    return hit;
  }

  /**
   * Tests for an intersection between the given ray and ellipsoid. If this is the case, the intersections parameter is
   * computed as the exact ellipsoid surface intersection point nearest to the ray's start-point. <br/> If the result is
   * further away than {@code aMaxDistanceFromR0}, its position is pulled back towards aR0 along a hyperbolic curve.
   * This to prevent that height values that are much larger than the ellipsoid diameters result in the intersection
   * to "immediately" shoot to infinite height when the ray's slope decreases.
   *
   * @param aR0                   start point of the ray.
   * @param aR1                   end point of the ray.
   * @param aEllipsoid            the ellipsoid.
   * @param aScaleFactor          the amount by which the ellipsoid A and B parameter should be multiplied for the
   *                              intersection test.
   * @param aMaxDistanceFromR0    the distance from <code>aR0</code> beyond which the intersection point is pulled
   *                              back.
   * @param aIntersectionSFCT     an intersection point, or a non-intersection point; this parameter's coordinates are
   *                              set when this method returns <code>true</code>.
   * @return <code>true</code> if the method return an ellipsoid surface intersection point; <code>false</code> otherwise.
   *
   * @see #raySphereIntersection
   */
  public static boolean rayEllipsoidIntersection( ILcdPoint aR0,
                                                  ILcdPoint aR1,
                                                  ILcdEllipsoid aEllipsoid,
                                                  double aScaleFactor,
                                                  double aMaxDistanceFromR0,
                                                  ILcd3DEditablePoint aIntersectionSFCT ) {

    // Here the semi-axes are multiplied by aScaleFactor rather than enlarged by an offset; 1 keeps
    // the ellipsoid itself.
    double scale_xy = aScaleFactor * aEllipsoid.getA();
    double scale_z = aScaleFactor * aEllipsoid.getB();

    double sphereR0x = aR0.getX() / scale_xy;
    double sphereR0y = aR0.getY() / scale_xy;
    double sphereR0z = aR0.getZ() / scale_z;
    double sphereR1x = aR1.getX() / scale_xy;
    double sphereR1y = aR1.getY() / scale_xy;
    double sphereR1z = aR1.getZ() / scale_z;

    boolean hit = raySphereIntersection( sphereR0x, sphereR0y, sphereR0z, sphereR1x, sphereR1y, sphereR1z, 1, aIntersectionSFCT );
    if ( hit ) {
      aIntersectionSFCT.move3D( aIntersectionSFCT.getX() * scale_xy, aIntersectionSFCT.getY() * scale_xy,
                                aIntersectionSFCT.getZ() * scale_z );

      // Applied in world coordinates after scaling back, so aMaxDistanceFromR0 is in world units.
      constrainPointByDistance( aR0, aIntersectionSFCT, aMaxDistanceFromR0 );
    }

    return hit;
  }

  /**
   * Pulls aPointSFCT toward aBasePoint along the same line when it is farther away than
   * aMaxDistance. Closer points, and any non-positive aMaxDistance, leave it unchanged.
   */
  public static void constrainPointByDistance( ILcdPoint aBasePoint, ILcd3DEditablePoint aPointSFCT, double aMaxDistance ) {

    double dx = aPointSFCT.getX() - aBasePoint.getX();
    double dy = aPointSFCT.getY() - aBasePoint.getY();
    double dz = aPointSFCT.getZ() - aBasePoint.getZ();
    double d = Math.sqrt( dx * dx + dy * dy + dz * dz );

    // Beyond aMaxDistance the distance is scaled down hyperbolically: it stays continuous at aMaxDistance and
    // approaches 4 * aMaxDistance for points infinitely far away.
    if ( aMaxDistance > 0 && d > aMaxDistance ) {
      // Example: aMaxDistance = 100 and d = 500 give e = 400 and u = 1 / (1 + 1) = 0.5, so the new
      // distance is 250. In general the new distance is 4*M*d / (3*M + d), which equals M at d = M
      // and never reaches 4*M.
      double e = d - aMaxDistance;
      double u = 1.0 / ( 1 + ( e / aMaxDistance ) * 0.25 );
      aPointSFCT.move3D( aBasePoint.getX() + dx * u, aBasePoint.getY() + dy * u, aBasePoint.getZ() + dz * u );
    }

  }

  /**
   * Tests for an intersection between a line segment and an ellipsoid.
   *
   * @param aR0         the start point of the line segment.
   * @param aR1         the end point of the line segment.
   * @param aEllipsoid  the ellipsoid.
   *
   * @return <code>true</code> if the line segment intersects the ellipsoid; <code>false</code> otherwise.
   */
  public static boolean lineSegmentEllipsoidIntersection( ILcdPoint aR0, ILcdPoint aR1, ILcdEllipsoid aEllipsoid ) {
    // The clones leave aR0 and aR1 unchanged; only the clones' coordinates are replaced by
    // unit-sphere ones. No offset is applied here.
    ILcd3DEditablePoint r0_e = aR0.cloneAs3DEditablePoint();
    ILcd3DEditablePoint r1_e = aR1.cloneAs3DEditablePoint();
    double scale_xy = aEllipsoid.getA();
    double scale_z = aEllipsoid.getB();
    r0_e.move3D( aR0.getX() / scale_xy, aR0.getY() / scale_xy, aR0.getZ() / scale_z );
    r1_e.move3D( aR1.getX() / scale_xy, aR1.getY() / scale_xy, aR1.getZ() / scale_z );

    return lineSegmentSphereIntersection( r0_e, r1_e, 1 );
  }

  /**
   * Method that tests if a given point lies inside a given closed polygon or not.
   *
   * @param aPoly the vector of 2D points defining the polygon.
   * @param aX    the x-coordinate of a point to test if it lies inside or outside of the polygon.
   * @param aY    the y-coordinate of a point to test if it lies inside or outside the polygon.
   *
   * @return the result of the test. If this is true, it means that the given point lies inside the given polygon. If
   *         this is false, the given point lies outside the polygon.
   */
  public static boolean pointInPolygon( Vector aPoly, double aX, double aY ) {

    // Crossing-number test: counts polygon edges crossed by a horizontal ray from (aX, aY) toward
    // +X, and an odd count means inside. Only X and Y are read, and every element must be an
    // ILcdPoint. The polygon is closed implicitly by pairing the last vertex with the first.
    int npoints = aPoly.size(); // Number of points in polygon

    // Fewer than three vertices enclose no area, so the answer is always false.
    if ( npoints <= 2 ) {
      return false;
    }

    int hits = 0;

    ILcdPoint lastp = (ILcdPoint) aPoly.get( npoints - 1 );
    double lastx = lastp.getX();
    double lasty = lastp.getY();
    double curx, cury;

    // Walk the edges of the polygon
    for ( int i = 0; i < npoints; lastx = curx, lasty = cury, i++ ) {
      ILcdPoint curp = (ILcdPoint) aPoly.get( i );
      curx = curp.getX();
      cury = curp.getY();

      // Horizontal edges never cross a horizontal ray. Skipping them also keeps lasty - cury from
      // being 0 in the slope test below.
      if ( cury == lasty ) {
        continue;
      }

      double leftx;
      // An edge with both ends at X <= aX lies at or left of the point and cannot be crossed by a
      // ray going toward +X.
      if ( curx < lastx ) {
        if ( aX >= lastx ) {
          continue;
        }
        leftx = curx;
      } else {
        if ( aX >= curx ) {
          continue;
        }
        leftx = lastx;
      }

      double test1, test2;
      if ( cury < lasty ) {
        // The Y range is half-open, lower end included and upper end excluded. A vertex shared by
        // two edges is therefore counted for only one of them, and a ray passing exactly through a
        // vertex adds one crossing, not two.
        if ( aY < cury || aY >= lasty ) {
          continue;
        }
        // The whole edge lies right of the point, so the ray certainly crosses it and no slope
        // test is needed.
        if ( aX < leftx ) {
          hits++;
          continue;
        }
        test1 = aX - curx;
        test2 = aY - cury;
      } else {
        if ( aY < lasty || aY >= cury ) {
          continue;
        }
        if ( aX < leftx ) {
          hits++;
          continue;
        }
        test1 = aX - lastx;
        test2 = aY - lasty;
      }

      // Compares the point's X offset with the edge's X offset at height aY, both measured from
      // the lower endpoint. (lastx - curx) / (lasty - cury) is the edge's dx/dy in either
      // orientation, because both differences flip sign together. Example: for an edge from (0,0)
      // to (2,4) and aY = 2 the offset is 2 * 2/4 = 1, so any aX below 1 counts a crossing. The
      // strict comparison leaves points exactly on the edge uncounted.
      if ( test1 < ( test2 / ( lasty - cury ) * ( lastx - curx ) ) ) {
        hits++;
      }
    }

    return ( ( hits & 1 ) != 0 );
  }

  /**
   * Tests for an intersection between a ray and an aligned bounds. An intersection is found in case the ray clips any
   * rectangle or box boundary, or if the ray's origin is located inside the aBounds. The minimum intersection
   * parameter in which a ray hits the aligned bounds is also returned.
   *
   * @param aRayOrigin        ray start point.
   * @param aRayDestination   ray end point.
   * @param aBounds           aligned bounds
   * @param aTMin             array whose first element receives the minimum intersection parameter; it is set to
   *                          <code>-Double.MAX_VALUE</code> when the ray's origin lies inside the bounds.
   * @return <code>true</code> if the ray intersects the bounds; <code>false</code> otherwise.
   */
  public static boolean rayBoundsIntersection( ILcdPoint aRayOrigin, ILcdPoint aRayDestination, ILcdBounds aBounds, double[] aTMin ) {

    TLcdXYZPoint dir = new TLcdXYZPoint( aRayDestination.getX() - aRayOrigin.getX(), aRayDestination.getY() - aRayOrigin.getY(),
                                         aRayDestination.getZ() - aRayOrigin.getZ() );
    return rayBoundsIntersectionWithDir( aRayOrigin, dir, aBounds, aTMin );
  }

  public static boolean rayBoundsIntersectionWithDir( ILcdPoint aRayOrigin, ILcdPoint aRayDir, ILcdBounds aBounds, double[] aTMin ) {

    // An origin inside the bounds counts as a hit with aTMin[0] = -Double.MAX_VALUE, and the slab
    // test is skipped.
    if ( aBounds.contains3D( aRayOrigin ) ) {
      aTMin[0] = -Double.MAX_VALUE;
      return true;
    }

    double x0 = aBounds.getLocation().getX();
    double x1 = x0 + aBounds.getWidth();
    double y0 = aBounds.getLocation().getY();
    double y1 = y0 + aBounds.getHeight();
    double z0 = aBounds.getLocation().getZ();
    double z1 = z0 + aBounds.getDepth();

    double origX = aRayOrigin.getX();
    double origY = aRayOrigin.getY();
    double origZ = aRayOrigin.getZ();
    double dirX = aRayDir.getX();
    double dirY = aRayDir.getY();
    double dirZ = aRayDir.getZ();

    // Slab method: each axis narrows [tNear, tFar] to the parameter range where the ray lies
    // between that axis' two planes, and the ray hits when the range stays non-empty. t is
    // measured in units of aRayDir's length, so t == 1 reaches aRayDestination when called from
    // rayBoundsIntersection.
    double tNear = -Double.MAX_VALUE;
    double tFar = Double.MAX_VALUE;

    // A zero direction component makes the division yield infinities. If the origin is strictly
    // outside that slab, both have the same sign and the range becomes empty. If it is strictly
    // between the planes, they have opposite signs and the range is left unchanged.
    double t0 = ( x0 - origX ) / dirX;
    double t1 = ( x1 - origX ) / dirX;
    // Swapping keeps t0 as the entry plane even when the direction component is negative.
    if ( t0 > t1 ) {
      double temp = t0;
      t0 = t1;
      t1 = temp;
    }
    tNear = ( t0 > tNear ) ? t0 : tNear;
    tFar = ( t1 < tFar ) ? t1 : tFar;

    t0 = ( y0 - origY ) / dirY;
    t1 = ( y1 - origY ) / dirY;
    if ( t0 > t1 ) {
      double temp = t0;
      t0 = t1;
      t1 = temp;
    }
    tNear = ( t0 > tNear ) ? t0 : tNear;
    tFar = ( t1 < tFar ) ? t1 : tFar;

    t0 = ( z0 - origZ ) / dirZ;
    t1 = ( z1 - origZ ) / dirZ;
    if ( t0 > t1 ) {
      double temp = t0;
      t0 = t1;
      t1 = temp;
    }
    tNear = ( t0 > tNear ) ? t0 : tNear;
    tFar = ( t1 < tFar ) ? t1 : tFar;

    // The entry parameter is written even when false is returned.
    aTMin[0] = tNear;
    return ( tNear <= tFar && tFar >= 0 );
  }

  /**
   * Finds the point on the (infinite) line through aP0 and aP1 that is closest to aPoint. The closest point is
   * returned in the parameter aClosestPointSFCT, and is given by x = x0 + u(x1-x0) (similar for y and z), with
   * u = ((xp-x0)(x1-x0) + (yp-y0)(y1-y0) + (zp-z0)(z1-z0)) / ((x1-x0)^2+(y1-y0)^2+(z1-z0)^2). If 0 <= u <= 1 the point
   * lies on the line segment between aP0 and aP1.
   *
   * @param aP0                   One of the points defining the line.
   * @param aP1                   One of the points defining the line.
   * @param aPoint                the point for which the closest point on the line is computed.
   * @param aClosestPointSFCT     receives the coordinates of the closest point on the line.
   * @return the line parameter u of the closest point.
   * @see #lineSegmentSphereIntersection(ILcdPoint, ILcdPoint, double)
   */
  public static double closestPointOnLine( ILcdPoint aP0, ILcdPoint aP1, ILcdPoint aPoint,
                                           ILcd3DEditablePoint aClosestPointSFCT ) {
    double x0 = aP0.getX();
    double y0 = aP0.getY();
    double z0 = aP0.getZ();
    double x1 = aP1.getX();
    double y1 = aP1.getY();
    double z1 = aP1.getZ();
    double xp = aPoint.getX();
    double yp = aPoint.getY();
    double zp = aPoint.getZ();

    // This is the squared length of P0 to P1. aP0 and aP1 must differ; otherwise this is 0, the
    // numerator is 0 as well, and u becomes NaN.
    double denom = ( x1 - x0 ) * ( x1 - x0 ) + ( y1 - y0 ) * ( y1 - y0 ) + ( z1 - z0 ) * ( z1 - z0 );
    // Example: P0 = (0,0,0), P1 = (2,0,0) and point (3,1,0) give denom 4 and u = 6/4 = 1.5. The
    // closest point is (3,0,0), beyond the segment.
    double u = ( ( xp - x0 ) * ( x1 - x0 ) + ( yp - y0 ) * ( y1 - y0 ) + ( zp - z0 ) * ( z1 - z0 ) ) / denom;
    aClosestPointSFCT.move3D( x0 + u * ( x1 - x0 ), y0 + u * ( y1 - y0 ), z0 + u * ( z1 - z0 ) );
    return u;
  }

  /**
   * Grid references measure height as Z above a flat ground, while geocentric ones use the
   * distance from the globe center minus the radius. Any other reference throws.
   */
  public static double computeDistanceToHorizon( ILcdPoint aEyePoint, double aGlobeRadius, ILcdXYZWorldReference aReference ) {
    if ( aReference instanceof ILcdGridReference ) {
      return gridHorizonDistance( aEyePoint, aGlobeRadius );
    } else if ( aReference instanceof ILcdGeocentricReference ) {
      return geocentricHorizonDistance( aEyePoint, aGlobeRadius );
    } else {
      throw new IllegalArgumentException( "Horizon icon scaling only supports grid or geocentric reference." );
    }
  }

  private static double gridHorizonDistance( ILcdPoint aEyePoint, double aGlobeRadius ) {
    double h = Math.max( 0, aEyePoint.getZ() );
    // This is the tangent length from an eye at height h to a sphere of radius R: sqrt((R+h)^2 -
    // R^2) = sqrt(2Rh + h^2). Example: R = 3 and h = 2 give 4. Negative heights clamp to 0, which
    // gives 0.
    return Math.sqrt( 2 * aGlobeRadius * h + h * h );
  }

  private static double geocentricHorizonDistance( ILcdPoint aEyePoint, double aGlobeRadius ) {
    double R = aGlobeRadius;
    TLcdXYZPoint origin = new TLcdXYZPoint( 0, 0, 0 ); // center of the globe.
    double eyeD = TLcdCartesian.distance3D( origin, aEyePoint ); // distance to center of globe.
    double h = Math.max( 0, eyeD - R ); // height of the eye.
    return Math.sqrt( 2 * R * h + h * h );
  }

  /**
   * Replaces aPointSFCT by a point on the sphere of radius aRadius, toward the horizon in the
   * horizontal direction of the eye-to-point ray. The ray must not be parallel to the eye's radial
   * direction, and the eye must not be at the origin; otherwise the cross products below have no
   * direction.
   */
  public static void moveToHorizon( ILcdPoint aEyePoint, double aRadius, ILcd3DEditablePoint aPointSFCT ) {

    Vector3d start = new Vector3d( aEyePoint.getX(), aEyePoint.getY(), aEyePoint.getZ() );
    double startR = start.length();
    // An eye on or inside the sphere gets h = 0 and a horizon distance of 0, so the result is just
    // the eye projected onto the sphere.
    double h = Math.max( 0, startR - aRadius );

    Vector3d ray = new Vector3d( aPointSFCT.getX() - aEyePoint.getX(),
                                 aPointSFCT.getY() - aEyePoint.getY(),
                                 aPointSFCT.getZ() - aEyePoint.getZ() );
    ray.normalize();

    Vector3d outDir = new Vector3d( start );
    outDir.normalize();

    Vector3d rightDir = new Vector3d();
    // rightDir is perpendicular to both the view ray and the local vertical.
    rightDir.cross( ray, outDir );
    rightDir.normalize();

    Vector3d tangVec = new Vector3d();
    // outDir × (ray × outDir) is the part of the ray perpendicular to the vertical, so tangVec
    // points horizontally the way the ray looks.
    tangVec.cross( outDir, rightDir );
    tangVec.normalize();
    tangVec.scale( geocentricHorizonDistance( aEyePoint, aRadius ) );

    Vector3d altVec = new Vector3d( outDir );
    altVec.normalize();
    altVec.scale( h );

    Vector3d horizonPoint = new Vector3d( start );
    // start - h*outDir is the surface point below the eye. Stepping the horizon distance along
    // tangVec and projecting back to radius aRadius puts the result on the sphere.
    horizonPoint.sub( altVec );
    horizonPoint.add( tangVec );
    horizonPoint.normalize();
    horizonPoint.scale( aRadius );
    aPointSFCT.move3D( horizonPoint.x, horizonPoint.y, horizonPoint.z );

  }

  public static void computeViewGlobeIntersection( ILcdPoint aEyePoint,
                                                   ILcdPoint aReferencePoint,
                                                   ILcdPoint aUpVector,
                                                   double aFieldOfView,
                                                   double aAspectRatio,
                                                   double aFar,
                                                   ILcdXYZWorldReference aWorldReference,
                                                   ILcd3DEditablePoint[] aPoints, int aSegmentsPerSide ) {

    // define number of corner points to use
    if ( aSegmentsPerSide <= 0 ) {
      // Non-positive segment counts fall back to 1, which yields only the four corners.
      aSegmentsPerSide = 1;
    }

    // Point order: the lower-left corner, then aSegmentsPerSide - 1 points along the bottom,
    // lower-right, the right side, upper-right, the top, upper-left, and the left side. The first
    // corner is not repeated. Example: 2 segments give 8 points: 0 lower-left, 1 bottom middle, 2
    // lower-right, 3 right middle, 4 upper-right, 5 top middle, 6 upper-left, 7 left middle.
    int npoints = 4 * aSegmentsPerSide;

    // Only the first npoints entries are written; any extra entries are left as they are.
    if ( aPoints.length < npoints ) {
      throw new IllegalArgumentException( "ILcd3DEditablePoint[] array must contain [4 + 4*aRefinementPointCount] elements" );
    }

    ILcdPoint eye = aEyePoint;
    ILcdPoint ref = aReferencePoint;
    ILcdPoint up = aUpVector;
    double verFov = aFieldOfView;
    double horFov = verFov * aAspectRatio;
    double far = aFar;

    //Fix horFov to a positive value to catch invalid input (like fov=0)
    if ( horFov < TOLERANCE ) {
      horFov = verFov;
    }

    //Compute npoints points that enclose view frustum.
    Vector3d viewVector = new Vector3d( ref.getX() - eye.getX(), ref.getY() - eye.getY(), ref.getZ() - eye.getZ() );
    viewVector.normalize();
    Vector3d upVector = new Vector3d( up.getX(), up.getY(), up.getZ() );
    Vector3d rightVector = new Vector3d();
    //Derive the right vector from the up and view vector
    if ( aWorldReference instanceof ILcdGeocentricReference ) {
      // Fall back to another axis when the view and up vector are parallel
      rightVector.cross( viewVector, upVector );
      // When the view and up vectors are parallel their cross product vanishes. (1,0,1) then
      // supplies a right vector, unless the view is parallel to that axis as well.
      if ( rightVector.length() < TOLERANCE ) {
        rightVector.cross( viewVector, new Vector3d( 1, 0, 1 ) );
      }
      rightVector.normalize();
    } else if ( aWorldReference instanceof ILcdGridReference ) {
      rightVector.cross( viewVector, upVector );
      if ( rightVector.length() < TOLERANCE ) {
        rightVector.cross( viewVector, new Vector3d( 1, 0, 1 ) );
      }
      rightVector.normalize();
    }
    //Derive the correct up vector from the view and right vector
    upVector.cross( rightVector, viewVector );
    // The recomputed up is perpendicular to view and right, so aUpVector only needs to point
    // roughly upward.
    upVector.normalize();

    //Compute the corners of the frustum.
    double dx = Math.tan( Math.toRadians( horFov ) / 2. );
    // dx and dy are half the image-plane width and height at unit distance along the view vector.
    // Example: a 90 degree field of view gives tan(45°) = 1, so a corner ray starts as view ±
    // right ± up.
    double dy = Math.tan( Math.toRadians( verFov ) / 2. );
    rightVector.scale( dx );
    upVector.scale( dy );

    Vector3d lowLeftRay = new Vector3d( viewVector );
    lowLeftRay.sub( rightVector );
    lowLeftRay.sub( upVector );
    lowLeftRay.normalize();
    // Each corner ray is rescaled to exactly aFar, so every corner lies at distance aFar from the
    // eye.
    lowLeftRay.scale( far );

    Vector3d lowRightRay = new Vector3d( viewVector );
    lowRightRay.add( rightVector );
    lowRightRay.sub( upVector );
    lowRightRay.normalize();
    lowRightRay.scale( far );

    Vector3d upRightRay = new Vector3d( viewVector );
    upRightRay.add( rightVector );
    upRightRay.add( upVector );
    upRightRay.normalize();
    upRightRay.scale( far );

    Vector3d upLeftRay = new Vector3d( viewVector );
    upLeftRay.sub( rightVector );
    upLeftRay.add( upVector );
    upLeftRay.normalize();
    upLeftRay.scale( far );

    //Walk the frustum border: lower left, lower right, upper right, upper left
    int index = 0;

    aPoints[index].move3D( eye.getX() + lowLeftRay.x, eye.getY() + lowLeftRay.y, eye.getZ() + lowLeftRay.z );

    index++;

    Vector3d tmpVec = new Vector3d();
    for ( int i = 1; i < aSegmentsPerSide; i++ ) {
      double u = (double) i / (double) aSegmentsPerSide;
      // Interpolating between two vectors of length aFar gives a point on the chord, slightly
      // nearer than aFar. Only the direction matters for the ray tests below.
      tmpVec.interpolate( lowLeftRay, lowRightRay, u );
      aPoints[index].move3D( eye.getX() + tmpVec.x, eye.getY() + tmpVec.y, eye.getZ() + tmpVec.z );
      index++;
    }

    aPoints[index].move3D( eye.getX() + lowRightRay.x, eye.getY() + lowRightRay.y, eye.getZ() + lowRightRay.z );

    index++;

    for ( int i = 1; i < aSegmentsPerSide; i++ ) {
      double u = (double) i / (double) aSegmentsPerSide;
      tmpVec.interpolate( lowRightRay, upRightRay, u );
      aPoints[index].move3D( eye.getX() + tmpVec.x, eye.getY() + tmpVec.y, eye.getZ() + tmpVec.z );
      index++;
    }

    aPoints[index].move3D( eye.getX() + upRightRay.x, eye.getY() + upRightRay.y, eye.getZ() + upRightRay.z );

    index++;

    for ( int i = 1; i < aSegmentsPerSide; i++ ) {
      double u = (double) i / (double) aSegmentsPerSide;
      tmpVec.interpolate( upRightRay, upLeftRay, u );
      aPoints[index].move3D( eye.getX() + tmpVec.x, eye.getY() + tmpVec.y, eye.getZ() + tmpVec.z );
      index++;
    }

    aPoints[index].move3D( eye.getX() + upLeftRay.x, eye.getY() + upLeftRay.y, eye.getZ() + upLeftRay.z );

    index++;

    for ( int i = 1; i < aSegmentsPerSide; i++ ) {
      double u = (double) i / (double) aSegmentsPerSide;
      tmpVec.interpolate( upLeftRay, lowLeftRay, u );
      aPoints[index].move3D( eye.getX() + tmpVec.x, eye.getY() + tmpVec.y, eye.getZ() + tmpVec.z );
      index++;
    }

    //Compute the points ON the ellipsoid that are the intersections of Eye i + LookDir and
    // the globe ellipsoid model
    if ( aWorldReference instanceof ILcdGeocentricReference ) {
      ILcdGeocentricReference geoc = (ILcdGeocentricReference) aWorldReference;
      ILcdEllipsoid ellipsoid = geoc.getGeodeticDatum().getEllipsoid();
      for ( int i = 0; i < npoints; i++ ) {
        // aPoints[i] is both the ray end and the result. This works because the ellipsoid test
        // reads all of aR1's coordinates before it writes the intersection. On a miss it leaves
        // the point untouched, so moveToHorizon still sees the far frustum point as the direction
        // to look along.
        if ( !rayEllipsoidIntersection( eye, aPoints[i], ellipsoid, aPoints[i] ) ) {
          moveToHorizon( eye, ellipsoid.getA(), aPoints[i] );
        }
      }
    } else if ( aWorldReference instanceof ILcdGridReference ) {
      // A, B, C and D of the plane z = 0.
      double[] groundPlane = new double[]{ 0, 0, 1, 0 };
      for ( int i = 0; i < npoints; i++ ) {
        // rayPlaneIntersection copies aR1 into rdx..rdz before it moves the result, so passing
        // aPoints[i] twice is allowed. On a miss the far frustum point stays where it is.
        if ( !rayPlaneIntersection( eye, aPoints[i], groundPlane, aPoints[i] ) ) {
        }
      }
    }

  }

}
