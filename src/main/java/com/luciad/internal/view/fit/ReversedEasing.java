package com.luciad.internal.view.fit;

/**
 * An easing function that evaluates a given easing function in reverse.
 */
class ReversedEasing implements EasingFunction {

  private final EasingFunction easing;

  ReversedEasing(EasingFunction aEasing) {
    easing = aEasing;
  }

  @Override
  public double ease(double value) {
    // The input is flipped to 1-t before easing, so an increasing curve becomes decreasing.
    return easing.ease(1.0 - value);
  }

}
