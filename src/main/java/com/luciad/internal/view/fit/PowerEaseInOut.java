package com.luciad.internal.view.fit;

/**
 * An easing function that starts at zero and ends on one. The interpolation is a power function.
 */
class PowerEaseInOut implements EasingFunction {

  private int power1;
  private int power2;

  /**
   * Constructor.
   *
   * @param aPower1 power in the power function used for in-interpolation during the first half of the easing
   * @param aPower2 power in the power function used for out-interpolation during the second half of the easing
   */
  PowerEaseInOut(int aPower1, int aPower2) {
    power1 = aPower1;
    power2 = aPower2;
  }

  @Override
  public double ease(double value) {
    // Each half rescales its input to 0..1. The first half's output lies in 0..0.5 and the second
    // half's in 0.5..1, so for positive powers the curve is continuous at 0.5.
    if (value <= 0.5) {
      return 0.5 * power(power1, value * 2.0);
    } else {
      // The second half uses the mirrored curve. Power 2 maps 0.75 to 0.5 + 0.5·0.75 = 0.875.
      return 0.5 + 0.5 * powerOut(power2, (value - 0.5) * 2.0);
    }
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

  private double powerOut(int aPower, double value) {
    return 1.0 - power(aPower, 1.0 - value);
  }

}
