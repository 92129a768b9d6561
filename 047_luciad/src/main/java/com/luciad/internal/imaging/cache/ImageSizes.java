/*
 * Estimates how many bytes images, rasters, lookup tables, palettes, buffers and arrays occupy, so
 * that callers can weigh entries in a size-bounded cache. Pixel-based estimates multiply width by
 * height by a per-pixel byte count taken from the sample model, and most results add a fixed
 * per-object overhead. basicImageSize dispatches on the image type and recurses through a filtered
 * image's parameters.
 */
package com.luciad.internal.imaging.cache;

import com.luciad.band.BasicImage;
import com.luciad.imaging.lookup.ColorLookupTable;
import com.luciad.imaging.lookup.LookupTable;
import com.luciad.internal.imaging.image.AwtImage;
import com.luciad.internal.imaging.image.FilteredImage;
import com.luciad.internal.imaging.image.MosaicTileImage;
import com.luciad.internal.util.BufferUtils;

import java.awt.image.BufferedImage;
import java.awt.image.ComponentSampleModel;
import java.awt.image.DataBuffer;
import java.awt.image.IndexColorModel;
import java.awt.image.MultiPixelPackedSampleModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.awt.image.SinglePixelPackedSampleModel;
import java.nio.Buffer;

public class ImageSizes {

  /**
   * Number of bytes that we use as a constant overhead for each object.
   */
  public static final int OVERHEAD_BYTES = 100;

  private ImageSizes() {
  }

  /**
   * Per-pixel bytes come from the sample model: component models use element bytes times pixel
   * stride, single-pixel-packed models use one element per pixel, and multi-pixel-packed models
   * use the bit stride rounded up to whole bytes. Example: 8-bit elements with stride 4 on a 256
   * by 256 raster give 100 + 65,536 * 4 = 262,244.
   */
  public static int rasterSize(Raster aRaster) {
    final SampleModel sm = aRaster.getSampleModel();
    int pixelBytes;
    if (sm instanceof ComponentSampleModel) {
      pixelBytes = DataBuffer.getDataTypeSize(sm.getDataType()) / 8 * ((ComponentSampleModel) sm).getPixelStride();
    } else if (sm instanceof SinglePixelPackedSampleModel) {
      pixelBytes = DataBuffer.getDataTypeSize(sm.getDataType()) / 8;
    } else if (sm instanceof MultiPixelPackedSampleModel) {
      final MultiPixelPackedSampleModel mppsm = (MultiPixelPackedSampleModel) sm;
      pixelBytes = (mppsm.getPixelBitStride() + 7) / 8;
    } else {
      // For really exotic sample models, we use a set of fall back values that should be sufficient.
      int dataElBytes = (sm.getSampleSize(0) + 7) / 8;
      pixelBytes = sm.getNumBands() * dataElBytes;
    }
    return OVERHEAD_BYTES + aRaster.getWidth() * aRaster.getHeight() * pixelBytes;
  }

  /**
   * Gives the same estimate as rasterSize, but reads the sample model and dimensions from a
   * rendered image.
   */
  public static int renderedImageSize(RenderedImage aImage) {
    final SampleModel sm = aImage.getSampleModel();
    int pixelBytes;
    if (sm instanceof ComponentSampleModel) {
      pixelBytes = (DataBuffer.getDataTypeSize(sm.getDataType()) / 8) * ((ComponentSampleModel) sm).getPixelStride();
    } else if (sm instanceof SinglePixelPackedSampleModel) {
      pixelBytes = DataBuffer.getDataTypeSize(sm.getDataType()) / 8;
    } else if (sm instanceof MultiPixelPackedSampleModel) {
      final MultiPixelPackedSampleModel mppsm = (MultiPixelPackedSampleModel) sm;
      pixelBytes = (mppsm.getPixelBitStride() + 7) / 8;
    } else {
      // For really exotic sample models, we use a set of fall back values that should be sufficient.
      int dataElBytes = (sm.getSampleSize(0) + 7) / 8;
      pixelBytes = sm.getNumBands() * dataElBytes;
    }
    return OVERHEAD_BYTES + aImage.getWidth() * aImage.getHeight() * pixelBytes;
  }

