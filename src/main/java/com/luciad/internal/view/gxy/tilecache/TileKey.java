/*
 * Identifies a tile by level, column and row, with equality and hash over all three. The fields
 * are mutable, so a key must not change while it sits in a hash map, and copy gives an independent
 * key for storing.
 */
package com.luciad.internal.view.gxy.tilecache;

/**
 * Class to identify a tile with level, column index, and row index values.
 * This class is meant for internal use only. It's a mutable object.
 */
class TileKey {
  int level;
  long tileX;
  long tileY;

  public TileKey() {
  }

  public TileKey(int level, long tileX, long tileY) {
    this.level = level;
    this.tileX = tileX;
    this.tileY = tileY;
  }

  /**
   * Lets one instance be reused as a lookup key without allocating.
   */
  public void setCoords(int level, long tileX, long tileY) {
    this.level = level;
    this.tileX = tileX;
    this.tileY = tileY;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    TileKey tileCoordinates = (TileKey) o;

    if (level != tileCoordinates.level) return false;
    if (tileX != tileCoordinates.tileX) return false;
    if (tileY != tileCoordinates.tileY) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result = level;
    // Same hash as TileRequest.hashOf: level 2, column 1, row 3 gives (2*31+1)*31+3 = 1956.
    result = 31 * result + (int) (tileX ^ (tileX >>> 32));
    result = 31 * result + (int) (tileY ^ (tileY >>> 32));
    return result;
  }

  @Override
  public String toString() {
    return "TileKey" +
           "{fLevel=" + level +
           ", fTileX=" + tileX +
           ", fTileY=" + tileY +
           '}';
  }

  public TileKey copy() {
    return new TileKey(level, tileX, tileY);
  }
}
