package com.luciad.internal.geometry.numerics;

/**
 * <p>This class is used to find the extremum of a function {@code f: [0,1]->IR}: it searches the parameter
 * for which the function value is smallest.
 * </p>
 */

public class TLinExtremumFinder<T extends ILinFunctionHandle> {
  /**
   * Only proceed(T) is called by evaluate here. The default returns true, so only the tolerance
   * test or maxSteps can end the search.
   */
  public ILinStopCriterion<T> sStopCriterion = new DefaultStopCriterion<>();

  /**
   * proceed(aA, aB) returns false, but evaluate in this class never calls it.
   */
  public class DefaultStopCriterion<T extends ILinFunctionHandle> implements ILinStopCriterion<T> {
    @Override
    public boolean proceed(T aA, T aB) {
      return false;
    }

    @Override
    public boolean proceed(T aX) {
      return true;
    }
  }

  /** Default accuracy of evaluation. */
  public static final double DEFAULT_TOLERANCE = 1.e-6;

  /**
   * This method does an iterative search for an extremum of a scalar function of one variable.
   * <p>
   *
   * This method will stop iterating when the specified stopCriterion returns <code>false</code>
   * <p>
   *
   * @param aFunction      the scalar function
   * @param aStopCriterion the ILinStopCriterion  that will check wether to continue iterating or not. See {@link ILinStopCriterion} for more details.
   * @param aTol           the internal accuracy of the answer.
   * @return the handle of the found extremum
   */

  public T evaluate(ILinFunction<T> aFunction, ILinStopCriterion<T> aStopCriterion, double aTol) {
    T fhv, fhx, fhw, fht;
    double a, b, r, m, d, p, q, t, tol, range;
    int maxSteps;
    int i;

    a = 0.0;
    b = 1.0;
    // golden section ratio
    r = (3.0 - Math.sqrt(5.0)) / 2.0;
    // With aTol 1e-6, log(aTol)/log(r) is about 14.4, so maxSteps is 2*15+1 = 31. An aTol of 0
    // gives infinity: the int cast saturates and the doubling overflows, so maxSteps is -1 and the
    // handle at r is returned without iterating.
    maxSteps = 2 * (int) Math.ceil(Math.log(aTol) / Math.log(r)) + 1;

    // The other three handles are created from fhv, so the search starts at parameter r.
    fhv = aFunction.createHandle(r);
    fhx = aFunction.createHandle(fhv);
    fhw = aFunction.createHandle(fhv);
    fht = aFunction.createHandle(fhv);

    for (i = 0; i < maxSteps; i++) {
      range = b - a;
      m = (a + b) / 2.0;
      // This is a relative part plus an absolute part. For x = 0.5 and aTol 1e-6 it is about
      // 3.33e-7.
      tol = 1e-12 * Math.abs(fhx.getParameter()) + aTol / 3.0;

      // stop when the interval is small enough or the stop criterion says so
      if (Math.abs(fhx.getParameter() - m) + range / 2.0 <= 2.0 * tol ||
          !aStopCriterion.proceed(fhx)) {
        // |x - m| + range/2 is the distance from x to the farther bound, so the tolerance test
        // holds once all of [a, b] lies within 2*tol of x.
        return fhx;
      }

      // golden section step into the larger part of the interval
      d = r * (Math.abs(fhx.getParameter()) < m ? b - fhx.getParameter() : a - fhx.getParameter());

      // A parabola through x, w and v is fitted only when x and w are at least tol apart;
      // otherwise the golden step d is kept.
      if (Math.abs(fhx.getParameter() - fhw.getParameter()) >= tol) {
        // parabolic interpolation through x, w and v
        t = (fhx.getParameter() - fhw.getParameter()) * (fhx.getValue() - fhv.getValue());
        q = (fhx.getParameter() - fhv.getParameter()) * (fhx.getValue() - fhw.getValue());
        p = (fhx.getParameter() - fhv.getParameter()) * q - (fhx.getParameter() - fhw.getParameter()) * t;
        // The sign flips below leave q >= 0, so p/q keeps the step's sign and the bound tests can
        // multiply by q.
        q = 2.0 * (q - t);

        // p/q is the size of the next step
        if (q > 0.0) {
          p = -p;
        } else {
          q = -q;
        }
        // The parabolic step is taken only if it is shorter than the golden step and lands at
        // least 2*tol inside (a, b).
        if (Math.abs(p) < Math.abs(d * q) && p > q * (a - fhx.getParameter() + 2.0 * tol) &&
            p < q * (b - fhx.getParameter() - 2.0 * tol)) {
          // the parabolic step lies within [a, b] and is small enough
          d = p / q;
        }
      }

      // Avoid too small steps
      if (Math.abs(d) < tol) {
        // This forces the next evaluation at least tol away from x; a d of exactly 0 becomes -tol.
        if (d > 0.0) {
          d = tol;
        } else {
          d = -tol;
        }
      }

      aFunction.update(fhx.getParameter() + d, fht);

      // Update a, b and the points x, w and v
      if (fht.getValue() <= fhx.getValue()) {
        // Here t is no worse than x, so the bound on the side away from t moves to x. The copies
        // run v<-w, w<-x, x<-t so that each value is saved before it is overwritten.
        if (fht.getParameter() < fhx.getParameter()) {
          b = fhx.getParameter();
        } else {
          a = fhx.getParameter();
        }
        aFunction.copyHandle(fhw, fhv);
        aFunction.copyHandle(fhx, fhw);
        aFunction.copyHandle(fht, fhx);
      } else {
        // Here t is worse, so it becomes the bound on its side and x stays the best point.
        if (fht.getParameter() < fhx.getParameter()) {
          a = fht.getParameter();
        } else {
          b = fht.getParameter();
        }
        // t replaces w, pushing w to v, when t is no worse than w or w coincides with x. Otherwise
        // t replaces only v, and only when v coincides with x or w.
        if (!(fht.getValue() <= fhw.getValue()) && fhw.getParameter() != fhx.getParameter()) {
          if (fht.getValue() <= fhw.getValue() || fhv.getParameter() == fhx.getParameter() ||
              fhv.getParameter() == fhw.getParameter()) {
            aFunction.copyHandle(fht, fhv);
          }
        } else {
          aFunction.copyHandle(fhw, fhv);
          aFunction.copyHandle(fht, fhw);
        }
      }
    }

    // This is reached after maxSteps without meeting the tolerance; x is the best point seen.
    return fhx;
  }


  /**
   * This method does an iterative search for an extremum of a scalar function of one variable.
   * <p>
   *
   * This method will stop iterating when the default StopCriterion returns <code>false</code>
   * <p>
   *
   * @param aFunction the scalar function
   * @return the handle of the found extremum
   */


  public T evaluate(ILinFunction<T> aFunction) {
    return evaluate(aFunction, sStopCriterion);
  }

  /**
   * This method does an iterative search for an extremum of a scalar function of one variable.
   * <p>
   *
   * This method will stop iterating when the specified stopCriterion returns <code>false</code>
   * <p>
   *
   * @param aFunction      the scalar function
   * @param aStopCriterion the ILinStopCriterion  that will check wether to continue iterating or not. See {@link ILinStopCriterion} for more details.
   * @return the handle of the found extremum
   */
  public T evaluate(ILinFunction<T> aFunction, ILinStopCriterion<T> aStopCriterion) {
    return evaluate(aFunction, aStopCriterion, DEFAULT_TOLERANCE);
  }
}
