package com.luciad.internal.fusion.tilestore.cache;

import com.luciad.fusion.tiling.TileIndex;

import java.util.Set;

/** Tile id set that can also list the ancestors of its members. */
public interface AncestorTileSet extends Set<TileIndex> {
  /**
   * Ancestors of the members, each listed once by the shown implementation.
   */
  Iterable<TileIndex> getAncestors();
}
