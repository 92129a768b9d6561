/*
 * Composes any number of JAI source images into one image by copying their samples, with later
 * sources overwriting earlier ones where they overlap. computeLayout runs inside the constructor
 * call. It checks that all sources share data type, band count and one sample size, then takes the
 * bounds from the given layout or from the union of the source bounds. For each requested region,
 * computeRect walks the sources in order. For each, copySource clips the region, opens
 * RasterAccessors with one shared format tag and dispatches on data type to a strided per-band
 * copy loop.
 */
package com.luciad.internal.format.raster;

import java.awt.Rectangle;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;
import java.util.Map;
import java.util.Vector;

import javax.media.jai.ImageLayout;
import javax.media.jai.OpImage;
import javax.media.jai.RasterAccessor;
import javax.media.jai.RasterFormatTag;

class CopyOpImage extends OpImage {

  /**
   * Static because it runs in the super constructor call, before any field exists; it returns a
   * clone or a new layout, so the caller's layout object is not modified.
   */
  private static final ImageLayout computeLayout(Vector aSources, ImageLayout aImageLayout) {
    // Get Sources' common SampleModel parameters.
    int dataType;
    int numBands;
    int[] bitsNumBands;
    RenderedImage im = null;
    SampleModel sourceSM = null;
    int sourceCount = aSources.size();
    // With at least one source, the first source's sample model is the reference; with none, the
    // layout must supply width, height and a sample model, otherwise an IllegalArgumentException
    // is thrown.
    if (sourceCount > 0) {
      im = (RenderedImage) aSources.get(0);
      sourceSM = im.getSampleModel();
    } else if (aImageLayout == null || !aImageLayout.isValid(ImageLayout.WIDTH_MASK | ImageLayout.HEIGHT_MASK | ImageLayout.SAMPLE_MODEL_MASK)) {
      throw new IllegalArgumentException("The ImageLayout must be non-null and contain valid width, height and SampleModel.");
    } else {
      sourceSM = aImageLayout.getSampleModel(null);
      if (sourceSM == null) {
        throw new IllegalArgumentException("The ImageLayout must contain a non-null SampleModel.");
      }
    }
    dataType = sourceSM.getDataType();
    numBands = sourceSM.getNumBands();
    // Only band 0's sample size is kept; every other band of the reference must equal it, so a
    // model with bands of 5, 6 and 5 bits is rejected.
    bitsNumBands = new int[1];
    bitsNumBands[0] = sourceSM.getSampleSize(0);
    for (int i = 1; i < numBands; i++) {
      if (sourceSM.getSampleSize(i) != bitsNumBands[0]) {
        throw new IllegalArgumentException("All bands of all sources images must have the same sample size.");
      }
    }

    // With no sources the checked layout is returned as a clone, skipping the bounds and sample
    // model steps below.
    if(sourceCount < 1) {
      return (ImageLayout)aImageLayout.clone();
    }
    // Each further source is checked against the reference values: data type, band count, and the
    // band 0 sample size for every band.
    for (int i = 1; i < sourceCount; i++) {
      sourceSM = ((RenderedImage) aSources.get(i)).getSampleModel();
      // All sources must have the same SampleModel.
      if (sourceSM.getDataType() != dataType) {
        throw new IllegalArgumentException("All source images must have the same data type.");
      }
      if (sourceSM.getNumBands() != numBands) {
        throw new IllegalArgumentException("All source images must have the same number of bands.");
      }
      for (int j = 0; j < numBands; j++) {
        if (sourceSM.getSampleSize(j) != bitsNumBands[0]) {
          throw new IllegalArgumentException("All source images must have the same data type.");
        }
      }
    }

    // A null layout becomes an empty one so the steps below can fill it.
    ImageLayout il = aImageLayout == null ? new ImageLayout() : (ImageLayout) aImageLayout.clone();

    Rectangle rect = new Rectangle();
    // Bounds given in the layout win; otherwise the union of all source bounds is used, e.g.
    // sources at (0,0,100,100) and (50,50,100,100) give (0,0,150,150).
    if (il.isValid(ImageLayout.MIN_X_MASK | ImageLayout.MIN_Y_MASK | ImageLayout.WIDTH_MASK | ImageLayout.HEIGHT_MASK)) {
      rect.setBounds(il.getMinX(null),
                     il.getMinY(null),
                     il.getWidth(null),
                     il.getHeight(null));
    } else if (sourceCount > 0) { // il doesn't have valid layout, and sources>0
      rect.setBounds(im.getMinX(),
                     im.getMinY(),
                     im.getWidth(),
                     im.getHeight());
      for (int i = 1; i < sourceCount; i++) {
        im = (RenderedImage) aSources.get(i);
        rect = rect.union(new Rectangle(im.getMinX(),
                                        im.getMinY(),
                                        im.getWidth(),
                                        im.getHeight()));
      }
    }
    // Writing the bounds also marks these four fields valid in the layout.
    il.setMinX(rect.x);
    il.setMinY(rect.y);
    il.setWidth(rect.width);
    il.setHeight(rect.height);


    // A supplied sample model that differs from the sources in band count, data type or any sample
    // size is marked invalid rather than rejected.
    if (il.isValid(ImageLayout.SAMPLE_MODEL_MASK)) {
      SampleModel sm = il.getSampleModel(null);
      boolean sampleModelIncompatible = (sm.getNumBands() != numBands) || (sm.getDataType() != dataType);
      for (int i = 0; !sampleModelIncompatible && i < numBands; i++) {
        sampleModelIncompatible = sm.getSampleSize(i) != bitsNumBands[0];
      }
      if (sampleModelIncompatible) {
        il.unsetValid(ImageLayout.SAMPLE_MODEL_MASK);
      }
    }
    return il;
  }


