/*
 * Converts a float source image into this image's data type by passing each sample, with its band
 * index, through a ForwardSampleMapper. computeRect wraps the mapped source rectangle and the
 * destination in RasterAccessors, using tags that getTags caches, and then chooses a write routine
 * by the destination data type. Integral destinations round and clamp each mapped value to their
 * range, while float and double destinations store it as is. Every routine reads the source
 * through float arrays.
 */
package com.luciad.internal.imaging.engine.jai;

import com.sun.media.jai.util.ImageUtil;

import java.awt.Rectangle;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.util.Map;

import javax.media.jai.ImageLayout;
import javax.media.jai.PlanarImage;
import javax.media.jai.PointOpImage;
import javax.media.jai.RasterAccessor;
import javax.media.jai.RasterFormatTag;

/**
 * A {@link PointOpImage} that maps the float samples of its source image, band by band,
 * with a {@link ForwardSampleMapper} and writes them to a destination of any data type.
 */
final class ScaledPointOpImage extends PointOpImage {

  /**
   * Maps a float source sample and its band index to the value to store; it is called once for
   * every sample.
   */
  private final ForwardSampleMapper fMapper;
  /**
   * Holds the source tag at index 0 and the destination tag at index 1; it stays null until the
   * first tile is computed.
   */
  private RasterFormatTag[] fTags;

  public ScaledPointOpImage(RenderedImage image, ImageLayout layout, Map configuration, ForwardSampleMapper aMapper) {
    // The true flag asks PointOpImage to cobble source tiles, so computeRect receives one source
    // raster covering the mapped rectangle.
    super(image, layout, configuration, true);
    fMapper = aMapper;
    // Lets the base class hand computeRect a destination that shares the source raster when their
    // layouts allow it.
    permitInPlaceOperation();
  }

  protected void computeRect(Raster[] sources, WritableRaster dest, Rectangle destRect) {
    RasterFormatTag[] tags = getTags();
    // A point operation maps each destination pixel to the source pixel at the same position, so
    // both accessors cover the same pixels.
    Rectangle sourceRect = mapDestRect(destRect, 0);

    RasterAccessor src = new RasterAccessor(sources[0], sourceRect,
                                            tags[0],
                                            getSourceImage(0).getColorModel());

    RasterAccessor dst = new RasterAccessor(dest, destRect,
                                            tags[1], getColorModel());

    // The destination type chooses the branch here, because every routine reads the source as
    // floats.
    switch (dst.getDataType()) {
    case DataBuffer.TYPE_BYTE:
      writeByteBands(src, dst);
      break;
    case DataBuffer.TYPE_USHORT:
      writeUShortBands(src, dst);
      break;
    case DataBuffer.TYPE_SHORT:
      writeShortBands(src, dst);
      break;
    case DataBuffer.TYPE_INT:
      writeIntBands(src, dst);
      break;
    case DataBuffer.TYPE_FLOAT:
      writeFloatBands(src, dst);
      break;
    case DataBuffer.TYPE_DOUBLE:
      writeDoubleBands(src, dst);
      break;
    }

    // There is no separate clamping pass, since the integral write routines already limit each
    // value; this call writes the accessor's arrays back when it worked on a copy.
    dst.copyDataToRaster();
  }

  /**
   * findCompatibleTags settles on one common data type for all images passed together, so the
   * separate lookup keeps the destination tag tied to this image's own type, which the switch in
   * computeRect reads.
   */
  private synchronized RasterFormatTag[] getTags() {
    if (fTags == null) {
      // The source tag and the destination tag are looked up separately.
      final PlanarImage sourceImage = getSourceImage(0);
      RasterFormatTag[] tags = RasterAccessor.findCompatibleTags(new RenderedImage[]{sourceImage}, sourceImage);
      RasterFormatTag[] otags = RasterAccessor.findCompatibleTags(new RenderedImage[]{this}, this);
      fTags = new RasterFormatTag[]{tags[0], otags[1]};
    }
    return fTags;
  }

