/*
 * Same dispose-then-callback wrapper as the general one, but built on the packed-pixel superclass
 * and given the image's single-pixel-packed sample model; a null callback is skipped.
 */
package com.luciad.format.raster;

import java.awt.image.ColorModel;
import java.awt.image.RenderedImage;
import java.awt.image.SinglePixelPackedSampleModel;

class PackedDisposeCallbackImage extends SinglePixelPackedImage {

  final Runnable onDispose;

  PackedDisposeCallbackImage(RenderedImage aImage, ColorModel aColorModel, SinglePixelPackedSampleModel aSinglePixelPackedSampleModel, Runnable aOnDispose) {
    super(aImage, aColorModel, aSinglePixelPackedSampleModel);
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
