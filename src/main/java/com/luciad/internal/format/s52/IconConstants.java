package com.luciad.internal.format.s52;

/**
 * Limits on the step count. The default lies between MIN_STEPS and MAX_STEPS.
 */
public final class IconConstants {

  /**
   Maximum number of steps.
   */
  public static final int MAX_STEPS = 10;
  /**
   Minimum number of steps.
   */
  public static final int MIN_STEPS = 3;
  /**
   * Default number of steps.
   */
  public static final int DEFAULT_STEPS = 7;

  private IconConstants() {
    // utility class
  }
}
