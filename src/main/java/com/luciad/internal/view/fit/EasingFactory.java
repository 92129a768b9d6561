package com.luciad.internal.view.fit;

/**
 * A Simple factory that provides easing function objects.
 */
public class EasingFactory {

  /**
   * Factory method that creates a quadratic easing function.
   * Calls the general factory with exponents of 2.
   *
   * @return the requested easing object.
   */
  public static EasingFunction createQuadraticInOut() {
    // Quadratic in-out maps 0.25 to 0.125, 0.5 to 0.5 and 0.75 to 0.875.
    return createPowerInOut(2, 2);
  }
  /**
   * Factory method that creates an easing function.
   * The shape of the easing function is determined by the given power functions.
   *
   * @param inPower the power of the in-state
   * @param outPower the power of the out-step
   * @return the requested easing object.
   */
  public static EasingFunction createPowerInOut(int inPower, int outPower) {
    // Each call returns a new instance. A power of 0 makes the matching half constant.
    return new PowerEaseInOut(inPower, outPower);
  }

  /**
   * Factory method that creates a quadratic easing function.
   * Calls the general factory with an exponents of 2.
   *
   * @return the requested easing object.
   */
  public static EasingFunction createQuadraticIn() {
    return createPowerIn(2);
  }

  /**
   * Factory method that creates an easing function.
   * The shape of the easing function is determined by the given power functions.
   *
   * @param power the power of the in-state
   * @return the requested easing object.
   */
  public static EasingFunction createPowerIn(int power) {
    return new PowerEaseIn(power);
  }

  /**
   * Factory method that creates a quadratic easing function.
   * Calls the general factory with an exponents of 2.
   *
   * @return the requested easing object.
   */
  public static EasingFunction createQuadraticOut() {
    return createPowerOut(2);
  }

  /**
   * Factory method that creates an easing function.
   * The shape of the easing function is determined by the given power functions.
   *
   * @param power the power of the out-state
   * @return the requested easing object.
   */
  public static EasingFunction createPowerOut(int power) {
    return new PowerEaseOut(power);
  }

  /**
   * Factory method that creates a linear easing function.
   *
   * @return the requested easing object.
   */
  public static EasingFunction createLinear() {
    return new LinearEasing();
  }

  /**
   * Factory method that creates a sequential easing function.
   *
   * @return the requested easing object
   */
  public static EasingFunction createSequence(EasingFunction aEasing1, EasingFunction aEasing2, double aBreak) {
    // aBreak must lie strictly between 0 and 1. At 0 or 1, CompositeEasing divides by zero.
    // Pairing an in-out curve with its reverse at 0.5 gives a 0→1→0 hump.
    return new CompositeEasing(aEasing1, aEasing2, aBreak);
  }

  /**
   * Factory method that creates a reversed easing function.
   *
   * @return the requested easing object
   */
  public static EasingFunction createReversed(EasingFunction aEasing) {
    // The result runs from aEasing.ease(1) to aEasing.ease(0). A reversed quadratic in-out maps 0
    // to 1 and 1 to 0.
    return new ReversedEasing(aEasing);
  }

}
