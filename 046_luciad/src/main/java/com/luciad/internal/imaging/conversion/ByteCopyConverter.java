/*
 * Copies 8-bit samples between Java2D byte rasters and byte arrays or NIO byte buffers without
 * changing their values; only the channel order can change. The RasterConverter base supplies the
 * eligibility check, the buffer helpers and the code that drives a conversion. This class supplies
 * the element type through getDataArray, newArray and wrapArray, plus the two per-element loops.
 * copyPixels fills a byte array from raster data, and copyFromBuffer goes the other way, from a
 * byte buffer into a byte array.
 */
package com.luciad.internal.imaging.conversion;

import com.luciad.raster.Band;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.SampleModel;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.List;

class ByteCopyConverter extends RasterConverter {

  public static boolean canConvert(List<Band> sourceBands, ColorModel sourceColorModel, SampleModel sourceSampleModel, List<Band> targetBands,
                                   ColorModel targetColorModel, SampleModel targetSampleModel) {
    // Accepts only when both sides use byte data buffers; every other check happens in the
    // inherited overload.
    return canConvert(sourceBands, sourceColorModel, sourceSampleModel, targetBands, targetColorModel, targetSampleModel, DataBuffer.TYPE_BYTE, DataBuffer.TYPE_BYTE);
  }

  ByteCopyConverter(List<Band> sourceBands, SampleModel sourceSampleModel, ColorModel sourceColorModel, List<Band> targetBands, ChannelFormat targetFormat, SampleModel targetSampleModel, ColorModel targetColorModel, ConversionOptions params) {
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
    byte[] srcData = (byte[]) src;
    byte[] dstData = (byte[]) dst;

    int n = mapping.length;
    int cs = srcStart;
    int cd = dstStart;
    for (int y = 0; y < h; y++) {
      // Row cursors restart from the row start, so any padding between a row's last pixel and the
      // next row stride is skipped.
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
    return ((DataBufferByte)buffer).getData(bank);
  }

  @Override
  protected Object newArray(int length) {
    return new byte[length];
  }

  @Override
  protected Buffer wrapArray(Object array) {
    return ByteBuffer.wrap((byte[])array);
  }

  @Override
  protected void copyFromBuffer(Buffer src, int srcStart, int srcStrideX, int srcStrideY, Object dst, int dstStart, int dstStrideX, int dstStrideY, int[] mapping, int w, int h) {
    ByteBuffer srcData = toByteBuffer(src);
    byte[] dstData = (byte[]) dst;

    int n = mapping.length;
    int cs = srcStart;
    int cd = dstStart;
    for (int y = 0; y < h; y++) {
      int ns = cs;
      int nd = cd;
      for (int x = 0; x < w; x++) {
        for (int i = 0; i < n; i++) {
          byte v = srcData.get(ns + i);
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
