package com.luciad.internal.lucy.selection.worker.slider;

/**
 * Curve that lets the speed follow the slider position linearly.
 *
 */
class LinearCurve extends SpeedCurve {

  public double apply(double relativeValue) {
    // The factor equals the distance from centre: -0.3 gives 0.3.
    return Math.abs(relativeValue);
  }
}
