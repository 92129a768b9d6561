/*
 * Immutable key for a mosaic tile, given by level, tile column and tile row. It has value
 * equality, and its hash is computed once in the constructor.
 */
package com.luciad.internal.view.lightspeed.painter.raster;

/**
 * Identifies an image mosaic tile.
 */
public class MosaicTileKey {

  private final int level;
  private final long fTileX;
  private final long fTileY;

  private final int hashCodeValue;

  public MosaicTileKey(int aLevel, long aTileX, long aTileY) {
    level = aLevel;
    fTileX = aTileX;
    fTileY = aTileY;

    hashCodeValue = computeHashCode(aLevel, aTileX, aTileY);
  }

  public int getLevel() {
    return level;
  }

  public long getTileX() {
    return fTileX;
  }

  public long getTileY() {
    return fTileY;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    MosaicTileKey that = (MosaicTileKey) o;

    // Compares the cached hash first as a cheap reject before the field checks.
    if (hashCodeValue != that.hashCodeValue) return false;
    if (level != that.level) return false;
    if (fTileX != that.fTileX) return false;
    if (fTileY != that.fTileY) return false;

    return true;
  }

  /**
   * Folds each long into an int by XORing its two halves, then combines the values with the usual
   * factor of 31; for example, level 2, x 3, y 5 gives 2, then 65, then 2020.
   */
  private static int computeHashCode(int aLevel, long aX, long aY) {
    int result = aLevel;
    result = 31 * result + (int) (aX ^ (aX >>> 32));
    result = 31 * result + (int) (aY ^ (aY >>> 32));
    return result;
  }

  @Override
  public int hashCode() {
    return this.hashCodeValue;
  }

  @Override
  public String toString() {
    return "TLspMosaicTileKey{" +
           "Level=" + level +
           ", TileX=" + fTileX +
           ", TileY=" + fTileY +
           '}';
  }
}
