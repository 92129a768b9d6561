package com.luciad.internal.lucy.selection.worker.slider;

/**
 * Curve that lets the speed follow the slider position cubically.
 *
 */
class CubicCurve extends SpeedCurve {
  public double apply(double relativeValue) {
    // abs keeps the factor non-negative: -0.5 gives 0.125.
    return Math.abs(relativeValue * relativeValue * relativeValue);
  }
}
