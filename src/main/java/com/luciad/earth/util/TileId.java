package com.luciad.earth.util;

/**
 * TileId uniquely identifies a tile within a given model tile pyramid.
 *
 */
public class TileId {
  private final int level;
  private final long tileX;
  private final long tileY;

  /**
   *  Initializes the TileId with the given level, tileX and tileY
   *
   * @param aLevel the level of the tile
   * @param aTileX the x index of the tile
   * @param aTileY the y index of the tile
   */
  public TileId(int aLevel, long aTileX, long aTileY) {
    level = aLevel;
    tileX = aTileX;
    tileY = aTileY;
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

  /**
   * Two ids are equal only when level, tileX and tileY all match.
   */
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    TileId tileId = (TileId) o;

    if (level != tileId.level) return false;
    if (tileX != tileId.tileX) return false;
    if (tileY != tileId.tileY) return false;

    return true;
  }

  public int hashCode() {
    int result = level;
    // Each long index is folded to an int by xoring its high and low 32 bits. For example, tileX =
    // 2^32 + 5 contributes 1 ^ 5 = 4.
    result = 31 * result + (int) (tileX ^ (tileX >>> 32));
    result = 31 * result + (int) (tileY ^ (tileY >>> 32));
    return result;
  }

  public String toString() {
    return "TileID{" + "Level=" + level + ", TileX=" + tileX + ", TileY=" + tileY + '}';
  }
}
