package com.luciad.internal.imaging.engine.opencl;

import com.luciad.imaging.operator.util.TLcdLookupTable;
import com.luciad.imaging.operator.util.TLcdLookupTable.ComponentType;
import com.luciad.internal.imaging.gpu.GpuImageBridge.GpuNumberType;
import com.luciad.internal.imaging.gpu.GpuImageBridge.GpuImageType;
import com.luciad.internal.imaging.gpu.GpuImageTypeRegistry;
import com.luciad.internal.imaging.gpu.GpuImageTypeRegistry.CLImageType;
import com.luciad.internal.view.lightspeed.util.TLinBufferUtil;
import com.luciad.view.opengl.binding.ALcdGLBinding;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.Arrays;

/**
 * Factory for converting {@link TLcdLookupTable}s to raw {@link Buffer}s which can be uploaded to the GPU.
 */
public class LookupTableGpuImageFactory {

  private final GpuImageTypeRegistry converter;

  /**
   * Constructor.
   *
   * @param aSupportedTypes a defined subset of the supported types.
   */
  public LookupTableGpuImageFactory(GpuImageTypeRegistry.SupportedGPUImageTypes aSupportedTypes) {
    converter = new GpuImageTypeRegistry(aSupportedTypes);
  }

  /**
   * Returns a supported type that is compatible with the given type.
   *
   * @param aDesiredImageType the type that we would ideally want to have
   * @return the supported type that is compatible with the given type
   */
  private GpuImageType getSupportedType(GpuImageType aDesiredImageType) {
    // Fails fast with the list of supported types so a missing type is reported here, not at
    // upload time.
    GpuImageType gpuImageType = converter.getSupportedType(aDesiredImageType);
    if (gpuImageType == null) {
      throw new IllegalArgumentException("No supported GPU image type found for " + aDesiredImageType + " (supported=" + converter.getSupportedTypes() + ")");
    }
    return gpuImageType;
  }

  private static GpuImageType createTableType(TLcdLookupTable aTable) {
    int bandSize;
    GpuNumberType bandType;
    switch (aTable.getComponentType()) {
      case UNSIGNED_BYTE:
        bandSize = 8;
        bandType = GpuNumberType.UNSIGNED_INTEGER;
        break;
      case UNSIGNED_SHORT:
        bandSize = 16;
        bandType = GpuNumberType.UNSIGNED_INTEGER;
        break;
      case FLOAT:
        bandSize = 32;
        bandType = GpuNumberType.FLOATING_POINT;
        break;
      default:
        throw new IllegalArgumentException("Unsupported component type: " + aTable.getComponentType());
    }

    int[] bandSizes = new int[aTable.getComponentCount()];
    Arrays.fill(bandSizes, bandSize);

    return new GpuImageType(bandSizes, bandType);
  }

  /**
   * Returns the converter that can be used for the given GPUImageType.
   *
   * @param aGPUImageType the image type for which we want a converter
   * @return the converter for the given GPUImageType
   */
  public CLImageType getConverter(GpuImageType aGPUImageType) {
    return converter.findCLImageType(aGPUImageType);
  }

  /**
   * Creates a new GPUImage3d from the given TLcdLookupTable.
   *
   * @param aTable the table to convert
   * @return the generated GpuImage
   */
  public GpuImage3d toGpuImage(TLcdLookupTable aTable) {
    // Each component becomes one band of the type's bit width, e.g. a 3-component UNSIGNED_SHORT
    // table gives band sizes {16, 16, 16}.
    GpuImageType tableType = createTableType(aTable);
    GpuImageType gpuImageType = getSupportedType(tableType);

    Buffer data = aTable.getData();
    // Missing dimensions count as 1, e.g. a 1D table of 256 entries becomes a 256x1x1 image with
    // 256 pixels.
    int dimCount = aTable.getDimensionCount();
    int width = aTable.getSize(0);
    int height = dimCount > 1 ? aTable.getSize(1) : 1;
    int depth = dimCount > 2 ? aTable.getSize(2) : 1;

    // When the registry accepts the table's own type, the data is passed on as a read-only view
    // rather than converted.
    if (!tableType.equals(gpuImageType)) {
      data = convertBuffer(data, width * height * depth, tableType, gpuImageType);
      if (data == null) {
        throw new UnsupportedOperationException("3d image conversion not supported: " + tableType + " -> " + gpuImageType);
      }
    } else {
      data = TLinBufferUtil.readOnlyBuffer(data);
    }

    return new GpuImage3d(width, height, depth, gpuImageType, data);
  }

