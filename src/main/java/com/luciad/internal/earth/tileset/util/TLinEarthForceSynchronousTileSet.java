/*
 * Decorator that forwards produce and update requests to the wrapped tile set, replacing whatever
 * mode the caller passed with FORCE_SYNCHRONOUS. Cancel requests stop here and never reach the
 * delegate.
 */
package com.luciad.internal.earth.tileset.util;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCallback;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.earth.tileset.TLcdEarthTileOperationMode;
import com.luciad.earth.tileset.util.ALcdEarthTileSetWrapper;
import com.luciad.reference.ILcdGeoReference;

/**
 * Wraps a tile set, so that tile produce requests will be done synchronously.
 */
public class TLinEarthForceSynchronousTileSet extends ALcdEarthTileSetWrapper {

  public TLinEarthForceSynchronousTileSet(ILcdEarthTileSet aTileSet) {
    super(aTileSet);
  }

  @Override
  public void produceTile(ILcdEarthTileSetCoverage aCoverage, int aLevel, long aTileX, long aTileY, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, TLcdEarthTileOperationMode aMode, ILcdEarthTileSetCallback aCallback, Object aContext) {
    // The caller's aMode is dropped, so a request for asynchronous loading is still run in
    // forced-synchronous mode by the delegate.
    super.produceTile(aCoverage, aLevel, aTileX, aTileY, aGeoReference, aFormat, TLcdEarthTileOperationMode.FORCE_SYNCHRONOUS, aCallback, aContext);
  }

  @Override
  public void updateTile(ALcdEarthTile aTile, TLcdEarthTileOperationMode aMode, ILcdEarthTileSetCallback aCallback, Object aContext) {
    // Tile updates get the same forced mode as produce requests.
    super.updateTile(aTile, TLcdEarthTileOperationMode.FORCE_SYNCHRONOUS, aCallback, aContext);
  }

  @Override
  public void cancelTile(int aLevel, long aTileX, long aTileY, ILcdEarthTileSetCoverage aCoverage, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, ILcdEarthTileSetCallback aCallback, Object aContext) {
    // Cancel requests are not passed on to the delegate.
  }
}
