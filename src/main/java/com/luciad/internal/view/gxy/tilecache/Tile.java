package com.luciad.internal.view.gxy.tilecache;

/**
 *  Represents a tile based on its level and x- and y-coordinates, with its data.
 */
public class Tile {
  /**
   * An immutable value. Identity comparisons in TileRefCache depend on the instances being
   * replaced rather than changed.
   */
  private final int level;
  private final long tileX;
  private final long tileY;
  private final Object data;

  public Tile(int level, long tileX, long tileY, Object data) {
    this.level = level;
    this.tileX = tileX;
    this.tileY = tileY;
    this.data = data;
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

  public Object getData() {
    return data;
  }
}
