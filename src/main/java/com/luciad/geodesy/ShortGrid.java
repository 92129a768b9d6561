package com.luciad.geodesy;

/**
 * Grid which stores its data as a short array.
 */
class ShortGrid {
  private short[][] grid;
  private double scale;
  /**
   * getMaxValue always returns Short.MAX_VALUE, whatever the grid holds.
   */
  private static final short maxShort = Short.MAX_VALUE;

  public ShortGrid(short[][] aGrid, double aScale) {
    grid = aGrid;
    scale = aScale;
  }

  public short[][] getGrid() {
    return grid;
  }

  public double getScale() {
    return scale;
  }

  public short getMaxValue() {
    return maxShort;
  }
}
