package com.luciad.internal.optimize;

import static java.lang.Math.abs;
import static java.lang.Math.log;

/**
 * <p>Searches a bracketing interval for a zero of a function using Brent's
 * method. The criterion for stopping the search early can be supplied by the
 * caller.</p>
 */
public class BrentOptimizer<T extends BracketPoint> {

  public TerminationCriterion<T> terminationChecker = new NoopTermination<T>(this);
  public static final double DEFAULT_ACCURACY = 1.0e-6;

  /**
   * <p>Searches the given bracket with the default accuracy given by
   * {@link #DEFAULT_ACCURACY} and the default termination criterion. The points of
   * the <code>bracket</code> are updated during the search.</p>
   * @param bracket interval containing a solution
   * @return the point found, or null when the termination criterion stops the search
   */
  public T findMinimum(SearchState<T> bracket) {
    return findMinimumWithTermination(bracket, terminationChecker);
  }

  /**
   * <p>Searches the given bracket with the given accuracy and the default
   * termination criterion. The points of the <code>bracket</code> are updated
   * during the search.</p>
   * @param bracket interval containing a solution
   * @param accuracy requested accuracy
   * @return the point found, or null when the termination criterion stops the search
   */
  public T findMinimumWithAccuracy(SearchState<T> bracket, double accuracy) {
    return findMinimumBrent(bracket, terminationChecker, accuracy);
  }

  /**
   * <p>Searches the given bracket with the default accuracy given by
   * {@link #DEFAULT_ACCURACY} and a custom termination criterion. The points of
   * the <code>bracket</code> are updated during the search.</p>
   * @param bracket interval containing a solution
   * @param terminationCriterion criterion that may stop the search
   * @return the point found, or null when the termination criterion stops the search
   */
  public T findMinimumWithTermination(SearchState<T> bracket, TerminationCriterion<T> terminationCriterion) {
    return findMinimumBrent(bracket, terminationCriterion, DEFAULT_ACCURACY);
  }

  private T minPointOfThree(T p1, T p2, T p3) {
    double pos1 = p1.position();
    double pos2 = p2.position();
    double pos3 = p3.position();
    if (pos1 < pos2) {
      return (pos1 < pos3) ? p1 : p3;
    } else {
      return (pos2 < pos3) ? p2 : p3;
    }
  }

  private T maxPointOfThree(T p1, T p2, T p3) {
    double pos1 = p1.position();
    double pos2 = p2.position();
    double pos3 = p3.position();
    if (pos1 > pos2) {
      return (pos1 > pos3) ? p1 : p3;
    } else {
      return (pos2 > pos3) ? p2 : p3;
    }
  }

  /**
   * Searches the given bracket for a zero of its function. The search stops
   * when the bracket has shrunk below the given tolerance, when the function
   * value is exactly zero or when the maximum number of iterations is reached.
   *
   * Uses Brent's method.
   *
   * @param bracket search bracket
   * @param termination criterion that may stop the search
   * @param tolerance requested accuracy
   * @return solution, or null when the termination criterion stops the search
   */
  public T findMinimumBrent(SearchState<T> bracket, TerminationCriterion<T> termination, double tolerance) {
    T a = bracket.pointAt(0.0);
    T b = bracket.pointAt(1.0);
    T c = bracket.bracket(a);

    // compute max number of iterations
    int maxIter = (int) Math.ceil(abs(log(tolerance) / log(2.0))) + 1;

     int loop = 0;
     // The loop runs at most ceil(|log2(tolerance)|) + 1 times. With the default 1e-6 that is
     // ceil(19.93) + 1 = 21, enough halvings to shrink a unit-wide bracket below the tolerance.
     for (int iter = 0; iter < maxIter; iter++) {

        double r, q, p, fu;
        // The width of the step just taken, measured before the points are reordered.
        // Interpolation is only tried when this is at least tol, and its result must stay under
        // half of it.
        double prevE = b.position() - a.position();

        // make b the point with the smallest absolute function value
        if (abs(c.getValue()) < abs(b.getValue())) {
          // These three assignments rotate the points so that b holds the smallest |f| and c takes
          // the old b.
          bracket.assign(b, a);
          bracket.assign(c, b);
          bracket.assign(a, c);
        }

        double xa = a.position();
        double xb = b.position();
        double xc = c.position();
        double fa = a.getValue();
        double fb = b.getValue();
        double fc = c.getValue();

        // The relative term, close to double epsilon, keeps tol above rounding noise at large
        // positions. At position 0 with tolerance 1e-6, tol is 5e-7.
        double tol = 2.0e-16 * abs(b.position()) + tolerance / 2;

        // The bisection step toward c is the default. Interpolation below may replace it with a
        // smaller step.
        double newStep = (xc - xb) / 2;

        // Test if done
        if ((abs(newStep) < tol) || fb == 0) {
          return b;
        }

        // The termination criterion gets the lowest and highest of the three positions. A false
        // result ends the search with null, not with b.
        if (!termination.converged(minPointOfThree(a, b, c), maxPointOfThree(a, b, c))) {
          return null;
        }

        // Interpolation is tried only if the previous step was not tiny and a is worse than b.
        // Otherwise the search bisects.
        if ((abs(prevE) >= tol) && (abs(fa) > abs(fb))) {
          // try secant or inverse quadratic interpolation
          double cb = xc - xb;

          // With only two distinct points, the step is a secant step. Otherwise it is inverse
          // quadratic interpolation through a, b and c.
          if (xa == xc) {
            r = fb / fa;
            p = cb * r;
            q = 1.0 - r;
          } else {
            q = fa/fc;
            r = fb/fc;
            fu = fb/fa;
            p = fu * (cb * q * (q - r) - (xb - xa) * (r - 1.0));
            q = (q - 1.0) * (r - 1.0) * (fu - 1.0);
          }

          // The sign is moved into q so that p is non-negative for the acceptance test.
          if (p > 0) {
            q = -q;
          } else {
            p = -p;
          }

          // is interpolation acceptable?
          if ((p < (0.75 * cb * q - abs(tol * q) / 2)) && (p < abs(prevE * q / 2))) {
            newStep = p / q;
          }

        }

        // A step never goes below tol, so every iteration moves b.
        if (abs(newStep) < tol) {
           if (newStep > 0) newStep = tol;
           else newStep = -tol;
        }

         // a keeps the previous best point before b moves.
         bracket.assign(b, a);
         // move b to the new position
         bracket.moveTo(xb + newStep, b);

        // decide which points to keep
        if ((b.getValue() > 0 && c.getValue() > 0) || (b.getValue() < 0 && c.getValue() < 0)) {
          // When b and c have the same sign the zero is not between them, so c takes a (the old b)
          // to restore a sign change.
          bracket.assign(a, c);
        }
    }

    // Once maxIter runs out, the current best b is returned even if it is not within tolerance.
    return b;
  }

}
