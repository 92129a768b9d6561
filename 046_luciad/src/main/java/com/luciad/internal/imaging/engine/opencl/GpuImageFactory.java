/*
 * Chooses a device-supported channel format for an image buffer and, when the image's own format
 * is not supported, repacks its pixels into the chosen one. The component type and band count give
 * the requested format, the registry built from the filter gives the closest supported one, and
 * createImageData turns the two into a GpuImage whose width, height and depth come from the
 * buffer's dimensions.
 */
package com.luciad.internal.imaging.engine.opencl;

import com.luciad.image.data.buffer.ComponentType;
import com.luciad.image.data.buffer.ImageBuffer;
import com.luciad.internal.imaging.conversion.ChannelFormat;
import com.luciad.internal.imaging.conversion.ClImageType;
import com.luciad.internal.imaging.conversion.ImageTypeFilter;
import com.luciad.internal.imaging.conversion.ImageTypeRegistry;
import com.luciad.internal.imaging.conversion.NumberType;
import com.luciad.internal.view.gpu.buffers.BufferUtil;
import com.luciad.view.opengl.binding.ALcdGLBinding;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.Arrays;

public class GpuImageFactory {
  private final ImageTypeRegistry typeSupport;

  public GpuImageFactory(ImageTypeFilter filter) {
    typeSupport = new ImageTypeRegistry(filter);
  }

  //find a GPU friendly format for this image
  public ChannelFormat createGpuImage(ImageBuffer image) {
    ChannelFormat type = toImageType(image);
    return findSupportedType(type);
  }

  private ChannelFormat findSupportedType(ChannelFormat imageType) {
    ChannelFormat result = typeSupport.getClosestSupportedType(imageType);

    // No supported match ends the request with an IllegalArgumentException naming the requested
    // format and the supported set.
    if (result == null) {
      throw new IllegalArgumentException("No supported GPU image type found for " + imageType + " (supported=" +
                                         typeSupport.getSupportedTypes() + ")");
    }
    return result;
  }

  /**
   * Every band gets the same size, so an image with 3 unsigned byte bands becomes bands 8,8,8 of
   * unsigned integers, and a 1-band float image becomes one 32-bit floating point band.
   */
  private static ChannelFormat toImageType(ImageBuffer image) {
    int componentSize;
    final NumberType numberType;
    switch (image.getComponentType()) {
      case FLOAT:
        componentSize = 32;
        numberType = NumberType.FLOATING_POINT;
        break;
      case UNSIGNED_SHORT:
        componentSize = 16;
        numberType = NumberType.UNSIGNED_INTEGER;
        break;
      case UNSIGNED_BYTE:
        componentSize = 8;
        numberType = NumberType.UNSIGNED_INTEGER;
        break;
      default:
        throw new IllegalArgumentException("Unsupported component type: " + image.getComponentType());
    }

    int[] bandSizes = new int[image.getBandCount()];
    Arrays.fill(bandSizes, componentSize);

    return new ChannelFormat(bandSizes, numberType);
  }

  public ClImageType getLayout(ChannelFormat type) {
    return typeSupport.findClImageTypeFor(type);
  }

  public GpuImage createImageData(ImageBuffer imageData) {
    ChannelFormat requestedType = toImageType(imageData);
    ChannelFormat actualType = findSupportedType(requestedType);

    Buffer buf = imageData.getBuffer();

    int dimensions = imageData.getDimensionCount();
    int width = imageData.getDimensionSize(0);
    // Missing dimensions count as 1, so a two-dimensional 640x480 buffer gives depth 1 and 307200
    // pixels for the conversion.
    int height = dimensions > 1 ? imageData.getDimensionSize(1) : 1;
    int depth = dimensions > 2 ? imageData.getDimensionSize(2) : 1;

    Buffer converted;
    if (!requestedType.equals(actualType)) {
      converted = convertBuffer(buf, width * height * depth, requestedType, actualType);
      if (converted == null) {
        throw new UnsupportedOperationException("3d image conversion not supported: " + requestedType + " -> " + actualType);
      }
    } else {
      // With no format change the pixels are only brought into a native buffer.
      converted = BufferUtil.toNativeBuffer(buf);
    }
    return new GpuImage(width, height, depth, actualType, converted);
  }

