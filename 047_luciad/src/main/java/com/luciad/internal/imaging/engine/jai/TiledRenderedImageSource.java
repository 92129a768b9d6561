package com.luciad.internal.imaging.engine.jai;

import com.luciad.internal.imaging.raster.TiledImageBase;

import java.awt.Rectangle;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;

/**
 * A tiled view of another rendered image, whose tiles are copied from the source on each request.
 */
class TiledRenderedImageSource
    extends TiledImageBase {

  private final RenderedImage fSource;

  /**
   * Creates a tiled image that forwards the tiles to another rendered image (which may not be tiled itself).
   *
   * The tiling can be different between the two images.
   */
  TiledRenderedImageSource(RenderedImage aSource, int aTileWidth, int aTileHeight) {
    fSource = aSource;
    // The tile grid is anchored at the source's minimum x and y. The image bounds, sample model
    // and color model are taken from the source.
    initialize(aSource.getMinX(), aSource.getMinY(),
               aSource.getWidth(), aSource.getHeight(),
               aTileWidth, aTileHeight,
               aSource.getMinX(), aSource.getMinY(),
               aSource.getSampleModel(), aSource.getColorModel());
  }

  @Override
  public Raster getTile(int aTileX, int aTileY) {
    // The tile's top-left corner is the source origin plus its index times the tile size.
    int minX = fSource.getMinX();
    int minY = fSource.getMinY();
    int x = minX + aTileX * tileWidth;
    int y = minY + aTileY * tileHeight;
    // The width and height are trimmed so the last column and row of tiles stop at the image edge.
    // For example, with a width of 100 and a tile width of 64, tile 1 is 36 wide.
    Rectangle bounds = new Rectangle(x, y, Math.min(tileWidth, minX + width - x), Math.min(tileHeight, minY + height - y));
    // getData returns a copy of that region, so each call copies pixels even when the tilings
    // coincide.
    return fSource.getData(bounds);
  }
}
