package com.luciad.view.graphics;

/**
 * Defines the different cluttering approaches.
 *
 * @see ClutteringLabeler#setClutteringMode(ClutteringMode)
 */
public class ClutteringMode {

  private int value;

  /**
   * Package-private, so only the constants defined in this package exist.
   */
  ClutteringMode(int aValue) {
    value = aValue;
  }
}
