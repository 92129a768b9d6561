package com.luciad.internal.circle;

/**
 * Find the minimum value of a function in a given interval with certain accuracy.
 * Apply Brent's method for function minimization without having to compute derivatives of the function.
 */
public class Minimizer {

  /**
   * Find a minimum value of a given function.
   *
   * @param function  the function to find a minimum value
   * @param xMin      minimum x-value that the minimum can lie in
   * @param xMax      maximum x-value that the minimum can lie in
   * @param tolerance the desired accuracy on x
   * @return the x-value of the minimum found, with the function value there
   */

  public static PointXY findMinimum(DoubleFunction function, double xMin, double xMax, double tolerance) {
    double a = xMin;
    double b = xMax;
    // tGolden is about 0.381966, the golden-section fraction.
    double tGolden = (3 - Math.sqrt(5)) / 2;
    // Sets the evaluation budget. For example, tolerance 1e-6 gives ln(1e-6) / ln(0.382), about
    // 14.36, rounded up to 15, so nrEval is 31.
    int nrEval = 2 * (int) Math.ceil(Math.abs(Math.log(tolerance) / Math.log(tGolden))) + 1;

    // x is the best point so far, w the second best and v the previous w. All three start at the
    // golden fraction of [xMin, xMax].
    double v = xMin + tGolden * (xMax - xMin);
    double fv = function.eval(v);
    double x = v;
    double w = v;
    double f = fv;
    double fw = fv;

    for (int iEval = 0; iEval < nrEval; iEval++) {
      double width = b - a;
      double xm = (a + b) / 2;
      double tolerance1 = 1.0e-12 * Math.abs(x) + tolerance / 3;
      double t2 = 2.0 * tolerance1;

      // Stops once the bracket [a, b] lies within 2 * tolerance1 of x.
      if (Math.abs(x - xm) + width / 2 <= t2) {
        return new PointXY(x, f);
      }

      // golden section step
      double d = tGolden * (x < xm ? b - x : a - x);
      if (Math.abs(x - w) >= tolerance1) {
        // try a parabolic interpolation step
        double r = (x - w) * (f - fv);
        double q = (x - v) * (f - fw);
        double p = (x - v) * q - (x - w) * r;
        q = 2 * (q - r);
        if (q > 0) {
          p = -p;
        } else {
          q = -q;
        }

        // The parabolic step is taken only if it is shorter than the golden step and lands at
        // least t2 inside (a, b).
        if (Math.abs(p) < Math.abs(d * q) && p > q * (a - x + t2) && p < q * (b - x - t2)) {
          d = p / q;
        }
      }

      // Enforces a minimum step of tolerance1 so that u always differs from x.
      if (Math.abs(d) < tolerance1) {
        if (d > 0) {
          d = tolerance1;
        } else {
          d = -tolerance1;
        }
      }

      double u = x + d;
      double fu = function.eval(u);

      // A better u becomes x: the bracket shrinks to the side that contains u, and the history
      // shifts v <- w <- x.
      if (fu <= f) {
        if (u < x) {
          b = x;
        } else {
          a = x;
        }
        v = w;
        fv = fw;
        w = x;
        fw = f;
        x = u;
        f = fu;
      } else {
        // A worse u still cuts the bracket at u, and is kept as w or v when it beats them.
        if (u < x) {
          a = u;
        } else {
          b = u;
        }

        if (fu <= fw || w == x) {
          v = w;
          fv = fw;
          w = u;
          fw = fu;
        } else if (fu <= fw || v == x || v == w) {
          v = u;
          fv = fu;
        }
      }
    }
    // When the budget runs out the best point so far is returned; unlike RootFinder, no exception
    // is thrown.
    return new PointXY(x, f);
  }
}
