package com.luciad.internal.view.gxy.tilecache;

/**
 * Represents a TileId based on its level and x- and y-coordinates.
 */
public class TileId {

  private final int level;
  private final long tileX;
  private final long tileY;

  /**
   * Creates a new id based on the given level and x- and y-coordinates.
   *
   * @param level the level of the tile that is represented
   * @param tileX the x-coordinate of the tile
   * @param tileY the y-coordinate of the tile
   */
  public TileId(int level, long tileX, long tileY) {
    this.level = level;
    this.tileX = tileX;
    this.tileY = tileY;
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
   * Equality and hash both use the level and both coordinates, so ids can serve as map and set
   * keys, as in TileLevel.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    TileId tileId = (TileId) o;

    if (level != tileId.level) return false;
    if (tileX != tileId.tileX) return false;
    return tileY == tileId.tileY;

  }

  @Override
  public int hashCode() {
    int result = level;
    result = 31 * result + (int) (tileX ^ (tileX >>> 32));
    result = 31 * result + (int) (tileY ^ (tileY >>> 32));
    return result;
  }

  @Override
  public String toString() {
    return "TileID{" + "Level=" + level +
           ", TileX=" + tileX +
           ", TileY=" + tileY + "}";

  }
}
