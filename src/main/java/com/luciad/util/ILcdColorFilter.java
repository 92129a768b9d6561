package com.luciad.util;

/**
 * Color filters change colors based on their values.
 */
public interface ILcdColorFilter {

  /**
   * Modifies a single color.
   *
   * @param aValues The array containing the color values. The modification is done in place.
   */
  public void apply(float[] aValues);
}
