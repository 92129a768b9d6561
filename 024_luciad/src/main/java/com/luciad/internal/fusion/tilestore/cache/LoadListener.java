/*
 * Receives the outcome of loading one tile: either its entry or the runtime exception that made it
 * fail.
 */
package com.luciad.internal.fusion.tilestore.cache;

import com.luciad.fusion.tiling.TileIndex;

public interface LoadListener {
  void onLoaded(TileIndex id, VectorFeatureTile entry);

  void onFailed(TileIndex id, RuntimeException cause);
}
