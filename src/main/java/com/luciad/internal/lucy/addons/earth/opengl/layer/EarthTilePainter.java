package com.luciad.internal.lucy.addons.earth.opengl.layer;

import com.luciad.earth.view.util.TLcdEarthTileContext;
import com.luciad.util.ILcdStatusSource;

/**
 * A painter of earth tile sets that reports, as status events and per painted object, how its tiles are
 * coming in.
 */
public interface EarthTilePainter extends ILcdStatusSource {

  /**
   * @return the tile context of the tile set painted as the given object, or null when it was not painted
   */
  TLcdEarthTileContext getTileContext(Object aObject);
}
