/*
 * Serves a tile pyramid in which every tile carries the same data object. produceTile works out
 * the requested tile's bounds from the tile set's overall bounds, wraps the shared object in a new
 * tile and hands it straight to the callback. One coverage, built in the constructor from the
 * given reference, format and tile size, answers every coverage lookup.
 */
package com.luciad.internal.earth.tileset.util;

import com.luciad.earth.tileset.ALcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCallback;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.TLcdEarthTile;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.earth.tileset.TLcdEarthTileOperationMode;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;

public class TLinEarthConstantTileSet extends ALcdEarthTileSet {

  private final ILcdBounds fBounds;
  private final ILcdEarthTileSetCoverage coverage;
  /**
   * Passed as-is into each TLcdEarthTile constructor; no per-tile data is computed.
   */
  private final Object fData;

  public TLinEarthConstantTileSet(int aLevels,
                                  long aLevel0Rows,
                                  long aLevel0Columns,
                                  ILcdBounds aBounds,
                                  ILcdGeoReference aGeoReference,
                                  ILcdEarthTileSetCoverage.CoverageType aCoverageType,
                                  TLcdEarthTileFormat aTileFormat,
                                  int aTileWidth,
                                  int aTileHeight,
                                  Object aData) {
    super(aLevels, aLevel0Rows, aLevel0Columns);
    fBounds = aBounds;
    // The coverage is built once and is returned by both getCoverage and getTileSetCoverage.
    coverage = new TLinEarthRasterTileSetCoverage(this,
                                                  "Dummy",
                                                  aCoverageType,
                                                  aTileFormat,
                                                  aGeoReference,
                                                  aTileWidth,
                                                  aTileHeight);
    fData = aData;
  }

  public void produceTile(final ILcdEarthTileSetCoverage aCoverage,
                          final int aLevel,
                          final long aTileX,
                          final long aTileY,
                          final ILcdGeoReference aGeoReference,
                          final TLcdEarthTileFormat aFormat,
                          final TLcdEarthTileOperationMode aMode,
                          final ILcdEarthTileSetCallback aCallback,
                          final Object aContext) {
    // Clones the full bounds so that getTileBoundsSFCT can overwrite the copy with the tile's
    // extent without changing fBounds.
    ILcd2DEditableBounds tileBounds = getBounds().cloneAs2DEditableBounds();
    getTileBoundsSFCT(aLevel, aTileX, aTileY, tileBounds);
    final TLcdEarthTile tile = new TLcdEarthTile(tileBounds, fData, aLevel, aTileX, aTileY, aCoverage, aGeoReference, aFormat);
    // The callback runs on the calling thread before produceTile returns; aMode is not consulted.
    aCallback.tileAvailable(tile, aContext);
  }

  public ILcdBounds getBounds() {
    return fBounds;
  }

  public ILcdEarthTileSetCoverage getCoverage() {
    return coverage;
  }

  public int getTileSetCoverageCount() {
    return 1;
  }

  /**
   * Ignores aIndex: with a coverage count of 1, every index yields the single coverage.
   */
  public ILcdEarthTileSetCoverage getTileSetCoverage(int aIndex) {
    return coverage;
  }
}
