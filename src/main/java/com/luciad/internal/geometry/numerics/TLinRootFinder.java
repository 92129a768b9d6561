package com.luciad.internal.geometry.numerics;

/**
 * <p>This class is used to find a root of the function {@code f: [0,1]->IR}.
 * </p>
 */

public class TLinRootFinder<T extends ILinFunctionHandle> {
  /** Standard global root finding termination criterion. */
  public ILinStopCriterion<T> sStopCriterion = new DefaultStopCriterion<>();

  /** Default accuracy of evaluation. */
  public static final double DEFAULT_TOLERANCE = 1.e-6;

  /**
   * proceed(aA, aB) returns true, so the bracket check never aborts. proceed(aX) is not called by
   * this class's evaluate.
   */
  public class DefaultStopCriterion<T extends ILinFunctionHandle> implements ILinStopCriterion<T> {
    @Override
    public boolean proceed(T aA, T aB) {
      return true;
    }

    @Override
    public boolean proceed(T aX) {
      return false;
    }
  }

  /**
   * This method does an iterative search for a root (zero) of a scalar function of one variable.
   * <p>
   *
   * This method will stop iterating when the default StopCriterion returns <code>false</code>
   * <p>
   *
   * @param aFunction the scalar function
   * @return the found zero, or <code>null</code> when the stop criterion ended the search
   */

  public T evaluate(ILinFunction<T> aFunction) {
    return evaluate(aFunction, sStopCriterion);
  }

  /**
   * This method does an iterative search for a root/zero of a scalar function of one variable.
   * <p>
   *
   * This method will stop iterating when the default StopCriterion returns <code>false</code>
   * <p>
   *
   * @param aFunction the scalar function
   * @param aTol      the internal precision used
   * @return the found zero, or <code>null</code> when the stop criterion ended the search
   */

  public T evaluate(ILinFunction<T> aFunction, double aTol) {
    return evaluate(aFunction, sStopCriterion, aTol);
  }

  /**
   * This method does an iterative search for a root/zero of a scalar function of one variable.
   * <p>
   *
   * This method will stop iterating when the specified stopCriterion returns <code>false</code>
   * <p>
   *
   * @param aFunction      the scalar function
   * @param aStopCriterion the ILinStopCriterion that will check wether to continue iterating or not. See {@link ILinStopCriterion} for more details.
   * @return the found zero, or <code>null</code> when the stop criterion ended the search
   */
  public T evaluate(ILinFunction<T> aFunction, ILinStopCriterion<T> aStopCriterion) {
    return evaluate(aFunction, aStopCriterion, DEFAULT_TOLERANCE);
  }

  /**
   * findMin and findMax pick by parameter, not by function value; on ties the later handle wins.
   */
  private T findMin(T ha, T hb, T hc) {
    double a = ha.getParameter();
    double b = hb.getParameter();
    double c = hc.getParameter();
    return (a < b ? (a < c ? ha : hc) : (b < c ? hb : hc));
  }

  private T findMax(T ha, T hb, T hc) {
    double a = ha.getParameter();
    double b = hb.getParameter();
    double c = hc.getParameter();

    return (a > b ? (a > c ? ha : hc) : (b > c ? hb : hc));
  }

  /**
   * This method does an iterative search for a root/zero of a scalar function of one variable.
   * <p>
   *
   * This method will stop iterating when the specified stopCriterion returns <code>false</code>
   * <p>
   *
   * @param aFunction      the scalar function
   * @param aStopCriterion the ILinStopCriterion criterion that will check wether to continue iterating or not. See {@link ILinStopCriterion} for more details.
   * @param aTol           the internal precision used
   * @return the found zero, or <code>null</code> when the stop criterion ended the search
   */
  public T evaluate(ILinFunction<T> aFunction, ILinStopCriterion<T> aStopCriterion, double aTol) {
    T fha, fhb, fhc;
    double a, b, c, d, cb, p, q, tol, r, fa, fb, fc, s;
    double past_d;
    int MAXSTEPS;
    int i;

    fha = aFunction.createHandle(0.);
    fhb = aFunction.createHandle(1.);
    fhc = aFunction.createHandle(fha);

    // For aTol 1e-6, |log2(aTol)| is about 19.9, giving 21 steps. An aTol of 0 makes the cast
    // saturate and the +1 overflow to Integer.MIN_VALUE, so the loop is skipped and fhb at 1 is
    // returned.
    MAXSTEPS = (int) Math.ceil(Math.abs(Math.log(aTol) / Math.log(2.0))) + 1;

    for (i = 0; i < MAXSTEPS; i++) {

      // size of the previous step
      past_d = fhb.getParameter() - fha.getParameter();

      // This keeps b as the point with the smaller |f|; a then holds the old b.
      if (Math.abs(fhc.getValue()) < Math.abs(fhb.getValue())) {
        aFunction.copyHandle(fhb, fha);
        aFunction.copyHandle(fhc, fhb);
        aFunction.copyHandle(fha, fhc);
      }
      a = fha.getParameter();
      b = fhb.getParameter();
      c = fhc.getParameter();
      fa = fha.getValue();
      fb = fhb.getValue();
      fc = fhc.getValue();

      // For b = 0.5 and aTol 1e-6 this is about 5e-7.
      tol = 2e-16 * Math.abs(b) + aTol / 2.0;

      // bisection step
      d = (c - b) / 2.0;

      // The loop ends with fhb once the bracket's half width is below tol or b is an exact root.
      if (Math.abs(d) < tol || fb == 0.0) {
        break;
      }
      // The callback sees the handles with the smallest and largest parameter among a, b and c.
      // Returning false makes evaluate return null.
      if (!aStopCriterion.proceed(findMin(fha, fhb, fhc), findMax(fha, fhb, fhc))) {
        return null;
      }

      // Interpolation is used only if the last step was not tiny and |f| went down from a to b;
      // otherwise d stays the bisection step.
      if (Math.abs(past_d) >= tol && Math.abs(fa) > Math.abs(fb)) {
        cb = c - b;
        // When a equals c only two distinct points exist, so a secant step is used.
        if (a == c) {
          // linear interpolation
          r = fb / fa;
          p = cb * r;
          q = 1.0 - r;
        } else {
          // quadratic inverse interpolation
          q = fa / fc;
          r = fb / fc;
          s = fb / fa;
          p = s * (cb * q * (q - r) - (b - a) * (r - 1.0));
          q = (q - 1.0) * (r - 1.0) * (s - 1.0);
        }
        // The sign moves into q so that p >= 0 for the acceptance test; the step is p/q.
        if (p > 0.0) {
          q = -q;
        } else {
          p = -p;
        }

        // accept the interpolation only if it stays in range and shrinks fast enough, else keep bisection
        if (p < (0.75 * cb * q - Math.abs(tol * q) / 2.0) && p < Math.abs(past_d * q / 2.0)) {
          d = p / q;
        }
      }

      // Avoid too small steps
      if (Math.abs(d) < tol) {
        if (d > 0.0) {
          d = tol;
        } else {
          d = -tol;
        }
      }

      // The old b is saved into a before b moves to b + d.
      aFunction.copyHandle(fhb, fha);
      aFunction.update(b + d, fhb);

      // If the new b has the same sign as c, c takes the old b so f(b) and f(c) keep opposite
      // signs. A zero value leaves c unchanged.
      if ((fhb.getValue() > 0 && fhc.getValue() > 0) ||
          (fhb.getValue() < 0 && fhc.getValue() < 0)) {
        aFunction.copyHandle(fha, fhc);
      }
    }

    // This is also reached after MAXSTEPS without convergence.
    return fhb;
  }
}
