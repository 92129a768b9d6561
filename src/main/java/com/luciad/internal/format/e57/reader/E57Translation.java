package com.luciad.internal.format.e57.reader;

/**
 * This tuple, defined as the <b>translation</b> part of a <b>pose</b>, is a single vector of
 * three double values (x, y, z). All zero values indicate the identity translation.
 */
public final class E57Translation {

  // Translation (x) component
  public double translationX;

  // Translation (y) component
  public double translationY;

  // Translation (z) component
  public double translationZ;

  /**
   * Restores the default identity translation.
   */
  void reset() {
    translationX = 0;
    translationY = 0;
    translationZ = 0;
  }
}
