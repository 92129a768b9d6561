/*
 * Tile set that has the given level layout and bounds but no data. The direct produceTile returns
 * null, and the callback variant reports tileNotAvailable at once on the calling thread. It
 * exposes one raster coverage, built in the constructor from the coverage description and tile
 * size. That coverage derives a pixel density for each level from this tile set's levels. Both
 * getTileSetCoverage methods return that coverage.
 */
package com.luciad.internal.earth.tileset.util;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.earth.tileset.ALcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthRasterTileSetCoverage;
import com.luciad.earth.tileset.ILcdEarthTileSetCallback;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.earth.tileset.TLcdEarthTileOperationMode;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;

import java.io.IOException;

/**
 * Tile set without any tile. All {@link #produceTile(ILcdEarthTileSetCoverage, int, long, long, ILcdGeoReference, TLcdEarthTileFormat, Object) produce tile requests}
 * will be responded to with a {@code null} tile.
 */
public class TLinEarthEmptyTileSet extends ALcdEarthTileSet {

  private final ILcdBounds fBounds;
  private final ILcdEarthRasterTileSetCoverage rasterCoverage;

  public TLinEarthEmptyTileSet(int aLevels, long aLevel0Rows, long aLevel0Columns,
                               ILcdBounds aBounds,
                               String aCoverageName, ILcdEarthTileSetCoverage.CoverageType aCoverageType, TLcdEarthTileFormat aDataFormat, ILcdGeoReference aGeoReference,
                               int aTileWidth, int aTileHeight) {
    // The coverage is built after super because its constructor passes this tile set to
    // TLinEarthTileSetUtil.getPixelDensity for each level.
    super(aLevels, aLevel0Rows, aLevel0Columns);
    fBounds = aBounds;
    rasterCoverage = new TLinEarthRasterTileSetCoverage(this, aCoverageName, aCoverageType, aDataFormat, aGeoReference, aTileWidth, aTileHeight);
  }

  @Override
  public ALcdEarthTile produceTile(ILcdEarthTileSetCoverage aCoverage, int aLevel, long aX, long aY, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, Object aContext) throws IOException {
    return null;
  }

  @Override
  public void produceTile(final ILcdEarthTileSetCoverage aCoverage, final int aLevel, final long aTileX, final long aTileY, final ILcdGeoReference aGeoReference, final TLcdEarthTileFormat aFormat, TLcdEarthTileOperationMode aMode, final ILcdEarthTileSetCallback aCallback, final Object aContext) {
    // aMode is ignored, so even an asynchronous request is answered before this method returns.
    // The two trailing nulls are the extra details tileNotAvailable accepts.
    aCallback.tileNotAvailable(aLevel, aTileX, aTileY, aCoverage, aGeoReference, aFormat, aContext, null, null);
  }

  @Override
  public ILcdBounds getBounds() {
    return fBounds;
  }

  @Override
  public int getTileSetCoverageCount() {
    return 1;
  }

  @Override
  public ILcdEarthTileSetCoverage getTileSetCoverage(int aIndex) {
    // aIndex is not checked: every index returns the single coverage, matching the count of 1
    // above.
    return rasterCoverage;
  }

  /**
   * Typed accessor for the same coverage, so callers can read per-level tile sizes and densities
   * without a cast.
   */
  public ILcdEarthRasterTileSetCoverage getTileSetCoverage() {
    return rasterCoverage;
  }
}
