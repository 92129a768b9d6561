package com.luciad.internal.earth.util;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCallback;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.earth.tileset.TLcdEarthTileOperationMode;
import com.luciad.internal.earth.tileset.util.TileFallbackLifeCycle;
import com.luciad.reference.ILcdGeoReference;

/**
 * Used to fall back to a given old tile.
 * The old tile is requested first, if asked to fall back to the old level of that tile.
 * For any other level, use the default TileFallbackLifeCycle behaviour
 */
public class FallbackEarthTile extends TileFallbackLifeCycle {
  private final ALcdEarthTile oldParentTile;

  public FallbackEarthTile(int aLevel, long aTileX, long aTileY, ILcdEarthTileSet aTileSet, ILcdEarthTileSetCoverage aCoverage, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat,
                           TLcdEarthTileOperationMode aMode, ILcdEarthTileSetCallback aCallback, Object aContext, ALcdEarthTile aOldParentTile) {
    super(aLevel, aTileX, aTileY, aTileSet, aCoverage, aGeoReference, aFormat, aMode, aCallback, aContext);
    this.oldParentTile = aOldParentTile;
  }

  @Override
  protected void requestFromTileSet(ILcdEarthTileSet aTileSet, ILcdEarthTileSetCoverage aCoverage, int aLevel) {
    // Only when the level asked for equals the old parent's level is that existing tile updated
    // instead of a new request.
    if (oldParentTile != null && aLevel == oldParentTile.getLevel()) {
      // Passes this as the callback, so the old tile's result comes back through this life cycle.
      aTileSet.updateTile(oldParentTile, mode, this, context);
    } else {
      // A null old parent tile makes every level use the default behaviour.
      super.requestFromTileSet(aTileSet, aCoverage, aLevel);
    }
  }
}
