/*
 * Exposes a tile set's elevation coverage as per-level tiled rasters. It accepts only a non-null
 * FeatureCoverage that can supply SingleParameterGrid data, and serves each level with a
 * DtedRasterTileCache built over that coverage.
 */
package com.luciad.earth.imagetile;

import com.luciad.earth.tile.TileDescriptor;
import com.luciad.earth.tile.FeatureCoverage;
import com.luciad.earth.tile.TileSet;
import com.luciad.earth.tile.TileSetCoverage;
import com.luciad.earth.tile.data.SingleParameterGrid;
import com.luciad.format.raster.TiledRaster;

public class ElevationTileCache extends AbstractRasterTileSet {

  public ElevationTileCache(TileSet aSource) {
    super(aSource);
  }

  public ElevationTileCache(TileSet aSource, TileSetCoverage aTileSet) {
    super(aSource, aTileSet);
  }

  @Override
  protected boolean acceptsCoverage(TileSetCoverage aTileSetCoverage) {
    return aTileSetCoverage != null
           && aTileSetCoverage instanceof FeatureCoverage
           && getTileSet().isFormatSupported(aTileSetCoverage, new TileDescriptor(SingleParameterGrid.class));
  }

  @Override
  protected TiledRaster createLevel(int aLevel) {
    return new DtedRasterTileCache(getTileSet(), getCoverage(), aLevel);
  }
}
