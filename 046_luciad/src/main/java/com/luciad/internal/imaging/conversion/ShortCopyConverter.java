/*
 * Copies 16-bit samples, signed or unsigned, between Java2D short rasters and short arrays or NIO
 * short buffers, reordering channels by a mapping. Both kinds share the short[] element type, and
 * the loops only move bit patterns, so unsigned values above 32767 survive unchanged. The
 * RasterConverter base runs the conversion, and this class fills in array access, allocation,
 * buffer wrapping and the two loops.
 */
package com.luciad.internal.imaging.conversion;

import com.luciad.raster.Band;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferShort;
import java.awt.image.DataBufferUShort;
import java.awt.image.SampleModel;
import java.nio.Buffer;
import java.nio.ShortBuffer;
import java.util.List;

class ShortCopyConverter extends RasterConverter {

  public static boolean canConvert(List<Band> sourceBands, ColorModel sourceColorModel, SampleModel sourceSampleModel, List<Band> targetBands,
                                   ColorModel targetColorModel, SampleModel targetSampleModel) {
    // Accepts SHORT to SHORT or USHORT to USHORT, but not a mix of the two.
    return canConvert(sourceBands, sourceColorModel, sourceSampleModel, targetBands, targetColorModel, targetSampleModel, DataBuffer.TYPE_SHORT, DataBuffer.TYPE_SHORT) ||
            canConvert(sourceBands, sourceColorModel, sourceSampleModel, targetBands, targetColorModel, targetSampleModel, DataBuffer.TYPE_USHORT, DataBuffer.TYPE_USHORT);
  }

  ShortCopyConverter(List<Band> sourceBands, SampleModel sourceSampleModel, ColorModel sourceColorModel, List<Band> targetBands, ChannelFormat targetFormat, SampleModel targetSampleModel, ColorModel targetColorModel, ConversionOptions params) {
    super(sourceBands, sourceSampleModel, sourceColorModel, targetBands,targetFormat, targetSampleModel, targetColorModel, params);
  }

  @Override
  protected int getSourceSize() {
    return 2;
  }

  @Override
  protected int getTargetSize() {
    return 2;
  }

  @Override
  protected void copyPixels(Object src, int srcStart, int srcStrideX, int srcStrideY, int[] mapping, Object dst, int dstStart, int dstStrideX, int dstStrideY, int w, int h) {
    short[] srcData = (short[]) src;
    short[] dstData = (short[]) dst;

    int n = mapping.length;
    int cs = srcStart;
    int cd = dstStart;
    for (int y = 0; y < h; y++) {
      // Cursors restart at the row start, so row strides may contain padding beyond w pixels.
      int ns = cs;
      int nd = cd;
      for (int x = 0; x < w; x++) {
        for (int i = 0; i < n; i++) {
          dstData[nd + i] = srcData[ns + mapping[i]];
        }
        ns += srcStrideX;
        nd += dstStrideX;
      }
      cs += srcStrideY;
      cd += dstStrideY;
    }
  }

  @Override
  protected Object getDataArray(DataBuffer buffer, int bank) {
    // Any buffer that is not a DataBufferShort is cast to DataBufferUShort, which matches the two
    // types canConvert accepts. Any other buffer type throws ClassCastException here.
    if (buffer instanceof DataBufferShort) {
      return ((DataBufferShort)buffer).getData(bank);
    } else {
      return ((DataBufferUShort)buffer).getData(bank);
    }
  }

  @Override
  protected Object newArray(int length) {
    return new short[length];
  }

  @Override
  protected Buffer wrapArray(Object array) {
    return ShortBuffer.wrap((short[])array);
  }

  @Override
  protected void copyFromBuffer(Buffer src, int srcStart, int srcStrideX, int srcStrideY, Object dst, int dstStart, int dstStrideX, int dstStrideY, int[] mapping, int w, int h) {
    ShortBuffer srcData = toShortBuffer(src);
    short[] dstData = (short[]) dst;

    int n = mapping.length;
    int cs = srcStart;
    int cd = dstStart;
    for (int y = 0; y < h; y++) {
      int ns = cs;
      int nd = cd;
      for (int x = 0; x < w; x++) {
        for (int i = 0; i < n; i++) {
          short v = srcData.get(ns + i);
          dstData[nd + mapping[i]] = v;
        }
        ns += srcStrideX;
        nd += dstStrideX;
      }
      cs += srcStrideY;
      cd += dstStrideY;
    }
  }
}
