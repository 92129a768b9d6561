package com.luciad.internal.view.gxy.tilecache;

import java.util.Map;

public class TileLevel {
  private final TileMatrix grid;
  private final Map<TileId, Tile> tilesById;
  private final int level;

  /**
   * The map is stored by reference and not copied, so later changes made by the caller are visible
   * through getTiles.
   */
  public TileLevel(TileMatrix grid, Map<TileId, Tile> tilesById, int level) {
    this.grid = grid;
    this.tilesById = tilesById;
    this.level = level;
  }

  /**
   * Returns the grid of this tile level, as passed in the constructor.
   *
   * @return the grid of this tile level
   */
  public TileMatrix getGrid() {
    return grid;
  }

  /**
   * Returns the tiles of this tile level by their id, as passed in the constructor.
   *
   * @return the tiles of this tile level.
   */
  public Map<TileId, Tile> getTiles() {
    return tilesById;
  }

  /**
   * Returns the level of the tiles in the grid, as passed in the constructor.
   *
   * @return the level of the tiles in the grid, as passed in the constructor.
   */
  public int getLevel() {
    return level;
  }
}
