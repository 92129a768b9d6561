/*
 * Holds the bounds, a min and max integer range per axis, and paired x and y offset arrays for one
 * level of detail; offsets are read with zero or negative indices.
 */
package com.luciad.internal.view.raster.cache;

import com.luciad.internal.earth.geometry.RectBounds;

/**
 * Describes a raster layer at the level of a particular LOD.
 */
class LevelInfo {
  private final RectBounds bounds;
  private final int[] xOffsets;
  private final int[] yOffsets;
  private final int minX;
  private final int minY;
  private final int maxX;
  private final int maxY;

  LevelInfo(RectBounds aBounds,
                        int aMinX,
                        int aMinY,
                        int aMaxX,
                        int aMaxY,
                        int[] aXOffsets,
                        int[] aYOffsets) {
    this.bounds = aBounds;
    this.minX = aMinX;
    this.minY = aMinY;
    this.maxX = aMaxX;
    this.maxY = aMaxY;
    this.xOffsets = aXOffsets;
    this.yOffsets = aYOffsets;
  }

  public RectBounds getBounds() {
    return this.bounds;
  }

  /**
   * Counts only the x array, so both offset arrays are expected to have equal length.
   */
  public int getOffsetCount() {
    return xOffsets.length;
  }

  //The offset index is negative
  public int getXOffset(int i) {
    return xOffsets[-i];
  }

  public int getYOffset(int i) {
    return yOffsets[-i];
  }

  public int getMinX() {
    return minX;
  }

  public int getMinY() {
    return minY;
  }

  public int getMaxX() {
    return maxX;
  }

  public int getMaxY() {
    return maxY;
  }

  /**
   * Lowest valid index for the offset getters: with 3 offsets this is -2, so indices -2, -1 and 0
   * read array slots 2, 1 and 0.
   */
  public int getMinOffset() {
    return -this.getOffsetCount() + 1;
  }
}
