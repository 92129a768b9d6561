package com.luciad.internal.earth.tile;

/**
 * A tile implementation that has a reference to an other tile from which it is derived.
 */
public interface DerivableTile extends Tile {
  /**
   * Tile this one was derived from; may be null when none was set.
   */
  com.luciad.earth.tile.Tile getOriginalTile();
}