  /**
   * Constructs an <code>CopyOpImage</code> object.
   *
   * @param aSources   The sources of the collection.
   * @param aImageLayout The destination image layout.
   * @param aConfig     Configuration variables.
   */
  public CopyOpImage(Vector aSources, ImageLayout aImageLayout, Map aConfig) {
    // The final true asks OpImage to cobble each source's area into one Raster, so computeRect
    // receives one Raster per source for the region.
    super(aSources,
          computeLayout(aSources, aImageLayout),
          aConfig, true);
  }

  /**
   * Maps a given <code>Rectangle</code> on the destination into
   * a <code>Rectangle</code> on the source from which it was derived.
   *
   * @param aDestRect   a valid region within the destination image.
   * @param aSourceIndex the index of the source image.
   *
   * @return the corresponding region within the source image.
   *
   * @throws IllegalArgumentException if <code>destRect</code> is <code>null</code>,
   *                                  or if <code>sourceIndex</code> is negative or greater than
   *                                  the maximum index of the source vector.
   */
  public Rectangle mapDestRect(Rectangle aDestRect, int aSourceIndex) {
    // The source area behind a destination rectangle is its overlap with that source's bounds,
    // e.g. destination (0,0,100,100) and source bounds (50,50,100,100) give (50,50,50,50); no
    // overlap gives an empty rectangle.
    if (aDestRect == null) {
      throw new IllegalArgumentException("The input argument(s) must not be null.");
    }

    // Valid indices run from 0 to getNumSources() - 1.
    if (aSourceIndex < 0 || aSourceIndex >= getNumSources()) {
      throw new IllegalArgumentException("Image source index must be non-negative and no greater than a maximum index.");
    }

    return aDestRect.intersection(getSourceImage(aSourceIndex).getBounds());
  }

