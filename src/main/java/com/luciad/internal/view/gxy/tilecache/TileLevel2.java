/*
 * Pairs a level number with an array of tile grids; the array is stored and returned as given, not
 * copied.
 */
package com.luciad.internal.view.gxy.tilecache;

class TileLevel2<T> {

  private final int level;
  private final TileGrid<T>[] tiles;

  public TileLevel2(int level, TileGrid<T>[] tiles) {
    this.level = level;
    this.tiles = tiles;
  }

  public int getLevel() {
    return level;
  }

  public TileGrid<T>[] getTiles() {
    return tiles;
  }

}
