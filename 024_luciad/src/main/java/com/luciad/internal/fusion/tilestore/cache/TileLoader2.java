package com.luciad.internal.fusion.tilestore.cache;

import com.luciad.fusion.tiling.TileIndex;

/**
 * Entry lookup, synchronous and asynchronous tile loading, and disposal.
 */
public interface TileLoader2 {
  /** Return the tile entry for the given id. */
  VectorFeatureTile getEntry(TileIndex id);

  /**
   * Load the given tile and return the associated tile entry.
   *
   * @param id tileId
   * @param listener listener for the load result
   */
  VectorFeatureTile load(TileIndex id, LoadListener listener);

  /**
   * Start loading the given tile asynchronously.
   */
  void loadAsync(TileIndex id, LoadListener listener);

  /**
   * Dispose of this loader.
   */
  void dispose();
}