  /**
   * Maps a given <code>Rectangle</code> on a source into
   * a <code>Rectangle</code> on the destination.
   *
   * @param aSourceRect   a valid region within a source image.
   * @param aSourceIndex the index of the source image.
   *
   * @return the corresponding region within the destination image.
   *
   * @throws IllegalArgumentException if <code>sourceRect</code> is <code>null</code>,
   *                                  or if <code>sourceIndex</code> is negative or greater than
   *                                  the maximum index of the source vector.
   */
  public Rectangle mapSourceRect(Rectangle aSourceRect, int aSourceIndex) {
    if (aSourceRect == null) {
      throw new IllegalArgumentException("The input argument(s) must not be null.");
    }

    if (aSourceIndex < 0 || aSourceIndex >= getNumSources()) {
      throw new IllegalArgumentException("Image source index must be non-negative and no greater than a maximum index.");
    }

    // Source and destination coordinates are the same, so the result is only clipped to this
    // image's bounds; the index is checked but does not change the result.
    return aSourceRect.intersection(getBounds());
  }

  /**
   * Computes a destination <code>WritableRaster</code> given an array of
   * source rasters.
   *
   * @param aRasters     An array of sources <code>Raster</code>s.
   * @param aWritableRaster The destination <code>WritableRaster</code>.
   * @param aRectangle  The region of the destination to compute.
   */
  protected void computeRect(Raster[] aRasters, WritableRaster aWritableRaster, Rectangle aRectangle) {
    // Sources are copied in index order, so where they overlap the later source's samples remain;
    // null entries are skipped.
    for (int i = 0; i < aRasters.length; i++) {
      Raster r = aRasters[i];
      if (r == null) {
        continue;
      }
      copySource(aWritableRaster, aRectangle, r);

    }
  }

  /**
   * Copy a source Raster into the target WritableRaster.
   *
   * @param aWritableRaster The destination <code>WritableRaster</code>.
   * @param aDestRect     the region of the destination to compute.
   * @param aRaster         a Raster from a source image.
   *
   */
  private void copySource(WritableRaster aWritableRaster, Rectangle aDestRect, Raster aRaster) {
    Rectangle wRect = aWritableRaster.getBounds();
    // The copy area is the requested region clipped to both the destination raster and this source
    // raster; nothing is done when they do not meet.
    Rectangle rect = aDestRect.intersection(wRect);
    rect = rect.intersection(aRaster.getBounds());
    if (rect.isEmpty()) {
      return;
    }

    SampleModel[] srcSM = new SampleModel[1];
    srcSM[0] = aRaster.getSampleModel();
    // One tag compatible with both sample models is used for both accessors, so source and
    // destination arrays share data type and layout.
    int tag = RasterAccessor.findCompatibleTag(srcSM, aWritableRaster.getSampleModel());

    RasterAccessor dst = new RasterAccessor(aWritableRaster, rect,
                                      new RasterFormatTag(aWritableRaster.getSampleModel(),
                                                          tag), null);
    RasterAccessor src = new RasterAccessor(aRaster, rect,
                                      new RasterFormatTag(aRaster.getSampleModel(),
                                                          tag), null);

    // USHORT and SHORT share copyShorts because both are held in short arrays and the bits are
    // copied unchanged; a data type not listed skips the copy.
    switch (dst.getDataType()) {
    case DataBuffer.TYPE_BYTE:
      copyBytes(rect, dst, src);
      break;
    case DataBuffer.TYPE_USHORT:
      // fall through
    case DataBuffer.TYPE_SHORT:
      copyShorts(rect, dst, src);
      break;
    case DataBuffer.TYPE_INT:
      copyInts(rect, dst, src);
      break;
    case DataBuffer.TYPE_FLOAT:
      copyFloats(rect, dst, src);
      break;
    case DataBuffer.TYPE_DOUBLE:
      copyDoubles(rect, dst, src);
      break;
    }

    // Copy back the data to the WritableRaster.
    dst.copyDataToRaster();
  }

