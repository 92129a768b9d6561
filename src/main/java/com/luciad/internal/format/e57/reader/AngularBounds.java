package com.luciad.internal.format.e57.reader;

/**
 * Contains the angle and range limits as a minimum and maximum value. The initial limits are
 * [-PI, PI] for yaw, [-PI/2, PI/2] for pitch and [0, max] for range, where max is the maximum double value.
 */
public final class AngularBounds {

  // Minimum yaw value.
  public double minYaw;

  // Minimum pitch value.
  public double minPitch;

  // Minimum range value.
  public double minRange;

  // Maximum yaw value.
  public double maxYaw;

  // Maximum pitch value.
  public double maxPitch;

  // Maximum range value.
  public double maxRange;

  /**
   * Sets the extrema to their initial values.
   */
  void reset() {
    minRange = 0;
    maxRange = Double.MAX_VALUE;
    minYaw = -Math.PI;
    maxYaw = +Math.PI;
    minPitch = -Math.PI / 2;
    maxPitch = +Math.PI / 2;
  }

  /**
   * Checks whether any of the limits differs from its initial value.
   *
   * @return True if at least one limit is different from its initial value. False otherwise.
   */
  public boolean isSet() {
    return minRange != 0 ||
           maxRange != Double.MAX_VALUE ||
           minYaw != -Math.PI ||
           maxYaw != +Math.PI ||
           minPitch != -Math.PI / 2 ||
           maxPitch != +Math.PI / 2;
  }
}
