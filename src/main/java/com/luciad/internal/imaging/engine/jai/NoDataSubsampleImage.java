/*
 * Averages the source down by aScaleX and aScaleY with the library subsample-average operation,
 * then turns every -Float.MAX_VALUE sample in the computed rectangle into NaN. ceilRatio
 * separately computes a ratio nudged upward.
 */
package com.luciad.internal.imaging.engine.jai;

import com.sun.media.jai.opimage.SubsampleAverageOpImage;

import java.awt.Rectangle;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;

import javax.media.jai.ImageLayout;
import javax.media.jai.RasterAccessor;
import javax.media.jai.RasterFormatTag;

class NoDataSubsampleImage extends SubsampleAverageOpImage {

  public NoDataSubsampleImage(RenderedImage aSource,
                              double aScaleX,
                              double aScaleY) {
    super(aSource,
          new ImageLayout(aSource),
          null,
          aScaleX,
          aScaleY);
  }

  @Override
  protected void computeRect(Raster[] aSources,
                                        WritableRaster aDest, Rectangle aDestRect) {
    // Averaging runs first so that the replacement works on its output.
    super.computeRect(aSources, aDest, aDestRect);
    RasterFormatTag formatTag = getFormatTags()[1];
    // Format tag index 1 belongs to the destination, after the single source's tag.
    replaceNoData(formatTag, getColorModel(), aDest, aDestRect);

  }

  // Replaces -Float.MAX_VALUE samples by NaN
  private static void replaceNoData(RasterFormatTag dnodeTag, ColorModel dnodeColorModel, WritableRaster dest, Rectangle dRect) {
    RasterAccessor dnode = new RasterAccessor(dest,
                                              dRect,
                                              dnodeTag,
                                              dnodeColorModel);

    int dwidth, dheight;

    // Get dimensions of the destination <code>Rectangle</code>.
    dwidth = dnode.getWidth();
    dheight = dnode.getHeight();
    int numBands = dnode.getNumBands();

    // Get destination parameters
    int dnodeScanlineStride = dnode.getScanlineStride();
    int dnodePixelStride = dnode.getPixelStride();
    int dnodeBandOffsets[] = dnode.getBandOffsets();
    float[][] dnodeDataArrays = dnode.getFloatDataArrays();

    int dStartOffset;

    for (int b = 0; b < numBands; b++) {
      float[] bandData = dnodeDataArrays[b];
      int lineOffset = dnodeBandOffsets[b];
      for (int y = 0; y < dheight; y++) {
        dStartOffset = lineOffset;
        lineOffset += dnodeScanlineStride;
        for (int x = 0; x < dwidth; x++) {
          // The match must be exact, so an average that mixes the marker with another value stays
          // as it is.
          bandData[dStartOffset] = bandData[dStartOffset] == -Float.MAX_VALUE ? Float.NaN : bandData[dStartOffset];
          dStartOffset += dnodePixelStride;
        }
      }
    }


  }


  // Should only be called with positive arguments
  public static double ceilRatio(final int numerator, final int denominator) {
    // Non-positive arguments return 0 rather than dividing.
    if (numerator <= 0 || denominator <= 0) {
      return 0.0D;
    }
    // The quotient is denominator / numerator. The loop steps it up one representable double at a
    // time until multiplying back by numerator is no longer below denominator; for 3 and 1, the
    // result times 3 is at least 1.
    double result = (double) denominator / (double) numerator;
    while (result * numerator < denominator) result = Math.nextAfter(result, result + 1);
    return result;
  }
}
