package com.luciad.internal.bim.curve;

/**
 * Smoothness tag. The curves here either use SMOOTH or copy the value of the curve they wrap.
 */
public enum ComponentType {
  /**
   * Indicates a smooth component.
   */
  SMOOTH,

  /**
   * Indicates a sharp component.
   */
  SHARP
}
