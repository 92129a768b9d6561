package com.luciad.geodesy;

/**
 * Grid which stores its data as a float array.
 */
class FloatGrid {
  private float[][] grid;
  /**
   * getMaxValue always returns Float.MAX_VALUE, not the largest stored value.
   */
  private static final float maxValue = Float.MAX_VALUE;

  public FloatGrid(float[][] aGrid) {
    grid = aGrid;
  }

  public float[][] getGrid() {
    return grid;
  }

  public float getMaxValue() {
    return maxValue;
  }
}
