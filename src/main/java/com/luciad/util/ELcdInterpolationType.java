package com.luciad.util;

/**
 * Interpolation type enumeration.
 */
public enum ELcdInterpolationType {
  /**
   * Use no interpolation.
   */
  NONE,
  /**
   * Linearly interpolate values.
   */
  LINEAR
}
