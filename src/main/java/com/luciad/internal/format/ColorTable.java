/*
 * Pairs value levels with colors; the arrays are stored and returned without copying, so every
 * holder shares them.
 */
package com.luciad.internal.format;

import java.awt.Color;

public class ColorTable {
  private final double[] levels;
  private final Color[] colors;

  public ColorTable(double[] levels, Color[] colors) {
    this.levels = levels;
    this.colors = colors;
  }

  public double[] getLevels() {
    return levels;
  }

  public Color[] getColors() {
    return colors;
  }
}
