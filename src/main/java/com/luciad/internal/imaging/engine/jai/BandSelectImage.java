/*
 * Builds each destination rectangle by reading every band of each source pixel and writing the
 * bands listed in selectedBands, in that order. computeRect maps the destination rectangle onto
 * the source and wraps both rasters in RasterAccessors. It then dispatches on their data types to
 * one of three copy loops. The loops share the same row and pixel stride walk and differ only in
 * how an int sample is narrowed. Only int sources are handled; the destination may be int, byte or
 * short.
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
 * JAI based PointOpImage that re-arranges/selects bands of the source image.
 */
public class BandSelectImage extends PixelOpBase {

  /**
   * Entry k is the source band written to destination band k, so {2,1,0} reverses three bands.
   * Each entry must be a valid source band, and the length must not exceed the destination band
   * count.
   */
  private final int[] selectedBands;

  /**
   * @param aSource        source image
   * @param aLayout        destination layout
   * @param aConfiguration additional properties
   * @param aSelectedBands array representing the order and selection of bands from the source image
   */
  public BandSelectImage(RenderedImage aSource, ImageLayout aLayout, Map<?, ?> aConfiguration, int[] aSelectedBands) {
    super(aSource, aLayout, aConfiguration, null);
    selectedBands = aSelectedBands;
  }

  @Override
  protected void computeRect(Raster[] aSource, WritableRaster aDest, Rectangle aDestRect) {
    Rectangle sourceRect = mapDestRect(aDestRect, 0);
    RenderedImage[] formatSources = new RenderedImage[]{getSourceImage(0)};
    // findCompatibleTags returns one tag per listed image followed by one for the image passed
    // last, so sourceTags[0] describes the source and destTags[1] the destination.
    RasterFormatTag[] sourceTags = RasterAccessor.findCompatibleTags( formatSources, getSourceImage(0) );
    RenderedImage[] formatDests = new RenderedImage[]{this};
    RasterFormatTag[] destTags = RasterAccessor.findCompatibleTags( formatDests, this );

    RasterAccessor dst = new RasterAccessor(aDest, aDestRect, destTags[1], getColorModel());
    RasterAccessor src = new RasterAccessor(aSource[0], sourceRect, sourceTags[0], getSourceImage(0).getColorModel());

    int sourceDataType = src.getDataType();
    int destDataType = dst.getDataType();
    // Any type pair other than int to int, byte or short ends in the IllegalArgumentException
    // below.
    if (sourceDataType == DataBuffer.TYPE_INT && destDataType == DataBuffer.TYPE_INT) {
      copyInts( src, dst );
    } else if (sourceDataType == DataBuffer.TYPE_INT && destDataType == DataBuffer.TYPE_BYTE) {
      copyBytes( src, dst );
    } else if (sourceDataType == DataBuffer.TYPE_INT && destDataType == DataBuffer.TYPE_SHORT) {
      copyShorts( src, dst );
    } else {
      throw new IllegalArgumentException("Cannot perform band selection with source type " + sourceDataType + "and destination type " + destDataType);
    }
  }

  private void copyBytes(RasterAccessor source, RasterAccessor target) {
    final int w = target.getWidth();
    final int h = target.getHeight();

    final int dstLineStride = target.getScanlineStride();
    final int dstPixelStride = target.getPixelStride();
    final int[] dstBandOffsets = target.getBandOffsets();
    final byte[][] dstData = target.getByteDataArrays();
    // Scratch arrays for one pixel, reused over the whole rectangle: values is sized by
    // destination bands, sourceValues by source bands.
    final byte[] values = new byte[target.getNumBands()];

    final int srcLineStride = source.getScanlineStride();
    final int srcPixelStride = source.getPixelStride();
    final int[] srcBandOffsets = source.getBandOffsets();
    final int[][] srcData = source.getIntDataArrays();
    final int[] sourceValues = new int[source.getNumBands()];

    // Offsets start at 0 and the per-band offsets are added on every read and write. Each row
    // advances by the line stride before its pixels are walked, and each pixel by the pixel
    // stride.
    int dstLineOffset = 0;
    int srcLineOffset = 0;
    for (int h1 = 0; h1 < h; h1++) {
      int dstPixelOffset = dstLineOffset;
      int srcPixelOffset = srcLineOffset;
      dstLineOffset += dstLineStride;
      srcLineOffset += srcLineStride;

      for (int w1 = 0; w1 < w; w1++) {

        // All source bands are read first, so any band can be selected, even the same band more
        // than once.
        for (int band = 0; band < sourceValues.length; band++) {
          sourceValues[band] = srcData[band][srcPixelOffset + srcBandOffsets[band]];
        }

        for (int b = 0; b < selectedBands.length; b++) {
          // Keeps only the low 8 bits, so an int sample of 300 becomes 44 rather than being
          // clamped to 255.
          values[b] = (byte) (sourceValues[selectedBands[b]] & 0xff);
        }
        for (int k = 0; k < values.length; k++) {
          dstData[k][dstPixelOffset + dstBandOffsets[k]] = values[k];
        }

        dstPixelOffset += dstPixelStride;
        srcPixelOffset += srcPixelStride;
      }
    }

    // Writes the accessor's data back to the destination raster; when the accessor works on a
    // copy, the raster stays unchanged without this call.
    target.copyDataToRaster();
  }

