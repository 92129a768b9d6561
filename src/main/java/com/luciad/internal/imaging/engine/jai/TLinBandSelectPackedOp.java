/*
 * Selects and reorders bands of an int-typed source image into an int, byte or short destination,
 * reading native samples instead of the float samples TLinPointOp uses. computeRect picks one of
 * three copy loops from the two data types; each loop walks the destination rectangle row by row,
 * loads every source band of a pixel, keeps the bands listed in bands, and writes them through a
 * RasterAccessor. The null op function given to the superclass is never called, since computeRect
 * is overridden.
 */
package com.luciad.internal.imaging.engine.jai;

import java.awt.Rectangle;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.util.Map;

import javax.media.jai.ImageLayout;
import javax.media.jai.RasterAccessor;
import javax.media.jai.RasterFormatTag;

/**
 * Band selection on int source data, writing int, byte or short destination data.
 */
public class TLinBandSelectPackedOp extends TLinPointOp {

  /**
   * Entry i is the source band copied into destination band i; its length must not exceed the
   * destination band count, and every entry must be a valid source band index, or the copy loops
   * index out of bounds.
   */
  private final int[] bands;

  public TLinBandSelectPackedOp(RenderedImage aSource, ImageLayout aLayout, Map aConfig, int[] aBands) {
    super(aSource, aLayout, aConfig, null);
    bands = aBands;
  }

  @Override
  protected void computeRect(Raster[] aSources, WritableRaster aDestRaster, Rectangle aDestRect) {
    // Maps the destination rectangle to the source area it depends on; the loops then pair pixels
    // one to one, starting from the first pixel of both.
    Rectangle srcRect = mapDestRect(aDestRect, 0);
    // findCompatibleTags returns one tag per source followed by the destination tag; computing
    // tags per image, taking sourceTags[0] for the source and destTags[1] for this image, keeps
    // each accessor at its own raster's data type, which the type checks below rely on.
    RasterFormatTag[] sourceTags = RasterAccessor.findCompatibleTags(new RenderedImage[]{getSourceImage(0)}, getSourceImage(0));
    RasterFormatTag[] destTags = RasterAccessor.findCompatibleTags(new RenderedImage[]{this}, this);

    RasterAccessor dst = new RasterAccessor(aDestRaster, aDestRect, destTags[1], getColorModel());
    RasterAccessor src = new RasterAccessor(aSources[0], srcRect, sourceTags[0], getSourceImage(0).getColorModel());

    int sourceType = src.getDataType();
    int destinationType = dst.getDataType();
    if (sourceType == DataBuffer.TYPE_INT && destinationType == DataBuffer.TYPE_INT) {
      copyInts(src, dst);
    } else if (sourceType == DataBuffer.TYPE_INT && destinationType == DataBuffer.TYPE_BYTE) {
      copyBytes(src, dst);
    } else if (sourceType == DataBuffer.TYPE_INT && destinationType == DataBuffer.TYPE_SHORT) {
      copyShorts(src, dst);
    } else {
      // Only int sources are accepted; an unsigned-short destination also ends here, because
      // DataBuffer.TYPE_USHORT is a different constant from TYPE_SHORT.
      throw new IllegalArgumentException("Cannot perform band selection with source type " + sourceType + "and destination type " + destinationType);
    }

  }

