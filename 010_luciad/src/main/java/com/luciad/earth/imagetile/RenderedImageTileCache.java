/*
 * Exposes a tile set's coverage as per-level tiled rasters backed by rendered images. A coverage
 * is accepted when it is a FeatureCoverage that can supply RenderedImage tiles; instanceof already
 * rejects null.
 */
package com.luciad.earth.imagetile;

import com.luciad.earth.tile.FeatureCoverage;
import com.luciad.earth.tile.TileDescriptor;
import com.luciad.earth.tile.TileSet;
import com.luciad.earth.tile.TileSetCoverage;
import com.luciad.format.raster.TiledRaster;

import java.awt.image.RenderedImage;

public class RenderedImageTileCache extends AbstractRasterTileSet {

  public RenderedImageTileCache(TileSet aImageTileSet) {
    super(aImageTileSet);
  }

  public RenderedImageTileCache(TileSet aImageTileSet, TileSetCoverage aTileSet) {
    super(aImageTileSet, aTileSet);
  }

  @Override
  protected boolean acceptsCoverage(TileSetCoverage aTileSetCoverage) {
    return aTileSetCoverage instanceof FeatureCoverage
           && getTileSet().isFormatSupported(aTileSetCoverage, new TileDescriptor(RenderedImage.class));
  }

  @Override
  protected TiledRaster createLevel(int aLevel) {
    return new RenderedImageLevel(getTileSet(), (FeatureCoverage) getCoverage(), aLevel);
  }
}
