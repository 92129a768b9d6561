package com.luciad.internal.geodesy;

public final class TLinRealFunctionUtil {
  public static final double EPSILON = 1e-15;

  // maximum number of iterations (primarily to prevent endless loops)
  private static final int gPN = 100;

  private TLinRealFunctionUtil() {
  }

  /**
   * Finds a zero of the real function <var>aFunction</var> in the given
   * interval, using Brent's algorithm.
   *
   * @param aFunction the function for which a zero must be found
   * @param aA        one endpoint of the interval in which the zero is located
   * @param aB        the other endpoint of the interval in which the zero is located
   * @param aTol      the tolerance
   */
  public static double findZeroIn(ILinRealFunction aFunction, double aA, double aB, double aTol) {

    //
    // local variables
    //
    double a;
    double b;
    double c;
    double fa;
    double fb;
    double fc;
    double tolAct;                             // absolute tolerance
    double newStep;                  // step at this iteration

    double prevStep;             // distance from the last but one
    // to the last approximation
    double p, q;                   // used in interpolation

    int num_it = 0;

    a = aA;
    b = aB;

    //
    // c is the former a; f(b) and f(c) must have opposite signs.
    //
    c = a;
    fa = aFunction.eval(a);
    fb = aFunction.eval(b);
    fc = fa;
    while (num_it < gPN) {
      //
      // first step - preliminary action
      //
      num_it++;
      prevStep = b - a;
      // Swaps the ends so b holds the value with the smallest |f|; a keeps the previous b for
      // interpolation.
      if (Math.abs(fc) < Math.abs(fb)) {
        // swap data for b to be the
        a = b;
        b = c;
        c = a;                        // best approximation
        fa = fb;
        fb = fc;
        fc = fa;
      }
      // The tolerance is the relative machine term plus half the tolerance the caller asked for.
      tolAct = 2 * EPSILON * Math.abs(b) + aTol / 2;
      newStep = (c - b) / 2;
      if (Math.abs(newStep) <= tolAct || fb == 0.0) {
        //
        // exit
        //
        return b;
      } else {
        //
        // not the exit, the reasoning is below
        //
        if (Math.abs(prevStep) >= tolAct && Math.abs(fa) > Math.abs(fb)) {
          //
          // try to use interpolation, reciprocal
          // correction
          //

          if (a == c) {
            //
            // in case only two different points
            // are available use linear interpolation
            //
            double t1 = fb / fa;
            p = (c - b) * t1;
            q = 1 - t1;
          } else {
            //
            // three different points are used,
            // reciprocal quadratic interpolation
            //
            q = fa / fc;
            double t1 = fb / fc;
            double t2 = fb / fa;
            p = t2 * ((c - b) * q * (q - t1) - (b - a) * (t1 - 1));
            q = (q - 1) * (t1 - 1) * (t2 - 1);
          }
          // Makes p non-negative and moves its sign into q, so the acceptance test below can
          // compare magnitudes.
          if (p > 0) {
            q = -q;
          } else {
            p = -p;
          }
          //
          // accept interpolation
          //
          if (p < (0.75 * (c - b) * q - Math.abs(tolAct * q) / 2) &&
              p < Math.abs(prevStep * q / 2)) {
            newStep = p / q;
          }
        }
        // A step is never smaller than tolAct, so very small steps cannot stall progress.
        if (Math.abs(newStep) < tolAct) {
          if (newStep > 0) {
            newStep = tolAct;
          } else {
            newStep = -tolAct;
          }
        }
        a = b;
        fa = fb;
        b = b + newStep;
        fb = aFunction.eval(b);
        // If f(b) and f(c) now have the same sign, c is reset to the old b so the root stays
        // bracketed between b and c.
        if (fb > 0 && fc > 0 || fb < 0 && fc < 0) {
          c = a;
          fc = fa;
        }
      }
    }

    throw new IllegalArgumentException("Can't find root for function (" + aFunction.toString() + "), check inputs.");
  }

}
