package com.luciad.internal.view.paint.pattern;

/**
 * Unit of length specified for a pattern
 */
public enum LengthUnit {
  /**
   * Length is multiplied by the scale.
   */
  RELATIVE,
  /**
   * Length is used as is, regardless of scale.
   */
  FIXED
}
