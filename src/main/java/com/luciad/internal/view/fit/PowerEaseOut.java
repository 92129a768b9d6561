package com.luciad.internal.view.fit;

/**
 * An easing function that starts at zero and ends on one. The interpolation is a power function.
 */
class PowerEaseOut implements EasingFunction {

  private int power;

  /**
   * Constructor.
   *
   * @param aPower the power in the power function used for out-interpolation
   */
  PowerEaseOut(int aPower) {
    power = aPower;
  }

  @Override
  public double ease(double value) {
    return powerOut(power, value);
  }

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

  /**
   * Mirror of the in-curve, 1-(1-v)^p. Power 2 maps 0.5 to 0.75.
   */
  private double powerOut(int aPower, double value) {
    return 1.0 - power(aPower, 1.0 - value);
  }

}
