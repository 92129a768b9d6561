/*
 * Re-tiles an existing image. The constructor copies its bounds, sample model and color model, and
 * sets the new tile size with the tile grid anchored at the image origin. getTile() copies the
 * matching area out of the source with getData().
 */
package com.luciad.internal.imaging.engine.jai;

import com.luciad.internal.imaging.util.ALinRenderedImage;

import java.awt.Rectangle;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;

/**
 * A simple rendered image implementation that serves the data of an underlying rendered image
 * in tiles of a different size.
 */
class TileResizeImage extends ALinRenderedImage {

  private final RenderedImage fRenderedImage;

  TileResizeImage(RenderedImage aRenderedImage, int aTileWidth, int aTileHeight) {
    fRenderedImage = aRenderedImage;
    init(aRenderedImage.getMinX(), aRenderedImage.getMinY(),
         aRenderedImage.getWidth(), aRenderedImage.getHeight(),
         aTileWidth, aTileHeight,
         aRenderedImage.getMinX(), aRenderedImage.getMinY(),
         aRenderedImage.getSampleModel(), aRenderedImage.getColorModel());
  }

  @Override
  public Raster getTile(int tileX, int tileY) {
    int minX = fRenderedImage.getMinX();
    int minY = fRenderedImage.getMinY();
    int x = minX + tileX * tileWidth;
    int y = minY + tileY * tileHeight;
    // Edge tiles are cut to the image bounds; e.g. with width 100 and tile width 64, tile 1 starts
    // at minX+64 and is 36 pixels wide.
    java.awt.Rectangle tileBounds = new java.awt.Rectangle(x, y, Math.min(tileWidth, minX + width - x), Math.min(tileHeight, minY + height - y));

    return fRenderedImage.getData(tileBounds);
  }
}