  /**
   * Keeps the low 8 bits of each selected int sample, so 300 (0x12C) is stored as 44 (0x2C).
   */
  private void copyBytes(final RasterAccessor aSrc, final RasterAccessor aDst) {
    final int dstWidth = aDst.getWidth();
    final int dstHeight = aDst.getHeight();
    final int dstLineStride = aDst.getScanlineStride();
    final int dstPixelStride = aDst.getPixelStride();
    final int[] dstBandOffsets = aDst.getBandOffsets();

    final byte dstData[][] = aDst.getByteDataArrays();
    final byte[] dstPixel = new byte[aDst.getNumBands()];

    final int srcLineStride = aSrc.getScanlineStride();
    final int srcPixelStride = aSrc.getPixelStride();
    final int[] srcBandOffsets = aSrc.getBandOffsets();

    final int[][] srcData = aSrc.getIntDataArrays();
    final int[] srcPixel = new int[aSrc.getNumBands()];

    // Offsets start at zero because the accessor band offsets already point at the first pixel of
    // the rectangle.
    int dstLineOffsetBase = 0;
    int srcLineOffsetBase = 0;

    for (int h = 0; h < dstHeight; h++) {
      int dstPixelOffsetBase = dstLineOffsetBase;
      int srcPixelOffsetBase = srcLineOffsetBase;
      for (int w = 0; w < dstWidth; w++) {
        // Load the source pixel data:
        for (int b = 0; b < srcPixel.length; b++) {
          // Each band is read from its own data array at the pixel base plus the band offset; for
          // interleaved rasters these can be one shared array, told apart only by the offsets.
          srcPixel[b] = srcData[b][srcPixelOffsetBase + srcBandOffsets[b]];
        }
        // Fill the destination pixel:
        for (int i = 0; i < bands.length; i++) {
          dstPixel[i] = (byte) (srcPixel[bands[i]] & 0xFF);
        }

        // Store the destination pixel data:
        for (int b = 0; b < dstPixel.length; b++) {
          // Destination bands beyond bands.length are never assigned in dstPixel, so they are
          // written as zero for every pixel.
          dstData[b][dstPixelOffsetBase + dstBandOffsets[b]] = dstPixel[b];
        }

        dstPixelOffsetBase += dstPixelStride;
        srcPixelOffsetBase += srcPixelStride;
      }
      // Jumping by the scanline stride rather than width times pixel stride skips any padding at
      // the end of a row.
      dstLineOffsetBase += dstLineStride;
      srcLineOffsetBase += srcLineStride;
    }

    // Set the data in the raster:
    aDst.copyDataToRaster();
  }

  /**
   * Keeps the low 16 bits of each selected int sample: 70000 is stored as 4464, and values from
   * 32768 to 65535 become negative Java shorts with the same bits.
   */
  private void copyShorts(final RasterAccessor aSrc, final RasterAccessor aDst) {
    final int dstWidth = aDst.getWidth();
    final int dstHeight = aDst.getHeight();
    final int dstLineStride = aDst.getScanlineStride();
    final int dstPixelStride = aDst.getPixelStride();
    final int[] dstBandOffsets = aDst.getBandOffsets();

    final short dstData[][] = aDst.getShortDataArrays();
    final short[] dstPixel = new short[aDst.getNumBands()];

    final int srcLineStride = aSrc.getScanlineStride();
    final int srcPixelStride = aSrc.getPixelStride();
    final int[] srcBandOffsets = aSrc.getBandOffsets();

    final int[][] srcData = aSrc.getIntDataArrays();
    final int[] srcPixel = new int[aSrc.getNumBands()];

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
        // Fill the destination pixel:
        for (int i = 0; i < bands.length; i++) {
          dstPixel[i] = (short) (srcPixel[bands[i]] & 0xFFFF);
        }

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
    aDst.copyDataToRaster();
  }

  /**
   * Same walk as copyBytes, but the samples are copied without narrowing.
   */
  private void copyInts(final RasterAccessor aSrc, final RasterAccessor aDst) {
    final int dstWidth = aDst.getWidth();
    final int dstHeight = aDst.getHeight();
    final int dstLineStride = aDst.getScanlineStride();
    final int dstPixelStride = aDst.getPixelStride();
    final int[] dstBandOffsets = aDst.getBandOffsets();

    final int dstData[][] = aDst.getIntDataArrays();
    final int[] dstPixel = new int[aDst.getNumBands()];

    final int srcLineStride = aSrc.getScanlineStride();
    final int srcPixelStride = aSrc.getPixelStride();
    final int[] srcBandOffsets = aSrc.getBandOffsets();

    final int[][] srcData = aSrc.getIntDataArrays();
    final int[] srcPixel = new int[aSrc.getNumBands()];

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
        // Fill the destination pixel:
        for (int i = 0; i < bands.length; i++) {
          dstPixel[i] = srcPixel[bands[i]];
        }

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
    aDst.copyDataToRaster();
  }
}
