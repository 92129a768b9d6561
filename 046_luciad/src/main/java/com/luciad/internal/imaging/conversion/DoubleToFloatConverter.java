/*
 * Converts double samples from a Java2D double raster into float arrays, and float buffers back
 * into double arrays, reordering channels through a mapping. The RasterConverter base drives the
 * work. This class supplies array access, allocation, buffer wrapping and the two loops, and
 * reports 8 and 4 as its source and target sizes. Values are narrowed to float going out, and
 * coming back they keep only float precision.
 */
package com.luciad.internal.imaging.conversion;

import com.luciad.raster.Band;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferDouble;
import java.awt.image.SampleModel;
import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.util.List;

class DoubleToFloatConverter extends RasterConverter {

  public static boolean canConvert(List<Band> sourceBands, ColorModel sourceColorModel, SampleModel sourceSampleModel, List<Band> targetBands,
                                   ColorModel targetColorModel, SampleModel targetSampleModel) {
    // Requires a double source buffer type and a float target buffer type.
    return canConvert(sourceBands, sourceColorModel, sourceSampleModel, targetBands, targetColorModel, targetSampleModel, DataBuffer.TYPE_DOUBLE, DataBuffer.TYPE_FLOAT);
  }

  DoubleToFloatConverter(List<Band> sourceBands, SampleModel sourceSampleModel, ColorModel sourceColorModel, List<Band> targetBands, ChannelFormat targetFormat, SampleModel targetSampleModel, ColorModel targetColorModel, ConversionOptions params) {
    super(sourceBands, sourceSampleModel, sourceColorModel, targetBands,targetFormat, targetSampleModel, targetColorModel, params);
  }

  @Override
  protected int getSourceSize() {
    return 8;
  }

  @Override
  protected int getTargetSize() {
    return 4;
  }

  @Override
  protected void copyPixels(Object src, int srcStart, int srcStrideX, int srcStrideY, int[] mapping, Object dst, int dstStart, int dstStrideX, int dstStrideY, int w, int h) {
    double[] srcData = (double[]) src;
    float[] dstData = (float[]) dst;

    int n = mapping.length;
    int cs = srcStart;
    int cd = dstStart;
    for (int y = 0; y < h; y++) {
      // Cursors restart at each row start, so srcStrideY and dstStrideY may exceed w times the
      // pixel strides.
      int ns = cs;
      int nd = cd;
      for (int x = 0; x < w; x++) {
        for (int i = 0; i < n; i++) {
          dstData[nd + i] = (float) srcData[ns + mapping[i]];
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
    return ((DataBufferDouble)buffer).getData(bank);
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
    double[] dstData = (double[]) dst;

    int n = mapping.length;
    int cs = srcStart;
    int cd = dstStart;
    for (int y = 0; y < h; y++) {
      int ns = cs;
      int nd = cd;
      for (int x = 0; x < w; x++) {
        for (int i = 0; i < n; i++) {
          double v = srcData.get(ns + i);
          dstData[nd + mapping[i]] = (float) v;
        }
        ns += srcStrideX;
        nd += dstStrideX;
      }
      cs += srcStrideY;
      cd += dstStrideY;
    }
  }
}
