package com.luciad.internal.view.fit;

/**
 * An easing function that starts at zero and ends on one. The interpolation is linear.
 */
class LinearEasing implements EasingFunction {

  @Override
  public double ease(double value) {
    // Identity mapping. It makes altitude change at a constant rate in GeodeticCameraAnimation.
    return value;
  }

}