  /**
   * Returns null when either type lacks a fixed band size, or a band type and size is not 32-bit
   * float, 16-bit or 8-bit unsigned; the caller turns null into an UnsupportedOperationException.
   */
  private Buffer convertBuffer(Buffer aData, int aPixelCount, GpuImageType aSourceType, GpuImageType aDestType) {
    boolean srcFixedBandSize = aSourceType.hasUniformBandSizes();
    boolean dstFixedBandSize = aDestType.hasUniformBandSizes();

    if (srcFixedBandSize && dstFixedBandSize) {
      int srcNumBands = aSourceType.getNumBands();
      GpuNumberType srcBandType = aSourceType.getBandType();
      int srcBandSize = aSourceType.getBandSizes()[0];

      int dstNumBands = aDestType.getNumBands();
      GpuNumberType dstBandType = aDestType.getBandType();
      int dstBandSize = aDestType.getBandSizes()[0];

      ComponentType srcType = toComponentType(srcBandType, srcBandSize);
      ComponentType dstType = toComponentType(dstBandType, dstBandSize);

      if (srcType == null || dstType == null) {
        return null;
      }

      Buffer srcBuffer = wrapBuffer(srcType, srcNumBands, aPixelCount, aData);
      Buffer dstBuffer = allocateBuffer(dstType, dstNumBands, aPixelCount);

      // Samples are interleaved: band j of pixel i sits at index i * numBands + j.
      for (int i = 0; i < aPixelCount; i++) {
        for (int j = 0; j < Math.min(srcNumBands, dstNumBands); j++) {
          // current value = srcBuffer[i*srcNumBands + j] (only bands present in both types are copied)
          // new value = current value / ((1 << srcBandSize) - 1) * ((1 << dstBandSize) - 1)
          //           = current value * (((1 << dstBandSize) - 1) / ((1 << srcBandSize) - 1))
          float f;
          // Float samples are read as-is and treated as already normalised to [0, 1]; integer
          // samples are divided by their maximum, e.g. byte 255 / 255 = 1.0.
          if (srcType == ComponentType.FLOAT) {
            f = ((FloatBuffer) srcBuffer).get(i * srcNumBands + j);
          } else if (srcType == ComponentType.UNSIGNED_SHORT) {
            f = (((ShortBuffer) srcBuffer).get(i * srcNumBands + j) & 0xffff) / ((1 << srcBandSize) - 1.f);
          } else { // UNSIGNED_BYTE
            f = (((ByteBuffer) srcBuffer).get(i * srcNumBands + j) & 0xff) / ((1 << srcBandSize) - 1.f);
          }

          // The normalised value is scaled by the target maximum and truncated, e.g. 1.0 * 65535 =
          // 65535 for a short, or 1.0 * 255 = 255 for a byte.
          if (dstType == ComponentType.FLOAT) {
            ((FloatBuffer) dstBuffer).put(i * dstNumBands + j, f);
          } else if (dstType == ComponentType.UNSIGNED_SHORT) {
            ((ShortBuffer) dstBuffer).put(i * dstNumBands + j, (short) (f * ((1 << dstBandSize) - 1)));
          } else { // UNSIGNED_BYTE
            ((ByteBuffer) dstBuffer).put(i * dstNumBands + j, (byte) (f * ((1 << dstBandSize) - 1)));
          }
        }
      }

      return dstBuffer;
    }
    return null;
  }

