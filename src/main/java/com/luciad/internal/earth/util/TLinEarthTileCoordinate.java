package com.luciad.internal.earth.util;

/**
 * A tile coordinate that defines a tile in an earth model
 */
public class TLinEarthTileCoordinate {
  private final int level;
  private final long tileX;
  private final long tileY;

  /**
   *
   * @param aLevel the level of the tile
   * @param aX the x coordinate of the tile
   * @param aY the y coordinate of the tile
   */
  public TLinEarthTileCoordinate(int aLevel, long aX, long aY) {
    level = aLevel;
    tileX = aX;
    tileY = aY;
  }

  public int getLevel() {
    return level;
  }

  public long getX() {
    return tileX;
  }

  public long getY() {
    return tileY;
  }

  @Override
  public String toString() {
    return "L" + level + "[" + tileX + "," + tileY + ']';
  }

  /**
   * Two coordinates are equal only when level, x and y all match.
   */
  @Override
  public boolean equals(Object aO) {
    if (this == aO) {
      return true;
    }

    if (!(aO instanceof TLinEarthTileCoordinate)) {
      return false;
    }

    TLinEarthTileCoordinate that = (TLinEarthTileCoordinate) aO;

    if (level != that.level) {
      return false;
    }
    if (tileX != that.tileX) {
      return false;
    }
    return tileY == that.tileY;
  }

  @Override
  public int hashCode() {
    int result = level;
    // Each long is folded by XOR-ing its high 32 bits into its low 32 bits, as Long.hashCode does,
    // so both halves affect the hash.
    result = 31 * result + (int) (tileX ^ (tileX >>> 32));
    result = 31 * result + (int) (tileY ^ (tileY >>> 32));
    return result;
  }
}
