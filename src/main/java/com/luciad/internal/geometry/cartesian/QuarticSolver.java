package com.luciad.internal.geometry.cartesian;

/**
 * Finds real roots of real quartic polynomials.
 * The quartic is split into the product of two quadratics with a Newton-Raphson
 * iteration on the unknowns rho and mu; the real roots of both quadratics are returned.
 */
@SuppressWarnings("Duplicates")
class QuarticSolver {

  private static int maxIterations = 50; //!< Maximum number of iterations.
  private static double singularityThreshold = 1.0e-14;   //!< Singularity threshold.

  private static double EPSILON = 1.0e-14; //!< Convergence epsilon.

  /**
   * e0 is the x^4 coefficient and e4 the constant term. roots must hold four entries. The quartic
   * is divided by x^2 - rho*x - mu; b0..b2 hold the quotient quadratic.
   */
  static int solveQuartic(double e0, double e1, double e2, double e3, double e4, double[] roots) {
    int k = 0;
    double rho = 0.0, mu = 0.0;  // The quadratic term.
    boolean cvg = false;  // true if we converge to a solution.
    int counter = 0;
    double b0;
    double b1;
    double b2;

    // Loop until converged or exceeds maximum iterations.
    do {
      double b_ = 0.0;
      b0 = e0;
      double c_ = 0.0;
      double c0 = b0;

      b1 = e1 + rho*b0 + mu*b_;
      double c1 = b1 + rho*c0 + mu*c_;

      b2 = e2 + rho*b1 + mu*b0;
      double c2 = b2 + rho*c1 + mu*c0;

      double b3 = e3 + rho*b2 + mu*b1;
      double c3 = b3 + rho*c2 + mu*c1;

      double b4 = e4 + rho*b3 + mu*b2;

      // A near-singular Jacobian ends the search and yields 0 roots, even if the polynomial has
      // real roots.
      double D1 = c2*c2 - c3*c1;
      // If denominator is small or zero, exit.
      if (Math.abs(D1) < singularityThreshold) {
        cvg = false;
        break;
      }

      double delta_rho = (b3*c2 - b4*c1)/D1;
      double delta_mu = (b4*c2 - b3*c3)/D1;
      rho -= delta_rho;
      mu -= delta_mu;

      // The convergence test is relative to the size of rho and mu.
      if ((Math.abs(delta_rho) + Math.abs(delta_mu)) <= EPSILON * (Math.abs(rho) + Math.abs(mu))) {
        cvg = true;
        break;
      }
      counter++;
    } while (counter < maxIterations);

    // No solution if no convergence.
    if (!cvg) {
      return 0;
    }
    k = 0;

    // Now solve the resulting quadratic.
    double d = rho*rho + 4*mu;
    // These are the roots of the factor x^2 - rho*x - mu.
    if (d >= 0) {  // Real roots.
      d = Math.sqrt(d);
      roots[k++] = (rho + d)/2.0;
      roots[k++] = (rho - d)/2.0;
    }

    // Now solve: b0*x^2 + b1*x + b2 == 0.
    if (Math.abs(b0) < 1E-15) {  // No quadratic term.
      if (Math.abs(b1) < 1E-15) {
        return k;  // b1*x + b2 == 0 is nonsense!
      } else {
        roots[k++] = -b2/b1;
        return k;
      }
    } else {
      d = b1*b1 - 4*b0*b2;  // Discriminant.
      if (d < 0) {
        return k;  // Complex roots.
      }

      d = Math.sqrt(d);
      roots[k++] = (-b1 + d)/(2.0*b0);
      roots[k++] = (-b1 - d)/(2.0*b0);
      return k;
    }
  }
}
