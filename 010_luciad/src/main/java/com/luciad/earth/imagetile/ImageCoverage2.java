/*
 * Serves one level of a raster tile cache whose tiles carry RenderedImage payloads, taking pixel
 * density from the tile set, which must be a FeatureCoverage.
 */
package com.luciad.earth.imagetile;

import com.luciad.earth.tile2.FeatureCoverage;
import com.luciad.earth.tile2.Tile;
import com.luciad.earth.tile2.TileDescriptor;
import com.luciad.earth.tile2.TileSet;
import com.luciad.format.raster.RasterSource;
import com.luciad.format.raster.RenderedImageRaster;

import java.awt.image.RenderedImage;

class ImageCoverage2 extends AbstractRasterTileCache {

  public ImageCoverage2(final TileSet aTileSet,
                        final FeatureCoverage aCoverage,
                        final int aLevel) {
    super(aTileSet, aCoverage, aLevel);
  }

  private FeatureCoverage getBaseCoverage() {
    // Throws ClassCastException when the tile set is not a FeatureCoverage.
    return (FeatureCoverage) getTileSet();
  }

  public double getPixelDensity() {
    return getBaseCoverage().getPixelDensity(getLevel());
  }

  @Override
  protected TileDescriptor getNativeFormat2() {
    return new TileDescriptor(null, RenderedImage.class);
  }

  @Override
  protected RasterSource decodeTile(final Tile aTile) {
    // The tile's user object must be a RenderedImage, or the cast throws.
    return new RenderedImageRaster(((RenderedImage) aTile.getUserObject()));
  }
}
