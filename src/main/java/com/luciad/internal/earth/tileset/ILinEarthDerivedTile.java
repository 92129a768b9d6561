package com.luciad.internal.earth.tileset;

import com.luciad.earth.tileset.ALcdEarthTile;

/**
 * A tile can implement this interface to indicate that this tile has been derived from {@link #getOriginalTile() another tile}.
 */
public interface ILinEarthDerivedTile extends ILinEarthTile {

  /**
   * Returns the tile from which this tile was derived.
   *
   * @return the tile from which this tile was created (derived)
   */
  public ALcdEarthTile getOriginalTile();
}
