package com.luciad.internal.symbology.graphics.annotation.positions;

/**
 * Defines the location where a shape will be positioned relative to a
 * reference point.
 * 
 */
public enum Anchor {
  /**
   * Positions the shape with no shift from the reference point (offset 0).
   */
  ABOVE,
  /**
   * Shifts the shape by its full size below the reference point.
   */
  BELOW,
  /**
   * Draw the object centered around the reference point.
   */
  CENTERED;
}
