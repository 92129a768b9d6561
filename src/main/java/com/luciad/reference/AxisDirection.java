package com.luciad.reference;

/**
 * Directions of an axis. Directions not listed here are given by the {@link #OTHER} value.
 */

public enum AxisDirection {
  /**
   * Axis to the North.
   */
  NORTH,
  /**
   * Axis to the South.
   */
  SOUTH,
  /**
   * Axis to the East.
   */
  EAST,
  /**
   * Axis to the West.
   */
  WEST,
  /**
   * Axis up.
   */
  UP,
  /**
   * Axis down.
   */
  DOWN,
  /**
   * All other axis directions.
   */
  OTHER
}
