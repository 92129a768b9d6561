/*
 * Exposes a RenderedImage through the cached tile mechanism of CachedTileSource. The constructor
 * passes the image's extent, tile grid, sample model and color model to the base class, and
 * loadTile reads each tile straight from the image.
 */
package com.luciad.internal.imaging.image.adapter.raster;

import com.luciad.util.Disposable;

import java.awt.image.Raster;
import java.awt.image.RenderedImage;

public class RenderedImageSource extends CachedTileSource implements Disposable {
  private final RenderedImage image;

  public RenderedImageSource(RenderedImage image) {
    this.image = image;
    initialize(image.getMinX(), image.getMinY(),
               image.getWidth(), image.getHeight(),
               image.getTileWidth(), image.getTileHeight(),
               image.getTileGridXOffset(), image.getTileGridYOffset(),
               image.getSampleModel(), image.getColorModel());
  }

  @Override
  protected Raster loadTile(int tx, int ty) {
    return image.getTile(tx, ty);
  }

  @Override
  public void dispose() {
    // The image is disposed only if it supports disposal.
    if (image instanceof Disposable) {
      ((Disposable) image).dispose();
    }
  }
}
