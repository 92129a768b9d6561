/*
 * Wraps a rendered image as a tiled raster source whose dispose first runs the superclass cleanup
 * and then an optional callback, which is skipped when null.
 */
package com.luciad.format.raster;

import java.awt.image.ColorModel;
import java.awt.image.RenderedImage;

class DisposeCallbackImage extends TiledRasterSource {

  final Runnable onDispose;

  DisposeCallbackImage(RenderedImage aImage, ColorModel aColorModel, Runnable aOnDispose) {
    super(aImage, aColorModel);
    onDispose = aOnDispose;
  }

  @Override
  public void dispose() {
    super.dispose();
    if (onDispose != null) {
      onDispose.run();
    }
  }

}