  /**
   * Walks band by band, then row by row, then pixel by pixel, and each row restarts from
   * lineOffset, which advances by the scanline stride. With pixel stride 4, scanline stride 400
   * and band offset 2, the pixel at row 1, column 3 sits at index 2 + 400 + 12 = 414.
   */
  private void writeByteBands(RasterAccessor aSrc, RasterAccessor aDst) {
    int width = aDst.getWidth();
    int height = aDst.getHeight();
    int bands = aDst.getNumBands();

    int dstLineStride = aDst.getScanlineStride();
    int dstPixelStride = aDst.getPixelStride();
    int[] dstBandOffsets = aDst.getBandOffsets();
    byte[][] data = aDst.getByteDataArrays();

    int srcLineStride = aSrc.getScanlineStride();
    int srcPixelStride = aSrc.getPixelStride();
    int[] srcBandOffsets = aSrc.getBandOffsets();
    float[][] srcData = aSrc.getFloatDataArrays();

    for (int b = 0; b < bands; b++) {
      byte[] bd = data[b];
      float[] srcd = srcData[b];

      int lineOffset = dstBandOffsets[b];
      int srcLineOffset = srcBandOffsets[b];
      for (int h = 0; h < height; h++) {
        int pixelOffset = lineOffset;
        int srcPixelOffset = srcLineOffset;
        lineOffset += dstLineStride;
        srcLineOffset += srcLineStride;

        for (int w = 0; w < width; w++) {
          // Rounds to the nearest integer and limits it to 0..255, so a mapped 12.6 stores 13,
          // 300.2 stores 255 and -4 stores 0.
          bd[pixelOffset] = ImageUtil.clampRoundByte(mapSample(srcd[srcPixelOffset], b));
          pixelOffset += dstPixelStride;
          srcPixelOffset += srcPixelStride;
        }
      }
    }
  }

  private void writeUShortBands(RasterAccessor aSrc, RasterAccessor aDst) {
    int width = aDst.getWidth();
    int height = aDst.getHeight();
    int bands = aDst.getNumBands();

    int dstLineStride = aDst.getScanlineStride();
    int dstPixelStride = aDst.getPixelStride();
    int[] dstBandOffsets = aDst.getBandOffsets();
    short[][] data = aDst.getShortDataArrays();

    int srcLineStride = aSrc.getScanlineStride();
    int srcPixelStride = aSrc.getPixelStride();
    int[] srcBandOffsets = aSrc.getBandOffsets();
    float[][] srcData = aSrc.getFloatDataArrays();

    for (int b = 0; b < bands; b++) {
      short[] bd = data[b];
      float[] srcd = srcData[b];

      int lineOffset = dstBandOffsets[b];
      int srcLineOffset = srcBandOffsets[b];
      for (int h = 0; h < height; h++) {
        int pixelOffset = lineOffset;
        int srcPixelOffset = srcLineOffset;
        lineOffset += dstLineStride;
        srcLineOffset += srcLineStride;

        for (int w = 0; w < width; w++) {
          // Clamped to 0..65535 and stored in a short, so 65535 is kept as the bit pattern of -1
          // and read back as unsigned.
          bd[pixelOffset] = ImageUtil.clampRoundUShort(mapSample(srcd[srcPixelOffset], b));
          pixelOffset += dstPixelStride;
          srcPixelOffset += srcPixelStride;
        }
      }
    }
  }

  private void writeShortBands(RasterAccessor aSrc, RasterAccessor aDst) {
    int width = aDst.getWidth();
    int height = aDst.getHeight();
    int bands = aDst.getNumBands();

    int dstLineStride = aDst.getScanlineStride();
    int dstPixelStride = aDst.getPixelStride();
    int[] dstBandOffsets = aDst.getBandOffsets();
    short[][] data = aDst.getShortDataArrays();

    int srcLineStride = aSrc.getScanlineStride();
    int srcPixelStride = aSrc.getPixelStride();
    int[] srcBandOffsets = aSrc.getBandOffsets();
    float[][] srcData = aSrc.getFloatDataArrays();

    for (int b = 0; b < bands; b++) {
      short[] bd = data[b];
      float[] srcd = srcData[b];

      int lineOffset = dstBandOffsets[b];
      int srcLineOffset = srcBandOffsets[b];
      for (int h = 0; h < height; h++) {
        int pixelOffset = lineOffset;
        int srcPixelOffset = srcLineOffset;
        lineOffset += dstLineStride;
        srcLineOffset += srcLineStride;

        for (int w = 0; w < width; w++) {
          // Rounded, then clamped to -32768..32767, so a mapped 40000 stores 32767.
          bd[pixelOffset] = ImageUtil.clampRoundShort(mapSample(srcd[srcPixelOffset], b));
          pixelOffset += dstPixelStride;
          srcPixelOffset += srcPixelStride;
        }
      }
    }
  }

