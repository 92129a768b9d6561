package com.luciad.earth.tileset.raster;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.earth.tileset.ILcdEarthRasterTileSetCoverage;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.format.raster.ILcdTile;
import com.luciad.format.raster.TLcdRenderedImageTile;

import java.awt.image.RenderedImage;

/**
 * <code>ILcdRaster</code> implementations for a given TileSet in the given TileSet chain.
 * This class is a facade for an <code>ILcdTileSet</code>
 * (or a chain of <code>ILcdTileSet</code>'s), enabling its usage in a raster layer.
 */
class RenderedImageTileRaster extends TileSetRaster {

  /**
   * Constructs a new RenderedImageTileRaster.
   *
   * @param aTileSet    the TileSet this raster decorates
   * @param aCoverage   the TileSetCoverage this raster decorates
   * @param aLevel      the level this raster decorates
   */
  public RenderedImageTileRaster( ILcdEarthTileSet aTileSet, ILcdEarthRasterTileSetCoverage aCoverage, int aLevel ) {
    // Only a raster coverage is accepted, which makes the cast in getRasterTileSetCoverage always
    // succeed.
    super( aTileSet, aCoverage, aLevel );
  }

  private ILcdEarthRasterTileSetCoverage getRasterTileSetCoverage() {
    return (ILcdEarthRasterTileSetCoverage) getTileSetCoverage();
  }

  public double getPixelDensity() {
    return getRasterTileSetCoverage().getPixelDensity( getLevel() );
  }

  @Override
  protected TLcdEarthTileFormat getFormat() {
    // Asks the tile set to produce RenderedImage data, which createRasterTile relies on when it
    // casts.
    return new TLcdEarthTileFormat( null, RenderedImage.class );
  }

  @Override
  protected ILcdTile createRasterTile( ALcdEarthTile aEarthTile ) {
    // Wraps the produced image directly, so the tile's pixel size and color model come from that
    // image.
    return new TLcdRenderedImageTile( (RenderedImage) aEarthTile.getData() );
  }
}
