/*
 * Expands indexed or greyscale int pixels into default RGB pixels as they pass through the filter,
 * and reports the default RGB color model to the consumer.
 */
package com.luciad.format.raster;

import java.awt.image.ColorModel;
import java.awt.image.ImageFilter;

/**
 * Image filter to translate a paletted or greyscale image into an RGB image.
 */
class PaletteToRgbFilter extends ImageFilter {
  @Override
  public void setColorModel(ColorModel model) {
    consumer.setColorModel(ColorModel.getRGBdefault());
  }

  @Override
  public void setPixels(int x, int y, int w, int h, ColorModel model, int pixels[], int off, int scansize) {
    // Output rows are packed densely, so the consumer gets offset 0 and scansize w regardless of
    // the source offset and stride.
    int filtered[] = new int[w * h];
    int i = 0;
    for (int yy = 0; yy < h; yy++) {
      int srcOffset = off + yy * scansize;
      for (int xx = 0; xx < w; xx++) {
        filtered[i++] = model.getRGB(pixels[srcOffset++]);
      }
    }
    consumer.setPixels(x, y, w, h, ColorModel.getRGBdefault(), filtered, 0, w);
  }
}