  /**
   * Only a BufferedImage is measured, through its raster; any other rendered image counts as the
   * bare overhead.
   */
  public static int renderedImageSizeOf(RenderedImage aImage) {
    if (aImage instanceof BufferedImage) {
      return ImageSizes.rasterSize(((BufferedImage) aImage).getRaster());
    } else {
      return ImageSizes.OVERHEAD_BYTES;
    }
  }

  /**
   * Computes the memory size of the provided basic image.
   * <ul> Currently, this method is implemented for
   * <li> {@link com.luciad.internal.imaging.image.AwtImage}
   * <li> {@link com.luciad.internal.imaging.image.MosaicTileImage}
   * <li> {@link com.luciad.internal.imaging.image.FilteredImage}
   * </ul>
   *
   * @param aImage A basic image
   * @return The memory size of the provided image
   */
  public static int basicImageSize(BasicImage aImage) {
    // An AwtImage adds its own overhead on top of the raster estimate, which already includes one,
    // so a 256 by 256 image at 4 bytes per pixel counts 100 + 100 + 262,144.
    if (aImage instanceof AwtImage) {
      return OVERHEAD_BYTES + renderedImageSizeOf(((AwtImage) aImage).getRenderedImage());
    } else if (aImage instanceof MosaicTileImage) {
      return ((MosaicTileImage) aImage).getByteCount();
    } else if (aImage instanceof FilteredImage) {
      // A filtered image counts one overhead plus each parameter: image parameters recursively,
      // and every other parameter as one overhead. For example, an AwtImage source plus one
      // numeric parameter adds that image's size and 100.
      Object[] parameters = ((FilteredImage) aImage).getParameters();
      int result = OVERHEAD_BYTES;
      for (Object parameter : parameters) {
        if (parameter instanceof BasicImage) {
          result += basicImageSize((BasicImage) parameter);
        } else {
          result += OVERHEAD_BYTES;
        }
      }
      return result;

    } else {

      // Unsupported image
      throw new UnsupportedOperationException("Unsupported ALcdBasicImage: " + aImage);

    }
  }

  public static int bufferSize(ColorLookupTable aLUT) {
    Buffer data = aLUT.getLookupTable().getData();
    return bufferBytes(data) + OVERHEAD_BYTES;
  }

  public static int bufferSize(LookupTable aLUT) {
    Buffer data = aLUT.getData();
    return bufferBytes(data) + OVERHEAD_BYTES;
  }

  private static int bufferBytes(java.nio.Buffer buffer) {
    return BufferUtils.capacityInBytes(buffer);
  }

  /**
   * Lookup tables are matched before the Buffer branch and include the overhead, while a bare
   * Buffer counts only its capacity in bytes. Arrays count 32 plus length times element width; for
   * example, an int[10] gives 72.
   */
  public static int sizeOfObject(Object aObject) {
    if (aObject instanceof LookupTable) {
      return bufferSize((LookupTable) aObject);
    } else if (aObject instanceof java.nio.Buffer) {
      return bufferBytes((java.nio.Buffer) aObject);
    } else if (aObject instanceof byte[]) {
      return 32 + ((byte[]) aObject).length;
    } else if (aObject instanceof short[]) {
      return 32 + ((short[]) aObject).length * 2;
    } else if (aObject instanceof int[]) {
      return 32 + ((int[]) aObject).length * 4;
    } else if (aObject instanceof float[]) {
      return 32 + ((float[]) aObject).length * 4;
    } else if (aObject instanceof long[]) {
      return 32 + ((long[]) aObject).length * 8;
    } else if (aObject instanceof double[]) {
      return 32 + ((double[]) aObject).length * 8;
    } else if (aObject instanceof Number) {
      return 32;
    } else {
      return OVERHEAD_BYTES;
    }
  }

  public static int paletteSize(IndexColorModel aPalette) {
    final int mapSize = aPalette.getMapSize();
    // Four bytes per palette entry, so a 256-entry palette gives 100 + 1,024 = 1,124.
    return OVERHEAD_BYTES + mapSize * 4;
  }

}
