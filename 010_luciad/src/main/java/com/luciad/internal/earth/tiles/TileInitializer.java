package com.luciad.internal.earth.tiles;

import com.luciad.earth.tileset.TileListener;

/**
 * A TileListener that can also be initialized and cancelled.
 */
public interface TileInitializer extends TileListener {
  /**
   * Called once, before the initializer is published to a canceller.
   */
  void initialize();

  void cancel();
}
