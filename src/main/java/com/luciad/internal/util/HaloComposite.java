/*
 * Composite that paints every destination pixel in one fixed color while taking each pixel's alpha
 * from the source, so a drawn shape's coverage becomes a solid-color silhouette. createContext
 * hands the fixed color and both color models to a new context, whose compose walks the output
 * raster pixel by pixel.
 */
package com.luciad.internal.util;

import java.awt.Color;
import java.awt.Composite;
import java.awt.CompositeContext;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

class HaloComposite implements Composite {

  private Color fixedColor;

  public HaloComposite(Color aFixedColor) {
    fixedColor = aFixedColor;
  }

  @Override
  public CompositeContext createContext(ColorModel srcColorModel, ColorModel dstColorModel,
                                        RenderingHints hints) {
    return new FixedColorCompositeContext(srcColorModel, dstColorModel, fixedColor);
  }

  private static class FixedColorCompositeContext implements CompositeContext {

    private ColorModel srcColorModel;
    private ColorModel dstColorModel;
    private java.awt.Color fixedColor;

    public FixedColorCompositeContext(ColorModel aSrcColorModel, ColorModel aDstColorModel, java.awt.Color aFixedColor) {
      this.srcColorModel = aSrcColorModel;
      this.dstColorModel = aDstColorModel;
      fixedColor = aFixedColor;
    }

    @Override
    public void dispose() {
    }

    @Override
    public void compose(Raster src, Raster dstIn, WritableRaster dstOut) {

      int w = dstOut.getWidth();
      int h = dstOut.getHeight();

      Object sdata = null; // Source data element
      Object odata = null; // Destination data element

      // Only the fixed color's RGB is used and its own alpha is dropped; for example, fixed
      // 0xFF336699 with source alpha 0x80 yields 0x80336699.
      int rgb = fixedColor.getRGB();

      // The destination input raster is never read, so earlier destination content is overwritten
      // rather than blended.
      for (int x = 0; x < w; x++) {
        for (int y = 0; y < h; y++) {
          // Get src pixel data element
          sdata = src.getDataElements(x, y, sdata);
          // Get source alpha
          int alpha_src = srcColorModel.getAlpha(sdata);
          // Finally put the RGB as configured in the ctor with the alpha from the source raster
          int argb_dst = (rgb & 0x00FFFFFF) | (alpha_src << 24);
          // Store in dst raster
          odata = dstColorModel.getDataElements(argb_dst, odata);
          dstOut.setDataElements(x, y, odata);
        }
      }
    }
  }

}
