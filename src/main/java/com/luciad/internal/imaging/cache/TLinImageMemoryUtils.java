package com.luciad.internal.imaging.cache;

import com.luciad.imaging.ALcdBasicImage;
import com.luciad.imaging.operator.util.TLcdLookupTable;
import com.luciad.internal.imaging.image.TLinAWTImage;
import com.luciad.internal.imaging.image.TLinFilteredImage;
import com.luciad.internal.imaging.image.TLinMosaicTileImage;
import com.luciad.internal.util.TLinCoreBufferUtil;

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

/**
 * <p>
 * Utility class to determine the memory size of the different image representations.
 * </p>
 */
public class TLinImageMemoryUtils {

  private TLinImageMemoryUtils() {
  }

  /**
   * This is a flat estimate in bytes for object headers and fields, added on top of the pixel
   * data.
   */
  public static final int OBJECT_OVERHEAD = 100;

  /**
   * Returns the memory used by the given raster in bytes.
   */
  public static int getSize(Raster aRaster) {
    SampleModel sm = aRaster.getSampleModel();

    int pixelSize;
    if (sm instanceof ComponentSampleModel) {
      // Bytes per sample times the pixel stride, e.g. TYPE_BYTE with stride 4 gives 1*4 = 4 bytes
      // per pixel.
      pixelSize = DataBuffer.getDataTypeSize(sm.getDataType()) / 8 * ((ComponentSampleModel) sm).getPixelStride();
    } else if (sm instanceof SinglePixelPackedSampleModel) {
      // All bands are packed into one data element, so one element per pixel, e.g. TYPE_INT gives
      // 4 bytes.
      pixelSize = DataBuffer.getDataTypeSize(sm.getDataType()) / 8;
    } else if (sm instanceof MultiPixelPackedSampleModel) {
      int pixelBitStride = ((MultiPixelPackedSampleModel) sm).getPixelBitStride();
      // Rounds bits up to whole bytes, e.g. a 1-bit stride counts as 1 byte per pixel, which
      // overestimates packed images.
      pixelSize = (pixelBitStride + 7) / 8;
    } else {
      // Fallback that assumes every band is as wide as band 0.
      int sampleSize = (sm.getSampleSize(0) + 7) / 8;
      pixelSize = sampleSize * sm.getNumBands();
    }

    // Add overhead
    return OBJECT_OVERHEAD + aRaster.getWidth() * aRaster.getHeight() * pixelSize;
  }

  /**
   * Returns the memory used by the given image in bytes, computed from its sample model and
   * dimensions without accessing its raster data.
   */
  public static int getSizeNotLazyLoaded(RenderedImage aImage) {
    SampleModel sm = aImage.getSampleModel();

    int pixelSize;
    if (sm instanceof ComponentSampleModel) {
      pixelSize = DataBuffer.getDataTypeSize(sm.getDataType()) / 8 * ((ComponentSampleModel) sm).getPixelStride();
    } else if (sm instanceof SinglePixelPackedSampleModel) {
      pixelSize = DataBuffer.getDataTypeSize(sm.getDataType()) / 8;
    } else if (sm instanceof MultiPixelPackedSampleModel) {
      int pixelBitStride = ((MultiPixelPackedSampleModel) sm).getPixelBitStride();
      pixelSize = (pixelBitStride + 7) / 8;
    } else {
      int sampleSize = (sm.getSampleSize(0) + 7) / 8;
      pixelSize = sampleSize * sm.getNumBands();
    }

    // Add overhead
    return OBJECT_OVERHEAD + aImage.getWidth() * aImage.getHeight() * pixelSize;
  }

  /**
   * Returns the memory used by the given rendered image in bytes.
   */
  public static int getSize(RenderedImage aRenderedImage) {
    if (aRenderedImage instanceof BufferedImage) {
      return getSize(((BufferedImage) aRenderedImage).getRaster());
    }
    // Add overhead
    return OBJECT_OVERHEAD;
  }

