/*
 * Immutable key for one tile, identified by a level and a tile column and row. Its hash is
 * computed once in the constructor.
 */
package com.luciad.internal.view.layer.style;

/**
 * Struct for a raster tile index
 */
public class MosaicTileKey {
  private final int level;
  private final long tileX;
  private final long tileY;
  private final int hash;

  public MosaicTileKey(int aLevel, long aTileX, long aTileY) {
    level = aLevel;
    tileX = aTileX;
    tileY = aTileY;

    hash = computeHash(level, tileX, tileY);
  }

  public int getLevel() {
    return level;
  }

  public long getTileX() {
    return tileX;
  }

  public long getTileY() {
    return tileY;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // The exact class check means an instance of a subclass never equals a plain key.
    if (o == null || getClass() != o.getClass()) return false;

    // After the cast, the cached hashes are compared first as a cheap reject before the three
    // fields.
    MosaicTileKey that = (MosaicTileKey) o;

    //noinspection RedundantIfStatement
    if (hash != that.hash) return false;
    if (level != that.level) return false;
    if (tileX != that.tileX) return false;
    if (tileY != that.tileY) return false;

    return true;
  }

  private static int computeHash(int aLevel, long aTileX, long aTileY) {
    int result = aLevel;
    // Each long is folded into an int by XORing its high and low halves. For level 2, x 3, y 5 the
    // result is 31*2+3=65, then 31*65+5=2020.
    result = 31 * result + (int) (aTileX ^ (aTileX >>> 32));
    result = 31 * result + (int) (aTileY ^ (aTileY >>> 32));
    return result;
  }

  @Override
  public int hashCode() {
    return hash;
  }

  @Override
  public String toString() {
    return "TLspMosaicTileKey{" +
           "Level=" + level +
           ", TileX=" + tileX +
           ", TileY=" + tileY +
           '}';
  }
}