  /**
   * Returns null when a format has mixed band sizes or no matching component type, and the caller
   * turns that into an exception.
   */
  private Buffer convertBuffer(Buffer buffer, int pixelCount, ChannelFormat from, ChannelFormat to) {
    boolean fromIsUniform = from.hasUniformBands();
    boolean toIsUniform = to.hasUniformBands();
    if (!fromIsUniform || !toIsUniform) {
      //only formats whose bands all share one size and type are converted
      return null;
    }
    int fromBandNb = from.getBandCount();
    NumberType fromNumberType = from.getBandType();
    int fromBits = from.getBandSizes()[0];

    int toBandNb = to.getBandCount();
    NumberType toNumberType = to.getBandType();
    int toBits = to.getBandSizes()[0];

    ComponentType fromComponentType = toComponentType(fromNumberType, fromBits);
    ComponentType toComponentType = toComponentType(toNumberType, toBits);

    if (fromComponentType == null || toComponentType == null) {
      //can't really convert this
      return null;
    }

    // Reinterprets or copies the source so it can be read as elements of the source component
    // type.
    buffer = ensureBuffer(fromComponentType, fromBandNb, pixelCount, buffer);
    Buffer converted = allocBuffer(toComponentType, toBandNb, pixelCount);

    //now iterate over the image
    for (int px = 0; px < pixelCount; px++) {
      // Pixels are interleaved, so band c of pixel p sits at p times the band count plus c; only
      // bands both formats have are written, and the rest stay as allocated.
      for (int channel = 0; channel < Math.min(fromBandNb, toBandNb); channel++) {

        //read the value as a normalized float according to the source layout
        float value = 0;
        if (fromComponentType == ComponentType.FLOAT) {
          // Float samples pass through unchanged, while integer samples are scaled into 0 to 1.
          value = ((FloatBuffer)buffer).get(px * fromBandNb + channel);
        } else if (fromComponentType == ComponentType.UNSIGNED_SHORT) {
          // Masking reads the short as unsigned, so 32768 becomes 32768/65535, about 0.500008.
          value = (((ShortBuffer)buffer).get(px * fromBandNb + channel) & 0xFFFF) / 65535.0F;
        } else {
          // Bytes are masked the same way and divided by 255. On output, values are truncated
          // toward zero, not rounded or clamped: 0.500008 times 255 stores 127, and a float 2.0
          // written to bytes gives 510, of which the byte cast keeps 254.
          value = (((ByteBuffer)buffer).get(px * fromBandNb + channel) & 0xFF) / 255.0F;
        }
        //store into the output buffer according to its layout
        if (toComponentType == ComponentType.FLOAT) {
          ((FloatBuffer)converted).put(px * toBandNb + channel, value);
        } else if (toComponentType == ComponentType.UNSIGNED_SHORT) {
          ((ShortBuffer)converted).put(px * toBandNb + channel, (short)(int)(value * 65535.0F));
        } else {
          ((ByteBuffer)converted).put(px * toBandNb + channel, (byte)(int)(value * 255.0F));
        }
      }
    }
    // Absolute get and put leave both buffers' positions untouched.
    return converted;
  }

  /**
   * A ByteBuffer source is viewed as floats or shorts in its own byte order without copying; any
   * other mismatched type is copied into a new buffer of pixels times bands elements.
   */
  private Buffer ensureBuffer(ComponentType componentType, int bandNb, int pixels, Buffer buffer) {
    if (componentType == ComponentType.FLOAT) {
      if (buffer instanceof FloatBuffer) {
        return buffer;
      } else if (buffer instanceof ByteBuffer) {
        return ((ByteBuffer)buffer).asFloatBuffer();
      }
      //copy into a float buffer
      FloatBuffer converted = ALcdGLBinding.getInstance().getNIOBufferFactory().newFloatBuffer(pixels * bandNb);
      BufferUtil.copy(buffer, converted);
      return converted;
    } else if (componentType == ComponentType.UNSIGNED_SHORT) {
      if (buffer instanceof ShortBuffer) {
        return buffer;
      } else if (buffer instanceof ByteBuffer) {
        return ((ByteBuffer)buffer).asShortBuffer();
      }
      //copy into a short buffer
      ShortBuffer converted = ALcdGLBinding.getInstance().getNIOBufferFactory().newShortBuffer(pixels * bandNb);
      BufferUtil.copy(buffer, converted);
      return converted;
    }
    if (buffer instanceof ByteBuffer) {
      return buffer;
    }
    //copy into a byte buffer
    ByteBuffer converted = ALcdGLBinding.getInstance().getNIOBufferFactory().newByteBuffer(pixels * bandNb);
    // The new byte buffer gets native order before the copy.
    converted.order(ByteOrder.nativeOrder());
    BufferUtil.copy(buffer, converted);
    return converted;
  }

  /**
   * Sizes are in elements, not bytes: 100 pixels of 4 bands ask for 400 floats, shorts or bytes.
   */
  private static Buffer allocBuffer(ComponentType componentType, int bandNb, int pixels) {
    if (componentType == ComponentType.FLOAT) {
      return ALcdGLBinding.getInstance().getNIOBufferFactory().newFloatBuffer(pixels * bandNb);
    } else if (componentType == ComponentType.UNSIGNED_SHORT) {
      return ALcdGLBinding.getInstance().getNIOBufferFactory().newShortBuffer(pixels * bandNb);
    }
    //allocate a byte buffer
    return ALcdGLBinding.getInstance().getNIOBufferFactory().newByteBuffer(pixels * bandNb);
  }

  /**
   * Only 32-bit float, 16-bit unsigned and 8-bit unsigned map to a component type; anything else
   * gives null.
   */
  private ComponentType toComponentType(NumberType numberType, int sizeInBits) {
    if (numberType == NumberType.FLOATING_POINT && sizeInBits == 32) {
      return ComponentType.FLOAT;
    } else if (numberType == NumberType.UNSIGNED_INTEGER && sizeInBits == 16) {
      return ComponentType.UNSIGNED_SHORT;
    } else if (numberType == NumberType.UNSIGNED_INTEGER && sizeInBits == 8) {
      return ComponentType.UNSIGNED_BYTE;
    }
    return null;
  }
}
