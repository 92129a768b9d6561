package com.luciad.view.animation;

/**
 * Interpolators are used to modify existing animations.
 * They do not modify the duration of an animation.
 * They are used, amongst others, to implement a smooth acceleration in the beginning and a smooth deceleration at the end of an animation.
 * <p>
 * Several implementations are provided as constants, amongst which {@link #LINEAR} and {@link #SMOOTH_STEP}.
 * </p>
 */
public interface Interpolator2 {

  /**
   * An animation with this interpolator will progress linearly from its start value to its end value.
   */
  Interpolator2 LINEAR = new LinearInterpolator();

  /**
   * An animation with this interpolator will have a smooth acceleration at the start, and a smooth deceleration towards the end.
   */
  Interpolator2 SMOOTH_STEP = new SmoothStepInterpolator();

  /**
   * Accepts a number <code>aValue</code> in the inclusive range of <code>0</code> to <code>1</code>, and returns a number in the same range.
   * @param aValue the input value
   * @return the output value
   */
  double apply(double aValue);
}
