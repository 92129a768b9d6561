package com.luciad.internal.earth.util;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCallback;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.earth.tileset.TLcdEarthTileOperationMode;
import com.luciad.internal.earth.tileset.util.BasicEarthTile;
import com.luciad.reference.ILcdGeoReference;

/**
 * A tile that knows an old parent tile. When the parent at the old parent's level is requested,
 * that old parent tile is updated instead of looking up a parent.
 */
public class OldParentAwareTile extends BasicEarthTile {

  /**
   * May be null. In that case every parent request uses the default lookup.
   */
  private final ALcdEarthTile oldParentTile;

  public OldParentAwareTile(int aLevel, long aTileX, long aTileY, ILcdEarthTileSet aTileSet, ILcdEarthTileSetCoverage aCoverage,
                            ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, TLcdEarthTileOperationMode aInitialMode,
                            ILcdEarthTileSetCallback aCallback, Object aContext, ALcdEarthTile aOldParentTile) {
    super(aLevel, aTileX, aTileY, aTileSet, aCoverage, aGeoReference, aFormat, aInitialMode, aCallback, aContext);
    oldParentTile = aOldParentTile;
  }

  @Override
  protected void requestParentTile(ILcdEarthTileSet aTileSet, ILcdEarthTileSetCoverage aCoverage, int aLevel) {
    // Only a request for exactly the old parent's level reuses that tile. This tile is passed as
    // the callback, so it receives the result of the update. Requests for other levels fall back
    // to the normal lookup.
    if (oldParentTile != null && aLevel == oldParentTile.getLevel()) {
      // update the old parent, with this tile as callback
      aTileSet.updateTile(oldParentTile, operationMode, this, context);
    } else {
      // otherwise use the default parent lookup
      super.requestParentTile(aTileSet, aCoverage, aLevel);
    }
  }

}