  private void copyShorts(RasterAccessor source, RasterAccessor target) {
    final int w = target.getWidth();
    final int h = target.getHeight();

    final int dstLineStride = target.getScanlineStride();
    final int dstPixelStride = target.getPixelStride();
    final int[] dstBandOffsets = target.getBandOffsets();
    final short[][] dstData = target.getShortDataArrays();
    final short[] values = new short[target.getNumBands()];

    final int srcLineStride = source.getScanlineStride();
    final int srcPixelStride = source.getPixelStride();
    final int[] srcBandOffsets = source.getBandOffsets();
    final int[][] srcData = source.getIntDataArrays();
    final int[] sourceValues = new int[source.getNumBands()];

    int dstLineOffset = 0;
    int srcLineOffset = 0;
    for (int h1 = 0; h1 < h; h1++) {
      int dstPixelOffset = dstLineOffset;
      int srcPixelOffset = srcLineOffset;
      dstLineOffset += dstLineStride;
      srcLineOffset += srcLineStride;

      for (int w1 = 0; w1 < w; w1++) {

        for (int band = 0; band < sourceValues.length; band++) {
          sourceValues[band] = srcData[band][srcPixelOffset + srcBandOffsets[band]];
        }

        for (int b = 0; b < selectedBands.length; b++) {
          // Keeps the low 16 bits: 70000 becomes 4464, and 40000 is stored as the short -25536.
          values[b] = (short) (sourceValues[selectedBands[b]] & 0xffff);
        }
        for (int k = 0; k < values.length; k++) {
          dstData[k][dstPixelOffset + dstBandOffsets[k]] = values[k];
        }

        dstPixelOffset += dstPixelStride;
        srcPixelOffset += srcPixelStride;
      }
    }

    target.copyDataToRaster();
  }

  private void copyInts(RasterAccessor source, RasterAccessor target) {
    final int w = target.getWidth();
    final int h = target.getHeight();

    final int dstLineStride = target.getScanlineStride();
    final int dstPixelStride = target.getPixelStride();
    final int[] dstBandOffsets = target.getBandOffsets();
    final int[][] dstData = target.getIntDataArrays();
    final int[] values = new int[target.getNumBands()];

    final int srcLineStride = source.getScanlineStride();
    final int srcPixelStride = source.getPixelStride();
    final int[] srcBandOffsets = source.getBandOffsets();
    final int[][] srcData = source.getIntDataArrays();
    final int[] sourceValues = new int[source.getNumBands()];

    int dstLineOffset = 0;
    int srcLineOffset = 0;
    for (int h1 = 0; h1 < h; h1++) {
      int dstPixelOffset = dstLineOffset;
      int srcPixelOffset = srcLineOffset;
      dstLineOffset += dstLineStride;
      srcLineOffset += srcLineStride;

      for (int w1 = 0; w1 < w; w1++) {

        for (int band = 0; band < sourceValues.length; band++) {
          sourceValues[band] = srcData[band][srcPixelOffset + srcBandOffsets[band]];
        }

        for (int b = 0; b < selectedBands.length; b++) {
          // Int destinations take the selected sample unchanged.
          values[b] = sourceValues[selectedBands[b]];
        }
        for (int k = 0; k < values.length; k++) {
          dstData[k][dstPixelOffset + dstBandOffsets[k]] = values[k];
        }

        dstPixelOffset += dstPixelStride;
        srcPixelOffset += srcPixelStride;
      }
    }

    target.copyDataToRaster();
  }
}
