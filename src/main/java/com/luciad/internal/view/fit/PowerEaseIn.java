package com.luciad.internal.view.fit;

/**
 * An easing function that starts at zero and ends on one. The interpolation is a power function.
 */
class PowerEaseIn implements EasingFunction {

  private int power;

  /**
   * Constructor.
   *
   * @param aPower the power in the power function used for in-interpolation
   */
  PowerEaseIn(int aPower) {
    power = aPower;
  }

  @Override
  public double ease(double value) {
    return power(power, value);
  }

  /**
   * Power 0 returns 1 even for input 0, so that curve does not start at zero. Power 2 maps 0.5 to
   * 0.25.
   */
  private double power(int aPower, double value) {
    switch (aPower) {
      case 0:
        return 1.0;
      case 1:
        return value;
      case 2:
        return value * value;
      case 3:
        return value * value * value;
      default:
        return Math.pow(value, aPower);
    }
  }

}
