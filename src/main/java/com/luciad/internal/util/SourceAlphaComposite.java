/*
 * Keeps the destination's existing RGB color and replaces only its alpha with the source pixel's
 * alpha, like cutting the current drawing with the source as a mask. The composite has no state;
 * each context holds the source and destination color models for one painting operation. For every
 * pixel the context decodes both inputs through their color models, merges them as one ARGB int,
 * and encodes the result back through the destination color model.
 */
package com.luciad.internal.util;

import java.awt.Composite;
import java.awt.CompositeContext;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
 * A composite that keeps the color data of the destination and combines it with the alpha value
 * of the source.
 */
class SourceAlphaComposite implements Composite {
  @Override
  public CompositeContext createContext(ColorModel srcColorModel,
                                        ColorModel dstColorModel,
                                        RenderingHints hints) {
    return new SourceAlphaCompositeContext(srcColorModel, dstColorModel);
  }

  private static class SourceAlphaCompositeContext implements CompositeContext {

    private ColorModel sourceColorModel;
    private ColorModel destinationColorModel;

    public SourceAlphaCompositeContext(ColorModel aSrcColorModel,
                                       ColorModel aDstColorModel) {
      sourceColorModel = aSrcColorModel;
      destinationColorModel = aDstColorModel;
    }

    @Override
    public void dispose() {
    }

    @Override
    public void compose(Raster src, Raster dstIn, WritableRaster dstOut) {
      int w = dstOut.getWidth();
      int h = dstOut.getHeight();

      Object sdata = null;
      Object odata = null;

      for (int x = 0; x < w; x++) {
        for (int y = 0; y < h; y++) {
          // The sdata and odata buffers are reused across pixels and between reading dstIn and
          // writing dstOut.
          sdata = src.getDataElements(x, y, sdata);
          odata = dstIn.getDataElements(x, y, odata);
          // Converting through the color model gives a plain ARGB int whatever the raster's
          // storage layout.
          int argb_dst = destinationColorModel.getRGB(odata);
          int alpha_src = sourceColorModel.getAlpha(sdata);
          // For destination 0xFF00FF00 and source alpha 64 this gives 0x4000FF00: green is kept,
          // alpha becomes 64.
          argb_dst = (argb_dst & 0x00FFFFFF) | (alpha_src << 24);
          odata = destinationColorModel.getDataElements(argb_dst, odata);
          dstOut.setDataElements(x, y, odata);
        }
      }
    }
  }
}
