package com.luciad.internal.earth.tileset.terrain;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.internal.earth.tileset.ILinEarthTile;
import com.luciad.internal.earth.tileset.util.TLinEarthEditableTileID;

/**
 * A tile that gives access to the elevation tiles it is based on.
 */
public interface ElevationTileSource extends ILinEarthTile {
  /**
   * The tile ID is passed in as an editable object, so implementations may not keep it after the
   * call returns.
   */
  public ALcdEarthTile getElevationTile(TLinEarthEditableTileID aTileID);
}
