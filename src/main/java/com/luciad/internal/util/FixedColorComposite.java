/*
 * Recolours pixels: createContext passes the stored colour and both colour models to a new
 * context, whose compose visits every pixel of dstOut, reads only the alpha of the matching source
 * pixel through the source model, joins it with the colour's RGB bits and writes the result
 * through the destination model. dstIn is never read, so destination pixels are replaced rather
 * than blended.
 */
package com.luciad.internal.util;

import java.awt.Color;
import java.awt.Composite;
import java.awt.CompositeContext;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
 * Composite that paints a fixed color, using the alpha of the source.
 */
class FixedColorComposite implements Composite {

  private Color fixedColor;

  public FixedColorComposite(Color aFixedColor) {
    fixedColor = aFixedColor;
  }

  @Override
  public CompositeContext createContext(ColorModel srcColorModel,
                                        ColorModel dstColorModel,
                                        RenderingHints hints) {
    return new FixedColorCompositeContext(srcColorModel, dstColorModel, fixedColor);
  }

  private static class FixedColorCompositeContext implements CompositeContext {
    private ColorModel srcColorModel;
    private ColorModel dstColorModel;
    private Color fixedColor;

    public FixedColorCompositeContext(ColorModel aSrcColorModel, ColorModel aDstColorModel, Color aFixedColor) {
      srcColorModel = aSrcColorModel;
      dstColorModel = aDstColorModel;
      fixedColor = aFixedColor;
    }

    @Override
    public void dispose() {
    }

    @Override
    public void compose(Raster src, Raster dstIn, WritableRaster dstOut) {
      int w = dstOut.getWidth();
      int h = dstOut.getHeight();
      // Null on first use lets getDataElements allocate the buffers; later calls reuse them
      // instead of allocating per pixel.
      Object sdata = null;
      Object odata = null;
      // only the color components, the alpha comes from the source
      int rgb = fixedColor.getRGB() & 0x00FFFFFF;
      for (int x = 0; x < w; x++) {
        for (int y = 0; y < h; y++) {
          sdata = src.getDataElements(x, y, sdata);
          int alpha_src = srcColorModel.getAlpha(sdata);
          // Example: colour RGB 0x336699 with source alpha 128 gives 0x80336699.
          int argb_dst = rgb | (alpha_src << 24);
          odata = dstColorModel.getDataElements(argb_dst, odata);
          dstOut.setDataElements(x, y, odata);
        }
      }
    }
  }
}
