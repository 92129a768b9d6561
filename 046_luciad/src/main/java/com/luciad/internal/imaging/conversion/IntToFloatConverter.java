/*
 * Converts 32-bit int raster samples into float arrays, and float buffers back into int arrays,
 * reordering channels by a mapping. canConvert admits it only when no scale and offset apply, so
 * values keep their numeric meaning apart from float rounding. The RasterConverter base drives the
 * conversion, and this class provides array access, allocation, buffer wrapping and both loops.
 */
package com.luciad.internal.imaging.conversion;

import com.luciad.raster.Band;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferInt;
import java.awt.image.SampleModel;
import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.util.List;

class IntToFloatConverter extends RasterConverter {

  public static boolean canConvert(List<Band> sourceBands, ColorModel sourceColorModel, SampleModel sourceSampleModel, List<Band> targetBands,
                                   ColorModel targetColorModel, SampleModel targetSampleModel) {
    // Besides requiring an int source and a float target buffer type, it rejects band combinations
    // for which computeScaleOffset returns a non-null scale and offset.
    return canConvert(sourceBands, sourceColorModel, sourceSampleModel, targetBands, targetColorModel, targetSampleModel, DataBuffer.TYPE_INT, DataBuffer.TYPE_FLOAT) &&
            computeScaleOffset(sourceBands, sourceSampleModel, sourceColorModel, targetBands) == null;
  }

  IntToFloatConverter(List<Band> sourceBands, SampleModel sourceSampleModel, ColorModel sourceColorModel, List<Band> targetBands, ChannelFormat targetFormat, SampleModel targetSampleModel, ColorModel targetColorModel, ConversionOptions params) {
    super(sourceBands, sourceSampleModel, sourceColorModel, targetBands,targetFormat, targetSampleModel, targetColorModel, params);
  }

  @Override
  protected int getSourceSize() {
    return 4;
  }

  @Override
  protected int getTargetSize() {
    return 4;
  }

  @Override
  protected void copyPixels(Object src, int srcStart, int srcStrideX, int srcStrideY, int[] mapping, Object dst, int dstStart, int dstStrideX, int dstStrideY, int w, int h) {
    int[] srcData = (int[]) src;
    float[] dstData = (float[]) dst;

    int n = mapping.length;
    int cs = srcStart;
    int cd = dstStart;
    for (int y = 0; y < h; y++) {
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
    // The cast needs a DataBufferInt; any other buffer type throws ClassCastException.
    return ((DataBufferInt)buffer).getData(bank);
  }

  @Override
  protected Object newArray(int length) {
    return new float[length];
  }

  @Override
  protected Buffer wrapArray(Object array) {
    return FloatBuffer.wrap((float[])array);
  }

  @Override
  protected void copyFromBuffer(Buffer src, int srcStart, int srcStrideX, int srcStrideY, Object dst, int dstStart, int dstStrideX, int dstStrideY, int[] mapping, int w, int h) {
    FloatBuffer srcData = toFloatBuffer(src);
    int[] dstData = (int[]) dst;

    int n = mapping.length;
    int cs = srcStart;
    int cd = dstStart;
    for (int y = 0; y < h; y++) {
      int ns = cs;
      int nd = cd;
      for (int x = 0; x < w; x++) {
        for (int i = 0; i < n; i++) {
          float v = srcData.get(ns + i);
          dstData[nd + mapping[i]] = (int) v;
        }
        ns += srcStrideX;
        nd += dstStrideX;
      }
      cs += srcStrideY;
      cd += dstStrideY;
    }
  }
}
