/*
 * Converts each sample of a single source image into a float by passing it, with its band index,
 * through an InverseSampleMapper, and writes the result into this image's destination raster.
 * computeRect maps the destination rectangle to the source and wraps both rasters in
 * RasterAccessors, using format tags that getTags caches. It then picks one expand routine by the
 * source data type. The byte routine reads from per-band 256-entry tables that buildLookupTables
 * fills on first use, while every other type calls the mapper once per sample. Tags and tables are
 * filled lazily under the instance lock and then reused by every later tile.
 */
package com.luciad.internal.imaging.engine.jai;

import java.awt.Rectangle;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;
import java.util.Map;

import javax.media.jai.ImageLayout;
import javax.media.jai.PointOpImage;
import javax.media.jai.RasterAccessor;
import javax.media.jai.RasterFormatTag;

/**
 * A point op image that maps the samples of its source, band by band, with an
 * {@link InverseSampleMapper} into a float destination. Byte sources use a lookup table per band.
 */
final class LookupPointOpImage extends PointOpImage {

  /**
   * Turns a source sample value and band index into the destination float; it is called for every
   * sample, or for each of the 256 byte values per band when the source is byte typed.
   */
  private final InverseSampleMapper fMapper;

  /**
   * Per-band tables indexed by unsigned byte value, null until the first byte tile is computed;
   * once set they are reused for all later tiles and never rebuilt.
   */
  private float[][] fLookupTables = null;

  /**
   * Holds the source tag at index 0 and the destination tag at index 1, found once by getTags.
   */
  private RasterFormatTag[] fTags;

  public LookupPointOpImage(RenderedImage image, ImageLayout layout, Map configuration, InverseSampleMapper aMapper) {
    // The true flag asks PointOpImage to cobble source tiles, so computeRect receives one source
    // raster covering the whole mapped rectangle.
    super(image, layout, configuration, true);
    fMapper = aMapper;
    // Lets the base class hand computeRect a destination that shares the source raster when their
    // layouts allow it.
    permitInPlaceOperation();
  }

  /**
   * Synchronized together with the null check, so that concurrent tile computations build the
   * tables only once; a thread arriving during the build waits and then returns at once.
   */
  private synchronized void buildLookupTables() {
    if (fLookupTables != null) {
      return;
    }

    final SampleModel sm = getSourceImage(0).getSampleModel();
    final int bands = sm.getNumBands();

    // One table of 256 entries per source band covers every unsigned byte value, so table b at
    // index 200 holds mapSample(200, b).
    fLookupTables = new float[bands][256];
    for (int b = 0; b < bands; b++) {
      final float[] table = fLookupTables[b];
      for (int i = 0; i < 256; i++) {
        table[i] = mapSample(i, b);
      }
    }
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

    // The source data type chooses the loop; in every branch the destination is written through
    // float arrays.
    switch (src.getDataType()) {
    case DataBuffer.TYPE_BYTE:
      expandByteBands(src, dst);
      break;
    case DataBuffer.TYPE_USHORT:
      expandUShortBands(src, dst);
      break;
    case DataBuffer.TYPE_SHORT:
      expandShortBands(src, dst);
      break;
    case DataBuffer.TYPE_INT:
      expandIntBands(src, dst);
      break;
    case DataBuffer.TYPE_FLOAT:
      expandFloatBands(src, dst);
      break;
    case DataBuffer.TYPE_DOUBLE:
      expandDoubleBands(src, dst);
      break;
    }

    // When the accessor works on arrays of a wider type than the destination raster, the values
    // are clamped to the raster's range before being written back.
    if (dst.needsClamping()) {
      dst.clampDataArrays();
    }

    // Writes the accessor's arrays back into dest when the accessor worked on a copy rather than
    // on the raster's own storage.
    dst.copyDataToRaster();
  }

  /**
   * findCompatibleTags settles on one common data type for all images passed together, so querying
   * the source on its own keeps the source's type for the switch in computeRect, while the
   * destination tag comes from this image.
   */
  private synchronized RasterFormatTag[] getTags() {
    if (fTags == null) {
      // The source tag and the destination tag are looked up separately.
      RasterFormatTag[] tags = RasterAccessor.findCompatibleTags(new RenderedImage[]{getSourceImage(0)}, getSourceImage(0));
      RasterFormatTag[] otags = RasterAccessor.findCompatibleTags(new RenderedImage[]{this}, this);
      fTags = new RasterFormatTag[]{tags[0], otags[1]};
    }
    return fTags;
  }

