package com.luciad.internal.lucy.selection.worker.slider;

/**
 * Curve that lets the speed follow the slider position quadratically.
 *
 */
class QuadraticCurve extends SpeedCurve {

  public double apply(double relativeValue) {
    // A square is already non-negative: -0.5 gives 0.25.
    return relativeValue * relativeValue;
  }
}
