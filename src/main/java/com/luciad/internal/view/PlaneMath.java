/*
 * Finds where a parametric line crosses a plane given in coefficient form, leaving callers to
 * build the point from the returned parameter.
 */
package com.luciad.internal.view;

/**
 * Plane computations on planes given by the coefficients of a*x + b*y + c*z + d = 0.
 */
public final class PlaneMath {

  private PlaneMath() {
  }

  /**
   * Returns the parameter t at which the line p + t * v meets the plane a*x + b*y + c*z + d = 0.
   * The intersection point is then (px + t * vx, py + t * vy, pz + t * vz). When the line runs
   * parallel to the plane, the result is infinite or NaN.
   *
   * @param aA the x coefficient of the plane (normal x)
   * @param aB the y coefficient of the plane (normal y)
   * @param aC the z coefficient of the plane (normal z)
   * @param aD the constant term of the plane
   * @param aPX the x coordinate of a point on the line
   * @param aPY the y coordinate of a point on the line
   * @param aPZ the z coordinate of a point on the line
   * @param aVX the x component of the line vector
   * @param aVY the y component of the line vector
   * @param aVZ the z component of the line vector
   */
  public static double intersectParameter(double aA, double aB, double aC, double aD,
                                          double aPX, double aPY, double aPZ,
                                          double aVX, double aVY, double aVZ) {
    // Putting p + t * v into the plane gives distance + t * normalDotVector = 0, so t = -distance
    // / normalDotVector. Example: for the plane z - 5 = 0 (c = 1, d = -5), p = (0,0,1) and v =
    // (0,0,2), distance is -4 and the dot product is 2, so t = 2 and the point is (0,0,5).
    double distance = aA * aPX + aB * aPY + aC * aPZ + aD;
    double normalDotVector = aA * aVX + aB * aVY + aC * aVZ;
    return -distance / normalDotVector;
  }
}
