package com.luciad.internal.fusion.tilestore.model;

import com.luciad.fusion.core.TLfnTileCoordinates;

import java.util.Set;

/**
 * Set of tiles, which allows iteration over ancestors.
 */
public interface ILinTiles extends Set<TLfnTileCoordinates> {

  /**
   * Returns an iterable over the ancestors of the tiles, if any.
   *
   * @return Ancestor tiles.
   */
  Iterable<TLfnTileCoordinates> ancestors();

}