  private void writeIntBands(RasterAccessor aSrc, RasterAccessor aDst) {
    int width = aDst.getWidth();
    int height = aDst.getHeight();
    int bands = aDst.getNumBands();

    int dstLineStride = aDst.getScanlineStride();
    int dstPixelStride = aDst.getPixelStride();
    int[] dstBandOffsets = aDst.getBandOffsets();
    int[][] data = aDst.getIntDataArrays();

    int srcLineStride = aSrc.getScanlineStride();
    int srcPixelStride = aSrc.getPixelStride();
    int[] srcBandOffsets = aSrc.getBandOffsets();
    float[][] srcData = aSrc.getFloatDataArrays();

    for (int b = 0; b < bands; b++) {
      int[] bd = data[b];
      float[] srcd = srcData[b];

      int lineOffset = dstBandOffsets[b];
      int srcLineOffset = srcBandOffsets[b];
      for (int h = 0; h < height; h++) {
        int pixelOffset = lineOffset;
        int srcPixelOffset = srcLineOffset;
        lineOffset += dstLineStride;
        srcLineOffset += srcLineStride;

        for (int w = 0; w < width; w++) {
          // Rounded and clamped to the int range, so very large mapped values saturate instead of
          // wrapping.
          bd[pixelOffset] = ImageUtil.clampRoundInt(mapSample(srcd[srcPixelOffset], b));
          pixelOffset += dstPixelStride;
          srcPixelOffset += srcPixelStride;
        }
      }
    }
  }

  private void writeFloatBands(RasterAccessor aSrc, RasterAccessor aDst) {
    int width = aDst.getWidth();
    int height = aDst.getHeight();
    int bands = aDst.getNumBands();

    int dstLineStride = aDst.getScanlineStride();
    int dstPixelStride = aDst.getPixelStride();
    int[] dstBandOffsets = aDst.getBandOffsets();
    float[][] data = aDst.getFloatDataArrays();

    int srcLineStride = aSrc.getScanlineStride();
    int srcPixelStride = aSrc.getPixelStride();
    int[] srcBandOffsets = aSrc.getBandOffsets();
    float[][] srcData = aSrc.getFloatDataArrays();

    for (int b = 0; b < bands; b++) {
      float[] bd = data[b];
      float[] srcd = srcData[b];

      int lineOffset = dstBandOffsets[b];
      int srcLineOffset = srcBandOffsets[b];
      for (int h = 0; h < height; h++) {
        int pixelOffset = lineOffset;
        int srcPixelOffset = srcLineOffset;
        lineOffset += dstLineStride;
        srcLineOffset += srcLineStride;

        for (int w = 0; w < width; w++) {
          // The mapped value is stored directly, with no rounding or range limit.
          bd[pixelOffset] = mapSample(srcd[srcPixelOffset], b);
          pixelOffset += dstPixelStride;
          srcPixelOffset += srcPixelStride;
        }
      }
    }
  }

  private void writeDoubleBands(RasterAccessor aSrc, RasterAccessor aDst) {
    int width = aDst.getWidth();
    int height = aDst.getHeight();
    int bands = aDst.getNumBands();

    int dstLineStride = aDst.getScanlineStride();
    int dstPixelStride = aDst.getPixelStride();
    int[] dstBandOffsets = aDst.getBandOffsets();
    double[][] data = aDst.getDoubleDataArrays();

    int srcLineStride = aSrc.getScanlineStride();
    int srcPixelStride = aSrc.getPixelStride();
    int[] srcBandOffsets = aSrc.getBandOffsets();
    float[][] srcData = aSrc.getFloatDataArrays();

    for (int b = 0; b < bands; b++) {
      double[] bd = data[b];
      float[] srcd = srcData[b];

      int lineOffset = dstBandOffsets[b];
      int srcLineOffset = srcBandOffsets[b];
      for (int h = 0; h < height; h++) {
        int pixelOffset = lineOffset;
        int srcPixelOffset = srcLineOffset;
        lineOffset += dstLineStride;
        srcLineOffset += srcLineStride;

        for (int w = 0; w < width; w++) {
          // Widening float to double is exact, so the stored value equals the mapped float.
          bd[pixelOffset] = mapSample(srcd[srcPixelOffset], b);
          pixelOffset += dstPixelStride;
          srcPixelOffset += srcPixelStride;
        }
      }
    }
  }

  /**
   * Every write routine gets its values through here, and the integral routines round and clamp
   * what it returns.
   */
  private float mapSample(float v, int band) {
    return fMapper.map(v, band);
  }
}
