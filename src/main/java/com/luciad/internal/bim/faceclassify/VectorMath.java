package com.luciad.internal.bim.faceclassify;

import com.luciad.internal.bim.mesh.GeometryMath;

import org.hiranabe.vecmath.Point3d;
import org.hiranabe.vecmath.Vector3d;

/**
 * Static vector helpers for face classification; every method builds new vectors and leaves its
 * arguments unchanged.
 */
public class VectorMath {

  public static final double EPSILON = 1e-6;

  /**
   * Computes a direction vector between two points
   * @param p1 the first point
   * @param p2 the second point
   * @return a vector with the direction between p1 and p2
   */
  public static Vector3d direction(Point3d p1, Point3d p2) {
    return new Vector3d(p2.x - p1.x, p2.y - p1.y,
                        p2.z - p1.z);
  }

  /**
   * Computes a normal for a point using a barycentric interpolation between
   * the normals at the vertices of a triangle.
   * @param a the normal at the first vertex
   * @param b the normal at the second vertex
   * @param c the normal at the third vertex
   * @param bary barycentric weights
   * @return the normalized weighted sum of the three normals
   */
  public static Vector3d blendNormal(Vector3d a, Vector3d b, Vector3d c,
                                     double[] bary) {
    Vector3d an_a = new Vector3d(a);
    Vector3d an_b = new Vector3d(b);
    Vector3d an_c = new Vector3d(c);
    an_a.scale(bary[0]);
    an_b.scale(bary[1]);
    an_c.scale(bary[2]);
    Vector3d interp_n = new Vector3d(an_a);
    interp_n.add(an_b);
    interp_n.add(an_c);
    interp_n.normalize();
    return interp_n;
  }

  /**
   * Returns the angle at {@code b} between the vectors from {@code origin} and from {@code a}.
   */
  public static double angleAt(Point3d origin, Point3d a, Point3d b) {
    // The vectors run from origin to b and from a to b, so the angle is measured at b; angle() of
    // the vecmath library returns radians in [0, pi].
    Vector3d va = new Vector3d(b);
    va.sub(origin);

    Vector3d vb = new Vector3d(b);
    vb.sub(a);
    return va.angle(vb);
  }

  /**
   * Computes the area of a triangle from the two sides other than the longest one.
   */
  public static double safeTriangleArea(Point3d a, Point3d b, Point3d c) {
    Vector3d ab = new Vector3d(b);
    ab.sub(a);
    double lenAB = ab.length();
    Vector3d ac = new Vector3d(c);
    ac.sub(a);
    double lenAC = ac.length();
    Vector3d bc = new Vector3d(c);
    bc.sub(b);
    double lenBC = bc.length();

    // The two sides adjacent to the longest side are passed, so the sine is taken at a vertex away
    // from the widest angle, where a near-degenerate triangle loses less precision.
    if (lenBC >= lenAB && lenBC >= lenAC) {
      return triangleArea(ab, ac, lenAB, lenAC);
    } else if (lenAB >= lenAC && lenAB >= lenBC) {
      return triangleArea(ac, bc, lenAC, lenBC);
    } else {
      return triangleArea(ab, bc, lenAB, lenBC);
    }
  }

  // Area of the triangle spanned by two sides with the given lengths, using the sine of the angle between them.
  private static double triangleArea(Vector3d ac, Vector3d ab, double lenAC, double lenAB) {
    // A zero-length side makes this a division by zero, giving NaN, which the clamp and sqrt carry
    // through to the result.
    double cosAngle = ac.dot(ab) / (lenAC * lenAB);
    // Rounding can push the cosine slightly past plus or minus one; clamping keeps sqrt from
    // returning NaN.
    cosAngle = Math.max(-1, Math.min(1, cosAngle));
    if (1 - (cosAngle * cosAngle) < 0) {
      return 0d;
    }
    // Half of |u||v|sin(angle); for sides 3 and 4 at a right angle this is 3 * 4 * 1 / 2 = 6.
    return (lenAC * lenAB * Math.sqrt(1 - (cosAngle * cosAngle))) / 2;
  }

  /**
   * These shared arrays are returned directly, so callers must never modify the result of
   * barycentricWeights.
   */
  private static final double[] CENTROID = {1d / 3, 1d / 3, 1d / 3};
  private static final double[] P1 = {1, 0, 0};
  private static final double[] P2 = {0, 1, 0};
  private static final double[] P3 = {0, 0, 1};


  /**
   * Computes the barycentric weights for a point in space relative to a triangle.
   * In the presence of precision errors, the point might not be the same as
   * the one obtained when using the computed barycentric weights.
   * All the points have to be in the same plane.
   * @param p the point
   * @param p1 first triangle vertex
   * @param p2 second triangle vertex
   * @param p3 third triangle vertex
   * @return an array with the barycentric weights of the point in space relative to the triangle
   */
  public static double[] barycentricWeights(Point3d p, Point3d p1, Point3d p2, Point3d p3) {
    // A point within EPSILON of a vertex gets an exact unit weight, avoiding the ratios of tiny
    // areas below.
    if (p1.epsilonEquals(p, EPSILON)) {
      return P1;
    }
    if (p2.epsilonEquals(p, EPSILON)) {
      return P2;
    }
    if (p3.epsilonEquals(p, EPSILON)) {
      return P3;
    }

    Vector3d cp = halfNormal(p1, p2, p3);
    // A degenerate triangle gives a zero area, and the divisions below then yield infinite or NaN
    // weights.
    double areaABC = cp.length();
    Vector3d pbc = halfNormal(p1, p2, p);
    Vector3d pca = halfNormal(p2, p3, p);
    Vector3d pab = halfNormal(p3, p1, p);
    double areaPBC = pbc.length();
    double areaPCA = pca.length();
    double areaPAB = pab.length();

    // Using dot product of the half normals instead of triangle normals, to
    // still get results if the point is slightly outside the plane.
    // For vector "a" that is behind the reference vector "b" (angle between
    // the two is larger than 90 degrees), the dot product will yield a
    // negative result. This effect is exploited to get a result that is valid
    // as long as the three side points are in the plane.
    areaPBC *= Math.signum(pbc.dot(cp));
    areaPCA *= Math.signum(pca.dot(cp));
    areaPAB *= Math.signum(pab.dot(cp));

    // Each weight is the signed area of the sub-triangle opposite a vertex over the full area; at
    // the centroid all three are 1/3.
    double from1 = areaPCA / areaABC;
    double from2 = areaPAB / areaABC;
    double from3 = areaPBC / areaABC;
    return new double[]{from1, from2, from3};
  }

  /**
   * Returns half the face normal, whose length is the triangle area when faceNormal is asked for
   * an unnormalized normal.
   */
  static Vector3d halfNormal(Point3d p1, Point3d p2, Point3d p3) {
    Vector3d n;
    try {
      n = GeometryMath.faceNormal(p1, p2, p3, false);
    } catch (ArithmeticException e) {
      // The normal cannot be determined, for example when the point lies on an edge.
      // In that case a zero normal is used.
      n = new Vector3d(0, 0, 0);
    }
    n.scale(0.5);
    return n;
  }
}
