package com.luciad.internal.lucy.addons.earth.layer;

import com.luciad.earth.view.util.TLcdEarthTileContext;
import com.luciad.util.ILcdStatusSource;

/**
 * Provides the tile context for a given object.
 */
interface TileContextProvider extends ILcdStatusSource {
  /**
   * Looks up the earth tile context belonging to the given tile key.
   */
  TLcdEarthTileContext getTileContext(Object aTileKey);
}