  /**
   * Wraps aData in a buffer assuming that the actual format that is used to convey the data is aBandType.
   *
   * @param aBandType a band type
   * @param aNumBands the number of bands.
   * @param aPixelCount the number of pixels to be packed in the buffer
   * @param aData buffer to be wrapped.
   *
   * @return a wrapped version of aData.
   */
  private Buffer wrapBuffer(ComponentType aBandType, int aNumBands, int aPixelCount, Buffer aData) {
    if (aBandType == ComponentType.FLOAT) {
      if (aData instanceof FloatBuffer) {
        return aData;
      } else if (aData instanceof ByteBuffer) {
        return ((ByteBuffer) aData).asFloatBuffer();
      } else {
        FloatBuffer buffer = ALcdGLBinding.getInstance().getNIOBufferFactory().newFloatBuffer(aPixelCount * aNumBands);
        TLinBufferUtil.putBuffer(aData, buffer);
        return buffer;
      }
    } else if (aBandType == ComponentType.UNSIGNED_SHORT) {
      if (aData instanceof ShortBuffer) {
        return aData;
      } else if (aData instanceof ByteBuffer) {
        return ((ByteBuffer) aData).asShortBuffer();
      } else {
        ShortBuffer buffer = ALcdGLBinding.getInstance().getNIOBufferFactory().newShortBuffer(aPixelCount * aNumBands);
        TLinBufferUtil.putBuffer(aData, buffer);
        return buffer;
      }
    } else { // UNSIGNED_BYTE
      if (aData instanceof ByteBuffer) {
        return aData;
      } else {
        ByteBuffer buffer = ALcdGLBinding.getInstance().getNIOBufferFactory().newByteBuffer(aPixelCount * aNumBands);
        // The new byte buffer is set to native byte order before the copy.
        buffer.order(ByteOrder.nativeOrder());
        TLinBufferUtil.putBuffer(aData, buffer);
        return buffer;
      }
    }
  }

  private static Buffer allocateBuffer(ComponentType aBandType, int aNumBands, int aPixelCount) {
    if (aBandType == ComponentType.FLOAT) {
      return ALcdGLBinding.getInstance().getNIOBufferFactory().newFloatBuffer(aPixelCount * aNumBands);
    } else if (aBandType == ComponentType.UNSIGNED_SHORT) {
      return ALcdGLBinding.getInstance().getNIOBufferFactory().newShortBuffer(aPixelCount * aNumBands);
    } else { // UNSIGNED_BYTE
      return ALcdGLBinding.getInstance().getNIOBufferFactory().newByteBuffer(aPixelCount * aNumBands);
    }
  }

  /**
   * Only these three band type and size pairs map to a component type; any other pair, such as
   * 32-bit unsigned integer, yields null.
   */
  private ComponentType toComponentType(GpuNumberType aBandType, int aBandSize) {
    if (aBandType == GpuNumberType.FLOATING_POINT && aBandSize == 32) {
      return ComponentType.FLOAT;
    } else if (aBandType == GpuNumberType.UNSIGNED_INTEGER && aBandSize == 16) {
      return ComponentType.UNSIGNED_SHORT;
    } else if (aBandType == GpuNumberType.UNSIGNED_INTEGER && aBandSize == 8) {
      return ComponentType.UNSIGNED_BYTE;
    } else {
      return null;
    }
  }

  /**
   * Three-dimensional image data of a lookup table, ready to be uploaded to the GPU.
   */
  public static class GpuImage3d {
    private final int fWidth;
    private final int fHeight;
    private final int fDepth;
    private final GpuImageType imageType;
    private final Buffer buffer;

    public GpuImage3d(int aWidth, int aHeight, int aDepth, GpuImageType aImageType, Buffer aBuffer) {
      fWidth = aWidth;
      fHeight = aHeight;
      fDepth = aDepth;
      imageType = aImageType;
      buffer = aBuffer;
    }

    /**
     * Returns the width of the image.
     *
     * @return the width of the image.
     */
    public int getWidth() {
      return fWidth;
    }

    /**
     * Returns the height of the image.
     *
     * @return the height of the image.
     */
    public int getHeight() {
      return fHeight;
    }

    public int getDepth() {
      return fDepth;
    }

    public GpuImageType getImageType() {
      return imageType;
    }

    public Buffer getBuffer() {
      return buffer;
    }

    @Override
    public String toString() {
      return "GPUImage3d{" +
             "Size=" + fWidth + "x" + fHeight + "x" + fDepth +
             ", ImageType=" + imageType +
             '}';
    }
  }
}
