/*
 * Narrows 32-bit int raster samples into short arrays, and widens short buffers back into int
 * arrays, reordering channels by a mapping. The RasterConverter base drives the conversion, and
 * this class supplies array access, allocation, buffer wrapping and the two loops, reporting sizes
 * 4 and 2. No scaling or clamping is applied in either direction.
 */
package com.luciad.internal.imaging.conversion;

import com.luciad.raster.Band;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferInt;
import java.awt.image.SampleModel;
import java.nio.Buffer;
import java.nio.ShortBuffer;
import java.util.List;

class IntToShortConverter extends RasterConverter {

  public static boolean canConvert(List<Band> sourceBands, ColorModel sourceColorModel, SampleModel sourceSampleModel, List<Band> targetBands,
                                   ColorModel targetColorModel, SampleModel targetSampleModel) {
    // Requires an int source buffer type and a short target buffer type.
    return canConvert(sourceBands, sourceColorModel, sourceSampleModel, targetBands, targetColorModel, targetSampleModel, DataBuffer.TYPE_INT, DataBuffer.TYPE_SHORT);
  }

  IntToShortConverter(List<Band> sourceBands, SampleModel sourceSampleModel, ColorModel sourceColorModel, List<Band> targetBands, ChannelFormat targetFormat, SampleModel targetSampleModel, ColorModel targetColorModel, ConversionOptions params) {
    super(sourceBands, sourceSampleModel, sourceColorModel, targetBands,targetFormat, targetSampleModel, targetColorModel, params);
  }

  @Override
  protected int getSourceSize() {
    return 4;
  }

  @Override
  protected int getTargetSize() {
    return 2;
  }

  @Override
  protected void copyPixels(Object src, int srcStart, int srcStrideX, int srcStrideY, int[] mapping, Object dst, int dstStart, int dstStrideX, int dstStrideY, int w, int h) {
    int[] srcData = (int[]) src;
    short[] dstData = (short[]) dst;

    int n = mapping.length;
    int cs = srcStart;
    int cd = dstStart;
    for (int y = 0; y < h; y++) {
      int ns = cs;
      int nd = cd;
      for (int x = 0; x < w; x++) {
        for (int i = 0; i < n; i++) {
          // The short cast keeps only the low 16 bits, with no clamping, so 70000 becomes 4464 and
          // 40000 becomes -25536.
          dstData[nd + i] = (short) srcData[ns + mapping[i]];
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
    // Needs a DataBufferInt, since the cast throws ClassCastException for any other buffer type.
    return ((DataBufferInt)buffer).getData(bank);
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
    // Each buffer element i of a pixel is stored at destination offset mapping[i], and absolute
    // gets leave the buffer position unchanged.
    ShortBuffer srcData = toShortBuffer(src);
    int[] dstData = (int[]) dst;

    int n = mapping.length;
    int cs = srcStart;
    int cd = dstStart;
    for (int y = 0; y < h; y++) {
      int ns = cs;
      int nd = cd;
      for (int x = 0; x < w; x++) {
        for (int i = 0; i < n; i++) {
          short v = srcData.get(ns + i);
          // Widening sign-extends, so a stored short of -1 becomes int -1, not 65535.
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
