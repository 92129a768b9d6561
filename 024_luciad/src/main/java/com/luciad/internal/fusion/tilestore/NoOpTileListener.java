package com.luciad.internal.fusion.tilestore;

import com.luciad.fusion.tilestore.TileUpdateListener;

/**
 * {@link TileUpdateListener} that delivers no callback events.
 */
public class NoOpTileListener extends NullTileCallback implements TileUpdateListener {
  @Override
  public void onTileUpdate( long tile, long level, long version ) {
    // Do nothing.
  }

  @Override
  public void onTileDone() {
    // Do nothing.
  }

  /**
   * Retrieves a {@link TileUpdateListener} that performs no callbacks.
   *
   * @return a shared instance of {@link TileUpdateListener}.
   */
  public static TileUpdateListener instance() {
    // Every call returns the same shared instance, which is created when the holder class first
    // loads.
    return NoOpTileListenerHolder.INSTANCE;
  }
}
