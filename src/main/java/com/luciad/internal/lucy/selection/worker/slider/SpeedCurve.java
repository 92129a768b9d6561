package com.luciad.internal.lucy.selection.worker.slider;

/**
 * Base class for speed curve
 *
 */
abstract class SpeedCurve {

  /**
   * Maps a position in [-1, 1] to a non-negative factor; the caller applies the sign.
   */
  public abstract double apply(double relativeValue);
}