  /**
   * Returns the memory used by the given basic image in bytes.
   */
  public static int getSize(ALcdBasicImage aImage) {
    if (aImage instanceof TLinAWTImage) {
      // Overhead for the wrapper, plus the size of the wrapped rendered image, which already
      // includes its own overhead.
      return OBJECT_OVERHEAD + getSize(((TLinAWTImage) aImage).getRenderedImage());
    }
    if (aImage instanceof TLinMosaicTileImage) {
      return ((TLinMosaicTileImage) aImage).getBytes();
    }
    // A filtered image is charged for each of its inputs recursively, so nested filters add up
    // their source images.
    if (aImage instanceof TLinFilteredImage) {
      Object[] params = ((TLinFilteredImage) aImage).getParameters();
      int size = OBJECT_OVERHEAD;
      for (Object param : params) {
        if (param instanceof ALcdBasicImage) {
          size += getSize((ALcdBasicImage) param);
        } else {
          size += OBJECT_OVERHEAD;
        }
      }
      return size;
    }
    // Unknown image types fail loudly instead of being counted as zero bytes, which would let the
    // cache grow past its limit.
    throw new UnsupportedOperationException("Unsupported ALcdBasicImage: " + aImage);
  }

  /**
   * Returns the memory used by the given lookup table in bytes.
   *
   * @param aTable a lookup table.
   * @return a number of bytes estimated to be used by {@code aTable}.
   */
  public static int getSize(TLcdLookupTable aTable) {
    return getBufferCapacity(aTable.getData()) + OBJECT_OVERHEAD /* overhead of this object */;
  }

  /**
   * Returns a buffer's capacity.
   *
   * @param aBuffer a buffer.
   * @return a size in bytes.
   */
  private static int getBufferCapacity(Buffer aBuffer) {
    return TLinCoreBufferUtil.getCapacityOf(aBuffer);
  }

  /**
   * Returns the memory used by the given pipeline kernel argument in bytes.
   *
   * @param aKernelArg a pipeline kernel argument.
   * @return a number of bytes estimated to be used by {@code aKernelArg}.
   */
  public static int getKernelArgumentSize(Object aKernelArg) {
    if (aKernelArg instanceof TLcdLookupTable) {
      return getSize((TLcdLookupTable) aKernelArg);

    } else if (aKernelArg instanceof Buffer) {
      return getBufferCapacity((Buffer) aKernelArg);

    } else if (aKernelArg instanceof byte[]) {
      //1 byte per element plus array overhead
      return 32 + ((byte[]) aKernelArg).length;
    } else if (aKernelArg instanceof short[]) {
      //2 bytes for shorts
      return 32 + ((short[]) aKernelArg).length * 2;
    } else if (aKernelArg instanceof int[]) {
      //4 bytes for ints
      return 32 + ((int[]) aKernelArg).length * 4;
    } else if (aKernelArg instanceof float[]) {
      //4 bytes for floats
      return 32 + ((float[]) aKernelArg).length * 4;
    } else if (aKernelArg instanceof long[]) {
      //8 bytes for longs
      return 32 + ((long[]) aKernelArg).length * 8;
    } else if (aKernelArg instanceof double[]) {
      //8 bytes for doubles
      return 32 + ((double[]) aKernelArg).length * 8;

    } else if (aKernelArg instanceof Number) {
      //inline value boxed
      return 32;
    }

    //conservatively return overhead
    return OBJECT_OVERHEAD;
  }

  /**
   * Returns the memory used by the given {@link IndexColorModel}
   *
   * @param aIcm the index color model to calculate the size of.
   * @return the size in bytes this color model takes
   */
  public static int getSize(IndexColorModel aIcm) {
    // One 4-byte ARGB entry per map index, e.g. 256 entries give 1024 + 100 = 1124 bytes.
    return aIcm.getMapSize() * 4 + OBJECT_OVERHEAD;
  }
}
