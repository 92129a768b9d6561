/*
 * Wraps a tile callback so that tiles delivered while the painter asks for a level well beyond the
 * deepest tile level it actually holds are reported as missing instead. It reads the two levels
 * WarpTilePainter writes into the shared WarpTileLayer, and passes failures straight to the
 * delegate.
 */
package com.luciad.internal.format.sqlite.tiledb;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.earth.tileset.ILcdEarthTileSetCallback;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.reference.ILcdGeoReference;

/**
 * This tile callback detects when the high resolution data is missing and returns an error in that case.
 */
class ResolutionCheckingTileListener implements ILcdEarthTileSetCallback {

  final WarpTileLayer owner;
  private ILcdEarthTileSetCallback delegate;

  public ResolutionCheckingTileListener(WarpTileLayer aOwner, ILcdEarthTileSetCallback aDelegate) {
    owner = aOwner;
    delegate = aDelegate;
  }

  @Override
  public void tileAvailable(ALcdEarthTile aTile, Object aUserObject) {
    Integer paintedTileLevel = owner.paintedTileLevel.get();
    Integer maxTileLevel = owner.maxTileLevel.get();
    // Only a gap of two or more levels rejects: painted 5 with max 3 gives 2 and the tile is
    // refused, 4 with 3 gives 1 and it passes; while either value is still null, every tile
    // passes.
    if (paintedTileLevel != null && maxTileLevel != null && paintedTileLevel > maxTileLevel && paintedTileLevel - maxTileLevel > 1) {
      // The refusal is routed through this class's own tileNotAvailable, so it reaches the
      // delegate like any other failure, with the tile's own position, coverage and format.
      tileNotAvailable(aTile.getLevel(), aTile.getTileX(), aTile.getTileY(), aTile.getTileSetCoverage(), aTile.getGeoReference(), aTile.getDataFormat(), aUserObject, "High resolution data not available", null);
    } else {
      delegate.tileAvailable(aTile, aUserObject);
    }
  }

  @Override
  public void tileNotAvailable(int level, long column, long row, ILcdEarthTileSetCoverage aCoverage, ILcdGeoReference aReference, TLcdEarthTileFormat aFormat, Object aUserObject, String message, Exception e) {
    delegate.tileNotAvailable(level, column, row, aCoverage, aReference, aFormat, aUserObject, message, e);
  }

}
