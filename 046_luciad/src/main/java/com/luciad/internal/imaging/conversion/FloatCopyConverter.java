/*
 * Copies float samples unchanged between Java2D float rasters and float arrays or NIO float
 * buffers, reordering channels by a mapping. The RasterConverter base runs the conversion, and
 * this class provides array access, allocation, buffer wrapping and both copy loops. copyPixels
 * fills a target array from raster data, and copyFromBuffer moves values from a buffer into a
 * float array. No arithmetic touches the values, so NaN and the infinities pass through unchanged.
 */
package com.luciad.internal.imaging.conversion;

import com.luciad.raster.Band;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferFloat;
import java.awt.image.SampleModel;
import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.util.List;

class FloatCopyConverter extends RasterConverter {

  public static boolean canConvert(List<Band> sourceBands, ColorModel sourceColorModel, SampleModel sourceSampleModel, List<Band> targetBands,
                                   ColorModel targetColorModel, SampleModel targetSampleModel) {
    // Eligible only when both the source and the target use float data buffers.
    return canConvert(sourceBands, sourceColorModel, sourceSampleModel, targetBands, targetColorModel, targetSampleModel, DataBuffer.TYPE_FLOAT, DataBuffer.TYPE_FLOAT);
  }

  FloatCopyConverter(List<Band> sourceBands, SampleModel sourceSampleModel, ColorModel sourceColorModel, List<Band> targetBands, ChannelFormat targetFormat, SampleModel targetSampleModel, ColorModel targetColorModel, ConversionOptions params) {
    super(sourceBands, sourceSampleModel, sourceColorModel, targetBands,targetFormat, targetSampleModel, targetColorModel, params);
  }

  @Override
  protected int getSourceSize() {
    return 1;
  }

  @Override
  protected int getTargetSize() {
    return 1;
  }

  @Override
  protected void copyPixels(Object src, int srcStart, int srcStrideX, int srcStrideY, int[] mapping, Object dst, int dstStart, int dstStrideX, int dstStrideY, int w, int h) {
    float[] srcData = (float[]) src;
    float[] dstData = (float[]) dst;

    int n = mapping.length;
    int cs = srcStart;
    int cd = dstStart;
    for (int y = 0; y < h; y++) {
      // Both cursors restart from the row start on each row, which lets row strides include
      // padding.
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
    return ((DataBufferFloat)buffer).getData(bank);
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
    float[] dstData = (float[]) dst;

    int n = mapping.length;
    int cs = srcStart;
    int cd = dstStart;
    for (int y = 0; y < h; y++) {
      int ns = cs;
      int nd = cd;
      for (int x = 0; x < w; x++) {
        for (int i = 0; i < n; i++) {
          float v = srcData.get(ns + i);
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