  /**
   * Copies one band at a time: for each band it starts at that accessor's band offset, moves one
   * scanline stride per row and one pixel stride per pixel, so it copies rect.width times
   * rect.height samples per band, e.g. 12 copies for 3 bands over a 2x2 rect.
   */
  private void copyBytes(Rectangle rect, RasterAccessor dst, RasterAccessor src) {
    int dstScanlineStride = dst.getScanlineStride();
    int dstPixelStride = dst.getPixelStride();
    int srcScanlineStride = src.getScanlineStride();
    int srcPixelStride = src.getPixelStride();
    int bands = dst.getNumBands();

    // Each accessor gives one array per band; positions in them come only from the band offsets
    // and strides read above.
    byte[][] data = src.getByteDataArrays();
    byte[][] dstData = dst.getByteDataArrays();

    for (int b = 0; b < bands; b++) {
      byte[] d = data[b];
      byte[] dd = dstData[b];

      int dstLineOffset = dst.getBandOffset(b);
      int srcLineOffset = src.getBandOffset(b);
      // The row loop stops after rect.height rows, e.g. band offset 1, stride 300 and height 2
      // give rows at 1 and 301 and a limit of 601.
      int maxDstOffset = dstLineOffset + rect.height * dstScanlineStride;
      while (dstLineOffset < maxDstOffset) {
        int dstPixelOffset = dstLineOffset;
        // Both row starts move on before the inner loop, so the next row begins one scanline
        // stride later whatever the pixel loop does.
        dstLineOffset += dstScanlineStride;

        int srcPixelOffset = srcLineOffset;
        srcLineOffset += srcScanlineStride;

        // e.g. width 3 with pixel stride 3 writes at start, start+3 and start+6, stopping at
        // start+9.
        int maxDstPixelOffset = dstPixelOffset + rect.width * dstPixelStride;
        while (dstPixelOffset < maxDstPixelOffset) {
          dd[dstPixelOffset] = d[srcPixelOffset];
          dstPixelOffset += dstPixelStride;
          // Source and destination advance by their own pixel strides, which may differ.
          srcPixelOffset += srcPixelStride;
        }
      }
    }
  }

  /**
   * Same strided walk as copyBytes on short arrays, used for signed and unsigned 16-bit data
   * alike.
   */
  private void copyShorts(Rectangle rect, RasterAccessor dst, RasterAccessor src) {
    int dstScanlineStride = dst.getScanlineStride();
    int dstPixelStride = dst.getPixelStride();
    int srcScanlineStride = src.getScanlineStride();
    int srcPixelStride = src.getPixelStride();
    int bands = dst.getNumBands();

    short[][] data = src.getShortDataArrays();
    short[][] dstData = dst.getShortDataArrays();

    for (int b = 0; b < bands; b++) {
      short[] d = data[b];
      short[] dd = dstData[b];

      int dstLineOffset = dst.getBandOffset(b);
      int srcLineOffset = src.getBandOffset(b);
      // The limit is measured on the destination only; the source row start moves in step, one row
      // each time.
      int maxDstOffset = dstLineOffset + rect.height * dstScanlineStride;
      while (dstLineOffset < maxDstOffset) {
        int dstPixelOffset = dstLineOffset;
        dstLineOffset += dstScanlineStride;

        int srcPixelOffset = srcLineOffset;
        srcLineOffset += srcScanlineStride;

        int maxDstPixelOffset = dstPixelOffset + rect.width * dstPixelStride;
        while (dstPixelOffset < maxDstPixelOffset) {
          dd[dstPixelOffset] = d[srcPixelOffset];
          dstPixelOffset += dstPixelStride;
          srcPixelOffset += srcPixelStride;
        }
      }
    }
  }

