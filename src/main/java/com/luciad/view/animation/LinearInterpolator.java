/*
 * Identity interpolator: returns its input, so progress stays proportional to time.
 */
package com.luciad.view.animation;

class LinearInterpolator implements Interpolator2 {
  @Override
  public double apply(double aValue) {
    return aValue;
  }
}
