package com.luciad.view.graphics;

import java.awt.CompositeContext;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
 * Composite context that increments the index of every pixel covered by the source by one.
 *
 */
class IncrementCompositeContext implements CompositeContext {

  private ColorModel alphaColorModel;

  IncrementCompositeContext(ColorModel aColorModel) {
    alphaColorModel = aColorModel;
  }

  /**
   * Only pixels with source alpha above zero are counted. The destination raster holds one index
   * per pixel, as byte or short data.
   */
  public void compose(Raster aSrc, Raster aDstIn, WritableRaster aDstOut) {
    // Only pixels where the source is not fully transparent are incremented.
    // An index that would wrap around to zero is left unchanged.
    int s_width = aDstOut.getWidth();
    int s_height = aDstOut.getHeight();
    Object s_inPixel = null;
    Object d_inPixel = null;

    for (int x = 0; x < s_width; ++x) {
      for (int y = 0; y < s_height; ++y) {
        s_inPixel = aSrc.getDataElements(x, y, s_inPixel);
        int alpha = alphaColorModel.getAlpha(s_inPixel);
        if (alpha > 0) {
          d_inPixel = aDstIn.getDataElements(x, y, d_inPixel);
          if (d_inPixel instanceof byte[]) {
            byte[] data = (byte[]) d_inPixel;
            // The byte is signed, so the unsigned index 255 is stored as -1. Adding one gives 0,
            // and that write is skipped, so the count stops at 255 instead of wrapping to zero.
            int value = data[0] + 1;
            if (value != 0x0) {
              data[0] = (byte) value;
              aDstOut.setDataElements(x, y, data);
            }
          } else {
            short[] data = (short[]) d_inPixel;
            // In the same way, a short index stops at 65535.
            int value = data[0] + 1;
            if (value != 0x0) {
              data[0] = (short) value;
              aDstOut.setDataElements(x, y, data);
            }
          }
        }
      }
    }
  }

  public void dispose() {
  }
}
