/*
 * Exposes the image tiles of an earth tile set as a multilevel raster by overriding two protected
 * methods of the base class. One accepts only raster coverages that can be delivered as
 * RenderedImage. The other builds one RenderedImageTileRaster per level.
 */
package com.luciad.earth.tileset.raster;

import com.luciad.earth.tileset.ILcdEarthRasterTileSetCoverage;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.format.raster.ILcdRaster;

import java.awt.image.RenderedImage;

/**
 * <p>
 * This class allows a multilevel representation of the collection of image tiles of an
 * {@link com.luciad.earth.tileset.ILcdEarthTileSet} by means of a
 * {@link com.luciad.format.raster.ILcdMultilevelRaster}.
 * </p>
 *
 * @see com.luciad.earth.tileset.ILcdEarthRasterTileSetCoverage
 */
public class TLcdEarthTileSetMultilevelRaster extends ALcdEarthTileSetMultilevelRaster{

  public TLcdEarthTileSetMultilevelRaster(ILcdEarthTileSet aTileSet) {
    super(aTileSet);
  }

  public TLcdEarthTileSetMultilevelRaster(ILcdEarthTileSet aTileSet, ILcdEarthTileSetCoverage aCoverage) {
    super(aTileSet, aCoverage);
  }

  @Override
  protected boolean isValidRasterCoverage(ILcdEarthTileSetCoverage aCoverage) {
    // instanceof is false for null, so a null coverage is rejected before the tile set is asked
    // about the format.
    return aCoverage instanceof ILcdEarthRasterTileSetCoverage &&
           getRasterTileSet().isFormatSupported(aCoverage, new TLcdEarthTileFormat(RenderedImage.class));
  }

  @Override
  protected ILcdRaster createRaster(int aLevel){
    // The cast throws ClassCastException if the base class holds a coverage that is not a raster
    // coverage.
    return new RenderedImageTileRaster(getRasterTileSet(), (ILcdEarthRasterTileSetCoverage)getRasterTileSetCoverage(), aLevel);
  }
}
