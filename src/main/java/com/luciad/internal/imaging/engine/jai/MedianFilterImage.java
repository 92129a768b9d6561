/*
 * Computes each float output sample as the median of a kernelWidth x kernelHeight window in the
 * padded source, band by band. computeRect maps the destination rectangle back to the source area.
 * medianFilterBands copies each window into a reused scratch array, and median picks its middle
 * value; a NaN anywhere in the window produces NaN.
 */
package com.luciad.internal.imaging.engine.jai;

import java.awt.Rectangle;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.util.Map;

import javax.media.jai.AreaOpImage;
import javax.media.jai.BorderExtender;
import javax.media.jai.ImageLayout;
import javax.media.jai.RasterAccessor;
import javax.media.jai.RasterFormatTag;

/**
 * Median filter over a kernelWidth x kernelHeight neighbourhood for float data.
 * A neighbourhood that contains a NaN sample yields NaN.
 */
public final class MedianFilterImage extends AreaOpImage {

  private int kernelWidth;
  private int kernelHeight;

  public MedianFilterImage(RenderedImage source,
                           BorderExtender extender,
                           Map config,
                           ImageLayout layout,
                           int kernelWidth,
                           int kernelHeight) {
    // The padding is (kernelWidth - 1) / 2 on the left and right and kernelHeight / 2 on top and
    // bottom. For a 3 x 3 kernel each side is 1, so a window starts one pixel up and to the left
    // of its output position.
    super(source,
          layout,
          config,
          true,
          extender,
          (kernelWidth - 1) / 2,
          (kernelWidth - 1) / 2,
          kernelHeight / 2,
          kernelHeight / 2);
    this.kernelWidth = kernelWidth;
    this.kernelHeight = kernelHeight;
  }

  @Override
  protected void computeRect(Raster[] aSources, WritableRaster aDest, Rectangle aDestRect) {
    RasterFormatTag[] formatTags = getFormatTags();
    Raster source = aSources[0];
    Rectangle srcRect = mapDestRect(aDestRect, 0);
    RasterAccessor src = new RasterAccessor(source, srcRect, formatTags[0], getSource(0).getColorModel());
    RasterAccessor dst = new RasterAccessor(aDest, aDestRect, formatTags[1], getColorModel());

    // Only float destinations are filtered; for any other data type no samples are computed here.
    switch (dst.getDataType()) {
      case DataBuffer.TYPE_FLOAT:
        medianFilterBands(src, dst, kernelWidth, kernelHeight);
        break;
    }
    // When the accessor worked on a copy, the results are clamped and written back; otherwise they
    // already sit in aDest.
    if (dst.isDataCopy()) {
      dst.clampDataArrays();
      dst.copyDataToRaster();
    }
  }

  private static void medianFilterBands(RasterAccessor aSrc, RasterAccessor aDst, int aKernelWidth, int aKernelHeight) {
    int dstWidth = aDst.getWidth();
    int dstHeight = aDst.getHeight();
    int bands = aDst.getNumBands();

    float[][] dstDataArrays = aDst.getFloatDataArrays();
    int dnodeBandOffsets[] = aDst.getBandOffsets();
    int dnodePixelStride = aDst.getPixelStride();
    int dnodeScanlineStride = aDst.getScanlineStride();

    float[][] sDataArrays = aSrc.getFloatDataArrays();
    int[] bandOffsets = aSrc.getBandOffsets();
    int srcPixelStride = aSrc.getPixelStride();
    int srcScanlineStride = aSrc.getScanlineStride();

    // Calculate filter mask width and height.
    int width = aKernelWidth;
    int height = aKernelHeight;

    // Scratch array for storing unsorted neighbourhood values.
    float[] v = new float[width * height];

    // Source and destination offsets each advance by their own strides, so the two rasters may be
    // laid out differently.
    for (int b = 0; b < bands; b++) {
      float[] sData = sDataArrays[b];
      float[] dstData = dstDataArrays[b];
      int sLineOffset = bandOffsets[b];
      int dstLineOffset = dnodeBandOffsets[b];

      for (int outY = 0; outY < dstHeight; outY++) {
        int sPixelOffset = sLineOffset;
        int dstPixelOffset = dstLineOffset;
        sLineOffset += srcScanlineStride;
        dstLineOffset += dnodeScanlineStride;

        for (int outX = 0; outX < dstWidth; outX++) {
          // Read the current neighbourhood into input array.

          int offset = sPixelOffset;
          sPixelOffset += srcPixelStride;
          int kk = 0;
          boolean hasNaN = false;
          // The window for output (outX, outY) starts at the source pixel with the same position,
          // because the source area already includes the padding.
          for (int y = 0; y < height; y++) {
            int idx = offset;
            offset += srcScanlineStride;

            for (int x = 0; x < width; x++) {
              float sample = sData[idx];
              v[kk++] = sample;
              hasNaN |= Float.isNaN(sample);
              idx += srcPixelStride;
            }
          }

          // Testing for NaN first keeps NaN out of median, since every comparison with NaN is
          // false.
          dstData[dstPixelOffset] = hasNaN ? Float.NaN : median(v);
          dstPixelOffset += dnodePixelStride;
        }
      }
    }
  }

  /**
   * The three-value branch applies only to 3 x 1 or 1 x 3 kernels. For example, with 5, 2, 8 the
   * test 5 < 2 fails and 5 < 8 holds, so 5 is returned.
   */
  private static float median(float[] aArray) {
    // Direct comparisons for exactly three values

    if (aArray.length == 3) {
      final float e1 = aArray[0];
      final float e2 = aArray[1];
      final float e3 = aArray[2];

      if (e1 < e2) {
        if (e2 < e3) {
          return e2;
        } else if (e3 > e1) {
          return e3;
        } else {
          return e1;
        }
      } else {
        if (e1 < e3) {
          return e1;
        } else if (e2 < e3) {
          return e3;
        } else {
          return e2;
        }
      }
    } else {
      // Quickselect for any other size; reorders the array in place

      int first = 0, last = aArray.length - 1;
      // For odd sizes middle is the exact centre, e.g. 4 of 9. For even sizes it is the upper of
      // the two central entries.
      int middle = aArray.length / 2;
      do {
        final int tmp1 = first, tmp2 = last;

        final float mid = aArray[(first + last) / 2];
        do {
          while (aArray[first] < mid) {
            first++;
          }
          while (mid < aArray[last]) {
            last--;
          }
          if (first <= last) {
            final float tmp = aArray[first];
            aArray[first] = aArray[last];
            aArray[last] = tmp;
            first++;
            last--;
          }
        } while (first <= last);
        // Only the side still holding index middle is partitioned again. When middle lies between
        // last and first, aArray[middle] is already in its sorted place.
        if (tmp1 < last && last >= middle) {
          first = tmp1;
        } else if (first < tmp2 && first <= middle) {
          last = tmp2;
        } else {
          break;
        }
      } while (true);
      // The scratch array is left reordered, which does no harm because it is refilled for the
      // next pixel.
      return aArray[middle];
    }
  }
}