  /**
   * Same per-band walk on int arrays.
   */
  private void copyInts(Rectangle rect, RasterAccessor dst, RasterAccessor src) {
    int dstScanlineStride = dst.getScanlineStride();
    int dstPixelStride = dst.getPixelStride();
    int srcScanlineStride = src.getScanlineStride();
    int srcPixelStride = src.getPixelStride();
    int bands = dst.getNumBands();

    int[][] data = src.getIntDataArrays();
    int[][] dstData = dst.getIntDataArrays();

    for (int b = 0; b < bands; b++) {
      int[] d = data[b];
      int[] dd = dstData[b];

      int dstLineOffset = dst.getBandOffset(b);
      int srcLineOffset = src.getBandOffset(b);
      int maxDstOffset = dstLineOffset + rect.height * dstScanlineStride;
      while (dstLineOffset < maxDstOffset) {
        int dstPixelOffset = dstLineOffset;
        dstLineOffset += dstScanlineStride;

        int srcPixelOffset = srcLineOffset;
        srcLineOffset += srcScanlineStride;

        // The inner limit again depends only on rect.width and the destination pixel stride.
        int maxDstPixelOffset = dstPixelOffset + rect.width * dstPixelStride;
        while (dstPixelOffset < maxDstPixelOffset) {
          dd[dstPixelOffset] = d[srcPixelOffset];
          dstPixelOffset += dstPixelStride;
          srcPixelOffset += srcPixelStride;
        }
      }
    }
  }

  /**
   * Same per-band walk on float arrays; each value is assigned directly without any conversion.
   */
  private void copyFloats(Rectangle rect, RasterAccessor dst, RasterAccessor src) {
    int dstScanlineStride = dst.getScanlineStride();
    int dstPixelStride = dst.getPixelStride();
    int srcScanlineStride = src.getScanlineStride();
    int srcPixelStride = src.getPixelStride();
    int bands = dst.getNumBands();

    float[][] data = src.getFloatDataArrays();
    float[][] dstData = dst.getFloatDataArrays();

    for (int b = 0; b < bands; b++) {
      float[] d = data[b];
      float[] dd = dstData[b];

      int dstLineOffset = dst.getBandOffset(b);
      int srcLineOffset = src.getBandOffset(b);
      int maxDstOffset = dstLineOffset + rect.height * dstScanlineStride;
      while (dstLineOffset < maxDstOffset) {
        int dstPixelOffset = dstLineOffset;
        dstLineOffset += dstScanlineStride;

        int srcPixelOffset = srcLineOffset;
        srcLineOffset += srcScanlineStride;

        int maxDstPixelOffset = dstPixelOffset + rect.width * dstPixelStride;
        while (dstPixelOffset < maxDstPixelOffset) {
          dd[dstPixelOffset] = d[srcPixelOffset];
          dstPixelOffset += dstPixelStride;
          srcPixelOffset += srcPixelStride;
        }
      }
    }
  }

  /**
   * Same per-band walk on double arrays, the last of the five type-specific copies.
   */
  private void copyDoubles(Rectangle rect, RasterAccessor dst, RasterAccessor src) {
    int dstScanlineStride = dst.getScanlineStride();
    int dstPixelStride = dst.getPixelStride();
    int srcScanlineStride = src.getScanlineStride();
    int srcPixelStride = src.getPixelStride();
    int bands = dst.getNumBands();

    double[][] data = src.getDoubleDataArrays();
    double[][] dstData = dst.getDoubleDataArrays();

    for (int b = 0; b < bands; b++) {
      double[] d = data[b];
      double[] dd = dstData[b];

      int dstLineOffset = dst.getBandOffset(b);
      int srcLineOffset = src.getBandOffset(b);
      int maxDstOffset = dstLineOffset + rect.height * dstScanlineStride;
      while (dstLineOffset < maxDstOffset) {
        int dstPixelOffset = dstLineOffset;
        dstLineOffset += dstScanlineStride;

        int srcPixelOffset = srcLineOffset;
        srcLineOffset += srcScanlineStride;

        int maxDstPixelOffset = dstPixelOffset + rect.width * dstPixelStride;
        while (dstPixelOffset < maxDstPixelOffset) {
          // One sample per step; the other bands of the pixel are handled by their own pass of the
          // band loop.
          dd[dstPixelOffset] = d[srcPixelOffset];
          dstPixelOffset += dstPixelStride;
          srcPixelOffset += srcPixelStride;
        }
      }
    }
  }
}
