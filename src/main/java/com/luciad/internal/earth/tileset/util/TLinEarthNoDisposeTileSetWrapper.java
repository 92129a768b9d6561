/*
 * Passes every call to the wrapped tile set except dispose, which does nothing, so disposing this
 * wrapper leaves the delegate usable.
 */
package com.luciad.internal.earth.tileset.util;

import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.util.ALcdEarthTileSetWrapper;

public class TLinEarthNoDisposeTileSetWrapper extends ALcdEarthTileSetWrapper {
  public TLinEarthNoDisposeTileSetWrapper(ILcdEarthTileSet aDelegate) {
    super(aDelegate);
  }

  @Override
  public void dispose() {
  }
}
