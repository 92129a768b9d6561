package com.luciad.internal.geodesy;

/*
 *   Searches the minimum of aFunction in the interval defined by aA and aB,
 *   until the interval where this minimum occurs has a width equal or smaller
 *   than aTolerance, and returns the function value at that minimum.
 */
public class TLinRealFunctionUtil2 {
  /**
   * Despite its name, this minimises aFunction on [aA, aB] and returns the minimum value fx, not
   * its location.
   */
  public static double findZeroIn(ILinRealFunction aFunction, double aA, double aB, 
      double aTolerance) {
    double a = aA,
      b = aB;
    // r ≈ 0.382, the golden-section fraction.
    final double r = (3. - Math.sqrt(5.)) / 2.; // 2/(3+sqrt(5));
    // Caps iterations at twice the golden-section steps needed to reach aTolerance, plus one. For
    // 1e-6: ceil(13.82 / 0.962) = 15, so 31 steps.
    final int maxSteps = 2 * (int) (Math.ceil(Math.abs(Math.log(aTolerance)/Math.log(r))))+1;

    double x,v,fx,fv,w,fw;
    double range,middle_range, tol_act, new_step, t, ft, p, q;

    double c = aA + r * (aB - aA);
    v = c;
    w = c;
    x = c;
    fx = aFunction.eval(x);
    fv = fx;
    fw = fx;
    int i;

    for(i = 0; i < maxSteps; i++) {
      range = b-a;
      middle_range = (a+b) / 2.;
      // A relative term of 1e-12 plus a third of the absolute tolerance.
      tol_act = 1.e-12*Math.abs(x) + aTolerance/3.0; 

      if(Math.abs(x-middle_range) + range/2.0 <= 2.*tol_act){
        break; //done
      }

      // Default step is a golden section step
      new_step = r*(x < middle_range ? b-x:a-x);

      // Try a parabolic interpolation step
      if(Math.abs(x-w) >= tol_act) {
        t = (x-w)*(fx-fv);
        q = (x-v)*(fx-fw);
        p = (x-v)*q-(x-w)*t;
        q = 2.*(q-t);

        if(q>0.0) {
          p = -p;
        } else {
          q = -q;
        }

        // The parabolic step is used only if it is smaller than the golden step and stays
        // 2*tol_act inside (a, b).
        if( Math.abs(p) < Math.abs(new_step*q) && p > q*(a-x+2*tol_act) && p < q*(b-x-2*tol_act)) { 
          new_step = p/q; // parabolic interpolation step
        }
      }

      // New step equal zero is not allowed to avoid an infinite loop
      if(Math.abs(new_step) < tol_act) {
        if(new_step > 0.0) {
          new_step = tol_act;
        } else {
          new_step = -tol_act; 
        }
      }

      // Update x, w, and v:
      // the function is never evaluated closer than tol_act to x
      t = x + new_step;
      ft = aFunction.eval(t);

      // x always holds the lowest value found, with w and v holding the next best points for the
      // parabola.
      if(ft <= fx) {
        // Shuffle values
        if(t < x) {
          b = x;
        } else {
          a = x;
        }
        v  = w;
        w  = x;
        x  = t;
        fv = fw;
        fw = fx;
        fx = ft;
      } else {
        if(t < x) {
          a = t; 
        } else {
          b = t;
        }

        if( ft <= fw || w == x) {
          v = w;
          w = t;
          fv = fw;
          fw = ft;
        } else if( ft <= fw || v == x || v == w) {
          v = t; fv = ft; 
        }
      }
    }
    return fx;
  }
}
