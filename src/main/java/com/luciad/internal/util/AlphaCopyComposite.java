package com.luciad.internal.util;

import java.awt.Composite;
import java.awt.CompositeContext;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
 * A composite that keeps each destination pixel's color and combines it with the source pixel's
 * alpha. The source color channels are never used.
 */
class AlphaCopyComposite implements Composite {

  @Override
  public CompositeContext createContext(ColorModel srcColorModel, ColorModel dstColorModel,
                                        RenderingHints hints) {
    return new AlphaCopyCompositeContext(srcColorModel, dstColorModel);
  }

  private static class AlphaCopyCompositeContext implements CompositeContext {

    private ColorModel srcColorModel;
    private ColorModel dstColorModel;

    public AlphaCopyCompositeContext(ColorModel aSrcColorModel, ColorModel aDstColorModel) {
      this.srcColorModel = aSrcColorModel;
      this.dstColorModel = aDstColorModel;
    }

    @Override
    public void dispose() {
    }

    @Override
    public void compose(Raster src, Raster dstIn, WritableRaster dstOut) {
      int w = dstOut.getWidth();
      int h = dstOut.getHeight();

      // Each element object is passed back into getDataElements, so one object is reused for all
      // pixels.
      Object sdata = null; // Source data element
      Object ddata = null; // Destination input data element
      Object odata = null; // Destination output data element

      // Iterates over dstOut's size, so src and dstIn must be at least that large.
      for (int x = 0; x < w; x++) {
        for (int y = 0; y < h; y++) {
          // Get src pixel data element
          sdata = src.getDataElements(x, y, sdata);
          // Get dst pixel data element
          ddata = dstIn.getDataElements(x, y, ddata);
          // Convert dst data element to RGB
          int argb_dst = dstColorModel.getRGB(ddata);
          // Get source alpha
          int alpha_src = srcColorModel.getAlpha(sdata);
          // Put the source alpha on the RGB of dst
          argb_dst = (argb_dst & 0x00FFFFFF) | (alpha_src << 24);
          // Store in dst raster
          odata = dstColorModel.getDataElements(argb_dst, odata);
          dstOut.setDataElements(x, y, odata);
        }
      }
    }
  }

}
