/*
 * Clears the destination raster by writing one zero-valued element to every pixel, ignoring both
 * input rasters; the indexed color layer uses it to reset its off screen image before the
 * increment pass.
 */
package com.luciad.view.graphics;

import java.awt.CompositeContext;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
 * Composite context that fills the destination with pixel value zero.
 *
 */
class FillCompositeContext
    implements CompositeContext {

  /**
   * Shared by all instances and never written, so each element stays zero.
   */
  private static final byte[] byteCell = new byte[1];
  private static final short[] shortCell = new short[1];

  private final Object cell;

  FillCompositeContext(ColorModel aColorModel) {
    // 8-bit pixels take a byte element; every other pixel size takes a short element.
    if (aColorModel.getPixelSize() == 8) {
      cell = byteCell;
    } else {
      cell = shortCell;
    }
  }

  @Override
  public void compose(Raster aSrc, Raster aDstIn, WritableRaster aDstOut) {
    int width = aDstOut.getWidth();
    int height = aDstOut.getHeight();

    for (int x = 0; x < width; ++x) {
      for (int y = 0; y < height; ++y) {
        aDstOut.setDataElements(x, y, cell);
      }
    }
  }

  @Override
  public void dispose() {

  }
}
