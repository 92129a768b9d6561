/*
 * Finds real roots of the quartic a0·x⁴ + a1·x³ + a2·x² + a3·x + a4 by Bairstow's method. Newton
 * steps on the remainder of synthetic division refine a factor x² − B·x − C. That factor and the
 * quadratic quotient are then solved in closed form. Roots go into the caller's array, which needs
 * room for four, and the count is returned. Failing to converge within the iteration limit, or a
 * near-singular determinant, gives 0.
 */
package com.luciad.internal.f.intersect;

/**
 * Class to find the roots of a polynomial in one variable using the
 * Bairstow algorithm.
 */
class RootSolver {

  private static int maxIterations = 50;

  private static double singularityPrecision = 1.0E-14;
  private static double convegencePrecision = 1.0E-14;

  static int solveQuadratic(double a0, double a1, double a2, double a3, double a4, double[] roots) {
    double B = 0.0;
    double C = 0.0;

    boolean aConverged = false;
    int iterations = 0;
    double b0;
    double b1;
    double b2;
    do {
      b0 = a0;

      b1 = a1 + B * b0 + C * 0.0;
      b2 = a2 + B * b1 + C * b0;
      double b3 = a3 + B * b2 + C * b1;
      double b4 = a4 + B * b3 + C * b2;

      double c0 = b0;
      double c1 = b1 + B * c0 + C * 0.0;
      double c2 = b2 + B * c1 + C * c0;
      double c3 = b3 + B * c2 + C * c1;

      // A determinant near zero means the Newton step cannot be solved, so the search stops and no
      // roots are reported.
      double curDeterminant = c2 * c2 - c3 * c1;
      if (Math.abs(curDeterminant) < singularityPrecision) {
        aConverged = false;
        break;
      }
      double dB = (b3 * c2 - b4 * c1) / curDeterminant;
      double dC = (b4 * c2 - b3 * c3) / curDeterminant;

      B -= dB;
      C -= dC;
      if (Math.abs(dB) + Math.abs(dC) <= convegencePrecision * (Math.abs(B) + Math.abs(C))) {
        aConverged = true;
        break;
      }

      iterations++;
    }
    while (iterations < maxIterations);

    if (!aConverged) {
      return 0;
    }

    int rootCount = 0;
    double aDeterminant = B * B + 4.0 * C;
    if (aDeterminant >= 0.0) {
      aDeterminant = Math.sqrt(aDeterminant);

      double newRoot;

      newRoot = (B + aDeterminant) / 2.0;
      roots[rootCount++] = newRoot;

      newRoot = (B - aDeterminant) / 2.0;
      roots[rootCount++] = newRoot;
    }

    // Correct for remaining expression
    if (Math.abs(b0) < 1.0E-15) {
      if (Math.abs(b1) < 1.0E-15) {
        return rootCount;
      }
      roots[rootCount++] = -b2 / b1;
      return rootCount;
    }

    aDeterminant = b1 * b1 - 4.0 * b0 * b2;
    if (aDeterminant < 0.0) {
      return rootCount;
    }
    aDeterminant = Math.sqrt(aDeterminant);

    double newRoot = (-b1 + aDeterminant) / (2.0 * b0);
    roots[rootCount++] = newRoot;

    newRoot = (-b1 - aDeterminant) / (2.0 * b0);
    roots[rootCount++] = newRoot;

    return rootCount;
  }

}
