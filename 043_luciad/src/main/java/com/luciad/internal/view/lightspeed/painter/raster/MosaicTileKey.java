/*
 * Identifies one mosaic tile by level and tile column and row, for use as a hash-map key. The
 * constructor computes the hash once, and both equals and hashCode reuse it.
 */
package com.luciad.internal.view.lightspeed.painter.raster;

/**
 * Keys used for the cache which stores the loaded mosaic tiles.
 */
public class MosaicTileKey {
  private final int level;
  private final long fTileX;
  private final long fTileY;

  private final int cachedHash;

  public MosaicTileKey(int aLevel, long aTileX, long aTileY) {
    this.level = aLevel;
    this.fTileX = aTileX;
    this.fTileY = aTileY;
    this.cachedHash = computeHash(aLevel, aTileX, aTileY);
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

    // Comparing the precomputed hashes first rejects most unequal keys before the field checks
    // run.
    if (cachedHash != that.cachedHash) return false;
    if (level != that.level) return false;
    if (fTileX != that.fTileX) return false;
    if (fTileY != that.fTileY) return false;

    return true;
  }

  private static int computeHash(int aLevel, long aX, long aY) {
    int result = aLevel;
    // Each long is folded to an int by XOR of its high and low halves. For example, level 2, x 3,
    // y 5 gives 31*(31*2+3)+5 = 2020.
    result = 31 * result + (int) (aX ^ (aX >>> 32));
    result = 31 * result + (int) (aY ^ (aY >>> 32));
    return result;
  }

  @Override
  public int hashCode() {
    return cachedHash;
  }

  @Override
  public String toString() {
    return "TLspMosaicTileKey" + '{' +
           "Level=" + level +
           ", TileX=" + fTileX +
           ", TileY=" + fTileY +
           '}';
  }
}
