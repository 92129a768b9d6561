package com.luciad.internal.imaging.engine.jai;

import java.awt.Rectangle;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.util.Map;

import javax.media.jai.ImageLayout;
import javax.media.jai.PointOpImage;
import javax.media.jai.RasterAccessor;
import javax.media.jai.RasterFormatTag;

/**
 * A generic operation for computing a point-by-point operation on a single source. Every pixel is read
 * as float samples and passed through an <code>ILinOpFunction</code>.
 */
public class TLinPointOp extends PointOpImage {

  /**
   * The ILinOpFunction instance.
   */
  private final ILinOpFunction opFunction;

  /**
   * Creates a point operation on the given source that applies the given op function to every pixel.
   */
  public TLinPointOp(RenderedImage aSource, ImageLayout aLayout, Map aConfig, ILinOpFunction aOpFunction) {
    // The true flag asks PointOpImage to cobble sources, so computeRect receives one contiguous
    // source raster per rectangle.
    super(aSource, aLayout, aConfig, true);
    opFunction = aOpFunction;
  }

  /**
   * Applies the op function to every pixel of the specified rectangle.
   */
  protected void computeRect(Raster[] aSources, WritableRaster aDestRaster, Rectangle aDestRect) {

    // Index 0 is the source tag and index 1 the destination tag. The accessors below rely on this
    // order.
    RasterFormatTag[] formatTags = getFormatTags();
    Rectangle srcRect = mapDestRect(aDestRect, 0);

    RasterAccessor dst = new RasterAccessor(aDestRaster, aDestRect, formatTags[1], getColorModel());
    RasterAccessor src = new RasterAccessor(aSources[0], srcRect, formatTags[0], getSourceImage(0).getColorModel());

    final int dstWidth = dst.getWidth();
    final int dstHeight = dst.getHeight();
    final int dstLineStride = dst.getScanlineStride();
    final int dstPixelStride = dst.getPixelStride();
    final int[] dstBandOffsets = dst.getBandOffsets();
    // Every sample passes through float arrays, as the class contract states, whatever the image
    // data type is.
    final float dstData[][] = dst.getFloatDataArrays();
    final float[] dstPixel = new float[dst.getNumBands()];

    final int srcLineStride = src.getScanlineStride();
    final int srcPixelStride = src.getPixelStride();
    final int[] srcBandOffsets = src.getBandOffsets();
    final float[][] srcData = src.getFloatDataArrays();
    final float[] srcPixel = new float[src.getNumBands()];

    int dstLineOffsetBase = 0;
    int srcLineOffsetBase = 0;

    for (int h = 0; h < dstHeight; h++) {
      int dstPixelOffsetBase = dstLineOffsetBase;
      int srcPixelOffsetBase = srcLineOffsetBase;

      for (int w = 0; w < dstWidth; w++) {
        // Load the source pixel data:
        for (int b = 0; b < srcPixel.length; b++) {
          srcPixel[b] = srcData[b][srcPixelOffsetBase + srcBandOffsets[b]];
        }
        // dstPixel is reused for every pixel, so the function must write every destination band.
        // Otherwise values from the previous pixel would be stored.
        opFunction.getPixelValue(srcPixel, dstPixel);

        // Store the destination pixel data:
        for (int b = 0; b < dstPixel.length; b++) {
          dstData[b][dstPixelOffsetBase + dstBandOffsets[b]] = dstPixel[b];
        }

        dstPixelOffsetBase += dstPixelStride;
        srcPixelOffsetBase += srcPixelStride;
      }
      dstLineOffsetBase += dstLineStride;
      srcLineOffsetBase += srcLineStride;
    }

    // Set the data in the raster:
    dst.copyDataToRaster();
  }
}