  /**
   * Walks band by band, then row by row, then pixel by pixel, and each row restarts from
   * lineOffset, which advances by the scanline stride. With pixel stride 3, scanline stride 300
   * and band offset 1, the pixel at row 2, column 4 sits at index 1 + 2*300 + 4*3 = 613.
   */
  private void expandByteBands(RasterAccessor aSrc, RasterAccessor aDst) {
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
    byte[][] srcData = aSrc.getByteDataArrays();

    // The tables must exist before the loop below reads fLookupTables; after the first call this
    // returns at once.
    buildLookupTables();

    for (int b = 0; b < bands; b++) {
      float[] bd = data[b];
      byte[] srcd = srcData[b];

      int lineOffset = dstBandOffsets[b];
      int srcLineOffset = srcBandOffsets[b];
      final float[] lut = fLookupTables[b];

      for (int h = 0; h < height; h++) {
        int pixelOffset = lineOffset;
        int srcPixelOffset = srcLineOffset;
        lineOffset += dstLineStride;
        srcLineOffset += srcLineStride;

        for (int w = 0; w < width; w++) {
          // Masking turns the signed byte into 0..255, so a stored -1 reads lut[255] rather than a
          // negative index.
          bd[pixelOffset] = lut[srcd[srcPixelOffset] & 0xFF];
          pixelOffset += dstPixelStride;
          srcPixelOffset += srcPixelStride;
        }
      }
    }
  }

  private void expandUShortBands(RasterAccessor aSrc, RasterAccessor aDst) {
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
    short[][] srcData = aSrc.getShortDataArrays();

    for (int b = 0; b < bands; b++) {
      float[] bd = data[b];
      short[] srcd = srcData[b];

      int lineOffset = dstBandOffsets[b];
      int srcLineOffset = srcBandOffsets[b];
      for (int h = 0; h < height; h++) {
        int pixelOffset = lineOffset;
        int srcPixelOffset = srcLineOffset;
        lineOffset += dstLineStride;
        srcLineOffset += srcLineStride;

        for (int w = 0; w < width; w++) {
          // Masking reads the 16 bits as unsigned, so a stored -1 is mapped as 65535.
          bd[pixelOffset] = mapSample(srcd[srcPixelOffset] & 0xffff, b);
          pixelOffset += dstPixelStride;
          srcPixelOffset += srcPixelStride;
        }
      }
    }
  }

  private void expandShortBands(RasterAccessor aSrc, RasterAccessor aDst) {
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
    short[][] srcData = aSrc.getShortDataArrays();

    for (int b = 0; b < bands; b++) {
      float[] bd = data[b];
      short[] srcd = srcData[b];

      int lineOffset = dstBandOffsets[b];
      int srcLineOffset = srcBandOffsets[b];
      for (int h = 0; h < height; h++) {
        int pixelOffset = lineOffset;
        int srcPixelOffset = srcLineOffset;
        lineOffset += dstLineStride;
        srcLineOffset += srcLineStride;

        for (int w = 0; w < width; w++) {
          // Signed short samples keep their sign, so a stored -1 reaches the mapper as -1.
          bd[pixelOffset] = mapSample(srcd[srcPixelOffset], b);
          pixelOffset += dstPixelStride;
          srcPixelOffset += srcPixelStride;
        }
      }
    }
  }

  private void expandIntBands(RasterAccessor aSrc, RasterAccessor aDst) {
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
    int[][] srcData = aSrc.getIntDataArrays();

    for (int b = 0; b < bands; b++) {
      float[] bd = data[b];
      int[] srcd = srcData[b];

      int lineOffset = dstBandOffsets[b];
      int srcLineOffset = srcBandOffsets[b];
      for (int h = 0; h < height; h++) {
        int pixelOffset = lineOffset;
        int srcPixelOffset = srcLineOffset;
        lineOffset += dstLineStride;
        srcLineOffset += srcLineStride;

        for (int w = 0; w < width; w++) {
          // Widening int to float is exact only up to 16777216 in magnitude; larger values round,
          // so 16777217 is mapped as 16777216.
          bd[pixelOffset] = mapSample(srcd[srcPixelOffset], b);
          pixelOffset += dstPixelStride;
          srcPixelOffset += srcPixelStride;
        }
      }
    }
  }

  private void expandFloatBands(RasterAccessor aSrc, RasterAccessor aDst) {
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
          // Float samples reach the mapper unchanged.
          bd[pixelOffset] = mapSample(srcd[srcPixelOffset], b);
          pixelOffset += dstPixelStride;
          srcPixelOffset += srcPixelStride;
        }
      }
    }
  }

  private void expandDoubleBands(RasterAccessor aSrc, RasterAccessor aDst) {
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
    double[][] srcData = aSrc.getDoubleDataArrays();

    for (int b = 0; b < bands; b++) {
      float[] bd = data[b];
      double[] srcd = srcData[b];

      int lineOffset = dstBandOffsets[b];
      int srcLineOffset = srcBandOffsets[b];
      for (int h = 0; h < height; h++) {
        int pixelOffset = lineOffset;
        int srcPixelOffset = srcLineOffset;
        lineOffset += dstLineStride;
        srcLineOffset += srcLineStride;

        for (int w = 0; w < width; w++) {
          // The double is narrowed to float before mapping, so precision beyond float is lost and
          // magnitudes beyond the float range become infinity.
          bd[pixelOffset] = mapSample((float) srcd[srcPixelOffset], b);
          pixelOffset += dstPixelStride;
          srcPixelOffset += srcPixelStride;
        }
      }
    }
  }

  /**
   * Every sample and every lookup table entry reaches fMapper through here; int arguments are
   * widened to float by this call.
   */
  private float mapSample(float v, int band) {
    return fMapper.map(v, band);
  }
}
