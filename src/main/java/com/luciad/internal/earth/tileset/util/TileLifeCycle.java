package com.luciad.internal.earth.tileset.util;

import com.luciad.earth.tileset.ILcdEarthTileSetCallback;

/**
 * The life cycle is responsible for requesting a tile from a tile set and forwarding it
 * to the callback of the request.
 */
public interface TileLifeCycle extends ILcdEarthTileSetCallback {
  /**
   * Starts the request; results come back through the callback methods.
   */
  public void initialize();

  /**
   * Stops any outstanding request.
   */
  public void cancel();

}
