package com.luciad.internal.circle;

/**
 * Find the roots of a function with given bounds, with certain accuracy,
 * using a variant of Brent's method.
 */
public final class RootFinder {

  private RootFinder() {
  } // Utility class

  public static final double EPSILON = 1.0e-15;
  private static final int MAX_ITERATIONS = 100;

  /**
   * Find a root of a given function.
   *
   * @param function  the function to find a root in
   * @param xMin      minimum x-value that the root can lie in
   * @param xMax      maximum x-value that the root can lie in
   * @param tolerance the desired absolute accuracy on x
   * @return the x-value of the root found, with the function value there
   * @throws IllegalArgumentException if no root is found within the maximum number of iterations
   */
  public static PointXY findRoot(DoubleFunction function, double xMin, double xMax, double tolerance) {
    // The bracket signs are never checked. b holds the current estimate and c the contrapoint,
    // with the root expected between them. c starts equal to a.
    double a = xMin;
    double b = xMax;

    double fa = function.eval(a);
    double fb = function.eval(b);
    double c = a;
    double fc = fa;

    int iterationCounter = 0;
    while (iterationCounter < MAX_ITERATIONS) {
      iterationCounter++;
      double e = b - a; // previous step
      // Keeps b as the point with the smaller |f|, so b is always the best estimate.
      if (Math.abs(fc) < Math.abs(fb)) {
        a = b;
        b = c;
        c = a;
        fa = fb;
        fb = fc;
        fc = fa;
      }

      // The step tolerance mixes relative and absolute parts. For example, b = 1000 and tolerance
      // 1e-6 give 2e-12 + 5e-7.
      double d1 = 2 * EPSILON * Math.abs(b) + tolerance / 2;
      double m = (c - b) / 2;

      // Stops when half the bracket is within d1 or f(b) is exactly zero.
      if (Math.abs(m) <= d1 || fb == 0) {
        return new PointXY(b, fb);
      }
      if (Math.abs(e) >= d1 && Math.abs(fa) > Math.abs(fb)) {
        // try an interpolation step instead of bisection
        double cb = c - b;
        double p;
        double q;
        // With only two distinct points a secant step is used; otherwise inverse quadratic
        // interpolation is used.
        if (a == c) {
          double s = fb / fa;
          p = cb * s;
          q = 1 - s;
        } else {
          double r = fa / fc;
          double t = fb / fc;
          double s = fb / fa;
          p = s * (cb * r * (r - t) - (b - a) * (t - 1));
          q = (r - 1) * (t - 1) * (s - 1);
        }
        if (p > 0) {
          q = -q;
        } else {
          p = -p;
        }

        // The interpolated step is accepted only if it stays within 3/4 of the bracket and is
        // shorter than half the previous step; otherwise m stays the bisection step.
        if (p < 0.75 * cb * q - Math.abs(d1 * q) / 2 && p < Math.abs(e * q / 2)) {
          m = p / q;
        }
      }
      // Enforces a minimum step of d1 so that b always moves.
      if (Math.abs(m) < d1) {
        if (m > 0) {
          m = d1;
        } else {
          m = -d1;
        }
      }
      a = b;
      fa = fb;
      b += m;
      fb = function.eval(b);
      // If the new value has the same sign as fc, the contrapoint moves to the old b so that a
      // sign change stays bracketed.
      if (fb > 0 && fc > 0 || fb < 0 && fc < 0) {
        c = a;
        fc = fa;
      }
    }

    // Reached after 100 iterations without meeting the tolerance.
    throw new IllegalArgumentException("Can't find root for function (" + function.toString() + "), check inputs.");
  }
}
