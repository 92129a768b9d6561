/*
 * Smoothstep curve 3x² − 2x³ with flat ends: for example, 0.25 gives 0.15625 and 0.5 gives 0.5.
 */
package com.luciad.view.animation;

class SmoothStepInterpolator implements Interpolator2 {
  @Override
  public double apply(double aValue) {
    return aValue * aValue * (3 - 2 * aValue);
  }
}
