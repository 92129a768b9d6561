/*
 * Converts signed short raster samples into float arrays, optionally applying a per-channel linear
 * scale and offset, and converts float buffers back into short arrays by inverting that mapping.
 * The constructor fills the inherited scaleOffset from the bands and the sample and color models,
 * and a null value means plain widening. Each copy method tests scaleOffset once and then runs a
 * loop without the check. The RasterConverter base supplies the drivers and buffer helpers.
 */
package com.luciad.internal.imaging.conversion;

import com.luciad.raster.Band;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferShort;
import java.awt.image.SampleModel;
import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.util.List;

class ShortToFloatConverter extends RasterConverter {

  public static boolean canConvert(List<Band> sourceBands, ColorModel sourceColorModel, SampleModel sourceSampleModel, List<Band> targetBands,
                                   ColorModel targetColorModel, SampleModel targetSampleModel) {
    // Accepts only a signed SHORT source with a FLOAT target, so USHORT sources are not accepted
    // here.
    return canConvert(sourceBands, sourceColorModel, sourceSampleModel, targetBands, targetColorModel, targetSampleModel, DataBuffer.TYPE_SHORT, DataBuffer.TYPE_FLOAT);
  }

  ShortToFloatConverter(List<Band> sourceBands, SampleModel sourceSampleModel, ColorModel sourceColorModel, List<Band> targetBands, ChannelFormat targetFormat, SampleModel targetSampleModel, ColorModel targetColorModel, ConversionOptions params) {
    super(sourceBands, sourceSampleModel, sourceColorModel, targetBands,targetFormat, targetSampleModel, targetColorModel, params);
    // scaleOffset[0] holds the scales and scaleOffset[1] the offsets, each indexed by target
    // channel, and null leaves values unscaled.
    scaleOffset = computeScaleOffset(sourceBands, sourceSampleModel, sourceColorModel, targetBands);
  }

  @Override
  protected int getSourceSize() {
    return 2;
  }

  @Override
  protected int getTargetSize() {
    return 4;
  }

  @Override
  protected void copyPixels(Object src, int srcStart, int srcStrideX, int srcStrideY, int[] mapping, Object dst, int dstStart, int dstStrideX, int dstStrideY, int w, int h) {
    short[] srcData = (short[]) src;
    float[] dstData = (float[]) dst;

    int n = mapping.length;
    int cs = srcStart;
    int cd = dstStart;
    // The loop is chosen once, which keeps the null test out of the per-sample inner loop.
    if (scaleOffset == null) {
      for (int y = 0; y < h; y++) {
        int ns = cs;
        int nd = cd;
        for (int x = 0; x < w; x++) {
          for (int i = 0; i < n; i++) {
            // Plain widening: every short value is exactly representable as a float.
            dstData[nd + i] = srcData[ns + mapping[i]];
          }
          ns += srcStrideX;
          nd += dstStrideX;
        }
        cs += srcStrideY;
        cd += dstStrideY;
      }
    } else {
      for (int y = 0; y < h; y++) {
        int ns = cs;
        int nd = cd;
        for (int x = 0; x < w; x++) {
          for (int i = 0; i < n; i++) {
            // Target channel i applies scale i and offset i to its mapped source sample, computed
            // in double and then cast to float. For example, source 4 with scale 0.5 and offset 10
            // gives 12.
            dstData[nd + i] = (float) ((srcData[ns + mapping[i]] * scaleOffset[0][i]) + scaleOffset[1][i]);
          }
          ns += srcStrideX;
          nd += dstStrideX;
        }
        cs += srcStrideY;
        cd += dstStrideY;
      }
    }
  }

  @Override
  protected Object getDataArray(DataBuffer buffer, int bank) {
    return ((DataBufferShort)buffer).getData(bank);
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
    short[] dstData = (short[]) dst;

    int n = mapping.length;
    int cs = srcStart;
    int cd = dstStart;
    // Without scaling, the short cast first truncates toward zero to int and then keeps the low 16
    // bits, so -3.7 becomes -3 and 40000.0 becomes -25536.
    if (scaleOffset == null) {
      for (int y = 0; y < h; y++) {
        int ns = cs;
        int nd = cd;
        for (int x = 0; x < w; x++) {
          for (int i = 0; i < n; i++) {
            float v = srcData.get(ns + i);
            dstData[nd + mapping[i]] = (short) v;
          }
          ns += srcStrideX;
          nd += dstStrideX;
        }
        cs += srcStrideY;
        cd += dstStrideY;
      }
    } else {
      for (int y = 0; y < h; y++) {
        int ns = cs;
        int nd = cd;
        for (int x = 0; x < w; x++) {
          for (int i = 0; i < n; i++) {
            // Here i indexes the buffer's channels, and scale i and offset i are applied to the
            // element that is stored at mapping[i].
            float v = srcData.get(ns + i);
            // Inverts the forward mapping, adds 0.5 and floors before the short cast, so 12
            // with scale 0.5 and offset 10 gives 4.5 and stores 4. Negative results round the
            // same way.
            v = (float) Math.floor(((v - scaleOffset[1][i]) / scaleOffset[0][i]) + 0.5);
            dstData[nd + mapping[i]] = (short) v;
          }
          ns += srcStrideX;
          nd += dstStrideX;
        }
        cs += srcStrideY;
        cd += dstStrideY;
      }
    }
  }
}
