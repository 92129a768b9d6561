package com.luciad.internal.imaging.buffer;

import com.luciad.imaging.lookup.ComponentType;
import com.luciad.imaging.lookup.table.LookupTable;
import com.luciad.util.FloatArrayProcessor;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;

/**
 * Provides utility methods for using different types of nio buffers.
 */
public class BufferUtil {

  private BufferUtil() {
  }

  public static float clamp01(float aValue) {
    return aValue < 0f ? 0f : aValue > 1f ? 1f : aValue;
  }

  public static float getComponentAt(LookupTable aLut3D, int aX, int aY, int aZ, int aC) {
    return getComponent(aLut3D, computeOffset(aX, aY, aZ, aLut3D), aC);
  }

  /**
   * Returns the component of the input buffer at the index
   *
   * @param aInputTable the lookup table
   * @param aPixelIndex the pixel index
   * @param aComponentIndex the component index
   * @return the float value of the component, normalized between 0 and 1.
   */
  public static float getComponent(LookupTable aInputTable, int aPixelIndex, int aComponentIndex) {
    Buffer tableBuffer = aInputTable.getBuffer();
    // Components are interleaved per pixel: with 4 components, pixel 3 component 2 sits at index 3
    // * 4 + 2 = 14, counted from the buffer's current position.
    int bufferIndex = aPixelIndex * aInputTable.getComponentCount() + aComponentIndex;
    ComponentType componentType = aInputTable.getComponentType();
    if (tableBuffer instanceof ByteBuffer aByteBuffer) {
      switch (componentType) {
        case UNSIGNED_BYTE:
          return unsignedByteToFloat(aByteBuffer.get(aByteBuffer.position() + bufferIndex));
        case UNSIGNED_SHORT:
          // The short index is applied to the short view, whose position starts at zero, so adding
          // the byte buffer's position mixes byte and short units; this matches only when that
          // position is zero.
          return unsignedShortToFloat(aByteBuffer.asShortBuffer().get(aByteBuffer.position() + bufferIndex));
        case FLOAT:
          return aByteBuffer.asFloatBuffer().get(aByteBuffer.position() + bufferIndex);
        default:
          break;
      }
    }
    if (tableBuffer instanceof FloatBuffer aFloatBuffer && componentType == ComponentType.FLOAT) {
      return aFloatBuffer.get(aFloatBuffer.position() + bufferIndex);
    }
    if (tableBuffer instanceof ShortBuffer aShortBuffer && componentType == ComponentType.UNSIGNED_SHORT) {
      return unsignedShortToFloat(aShortBuffer.get(aShortBuffer.position() + bufferIndex));
    }
    throw new UnsupportedOperationException("Buffer " + tableBuffer + " is not supported with component type " + componentType);

  }

  private static int computeOffset(int aX, int aY, int aZ, LookupTable aLut3D) {
    // X varies fastest, then Y, then Z; in a 16x16x16 table, (1, 2, 3) maps to 1 + 16 * 2 + 256 *
    // 3 = 801.
    return aX + aLut3D.getDimensionSize(0) * aY + aLut3D.getDimensionSize(0) * aLut3D.getDimensionSize(1) * aZ;
  }

  private static float unsignedByteToFloat(int aByte) {
    // Masking undoes sign extension, so byte -1 reads as 255 and maps to 1.0.
    return (aByte & 0xff) / 255f;
  }

  private static float unsignedShortToFloat(int aShort) {
    return (aShort & 0xffff) / 65535f;
  }

  public static int floatToUnsignedByte(float aValue) {
    // Clamps to [0, 1] and rounds half up: 0.5 gives 255 * 0.5 + 0.5 = 128.
    return (int) (255 * Math.max(0, Math.min(1, aValue)) + 0.5);
  }

  public static int floatToUnsignedShort(float aValue) {
    return (int) (65535 * Math.max(0, Math.min(1, aValue)) + 0.5);
  }

  /**
   * Creates a buffer of the given component type and has capacity for aNumberOfComponents components.
   *
   * @param aComponentType      the {@link ComponentType}. Only {@link ComponentType#UNSIGNED_BYTE}
   *                            {@link ComponentType#UNSIGNED_SHORT} and {@link ComponentType#FLOAT} are supported
   * @param aNumberOfComponents The number of individual components the buffer should have capacity for. For
   *                            example, if each pixel in the lookup table is to be stored in RGB format, the
   *                            number of components is three times the number of pixels.
   * @return a nio {@link Buffer}.
   */
  public static Buffer createBuffer(ComponentType aComponentType, int aNumberOfComponents) {
    return switch (aComponentType) {
      case UNSIGNED_BYTE -> ByteBuffer.allocate(aNumberOfComponents);
      case UNSIGNED_SHORT -> ShortBuffer.allocate(aNumberOfComponents);
      case FLOAT -> FloatBuffer.allocate(aNumberOfComponents);
      default -> throw new IllegalArgumentException("Unsupported component type: " + aComponentType);
    };
  }

  /**
   * Writes four components at the buffer's position and advances it by four; the buffer must be of
   * the class that createBuffer returns for the type. Any other type writes nothing.
   */
  public static void putPixel(float[] aRgba, ComponentType aComponentType, Buffer aBuffer) {
    switch (aComponentType) {
      case UNSIGNED_BYTE -> {
        ((ByteBuffer) aBuffer).put((byte) BufferUtil.floatToUnsignedByte(aRgba[0]));
        ((ByteBuffer) aBuffer).put((byte) BufferUtil.floatToUnsignedByte(aRgba[1]));
        ((ByteBuffer) aBuffer).put((byte) BufferUtil.floatToUnsignedByte(aRgba[2]));
        ((ByteBuffer) aBuffer).put((byte) BufferUtil.floatToUnsignedByte(aRgba[3]));
      }
      case UNSIGNED_SHORT -> {
        ((ShortBuffer) aBuffer).put((short) BufferUtil.floatToUnsignedShort(aRgba[0]));
        ((ShortBuffer) aBuffer).put((short) BufferUtil.floatToUnsignedShort(aRgba[1]));
        ((ShortBuffer) aBuffer).put((short) BufferUtil.floatToUnsignedShort(aRgba[2]));
        ((ShortBuffer) aBuffer).put((short) BufferUtil.floatToUnsignedShort(aRgba[3]));
      }
      case FLOAT -> {
        ((FloatBuffer) aBuffer).put(aRgba[0]);
        ((FloatBuffer) aBuffer).put(aRgba[1]);
        ((FloatBuffer) aBuffer).put(aRgba[2]);
        ((FloatBuffer) aBuffer).put(aRgba[3]);
      }
    }
  }

  /**
   * Writes one component and advances the position; any other type writes nothing.
   */
  public static void putComponent(float aRgba, ComponentType aComponentType, Buffer aBuffer) {
    switch (aComponentType) {
      case UNSIGNED_BYTE -> ((ByteBuffer) aBuffer).put((byte) BufferUtil.floatToUnsignedByte(aRgba));
      case UNSIGNED_SHORT -> ((ShortBuffer) aBuffer).put((short) BufferUtil.floatToUnsignedShort(aRgba));
      case FLOAT -> ((FloatBuffer) aBuffer).put(aRgba);
    }
  }

  /**
   * Generates the buffer for a 3d lookup table using the given float array processor.
   *
   * @param aFloatArrayProcessor A float array processor.
   * @param aSizeX               Size of the x-dimension (width) of the lookup table.
   * @param aSizeY               Size of the y-dimension (height) of the lookup table.
   * @param aSizeZ               Size of the z-dimension (depth) of the lookup table.
   * @param aComponentType       The component type of the returned buffer. Only
   *                             {@link ComponentType#UNSIGNED_BYTE},
   *                             {@link ComponentType#UNSIGNED_SHORT} and {@link ComponentType#FLOAT} are supported as
   *                             arguments
   * @return The 3d lookup table generated by applying the given float array processor.
   */
  public static Buffer createTable3D(FloatArrayProcessor aFloatArrayProcessor,
                                     int aSizeX, int aSizeY, int aSizeZ,
                                     ComponentType aComponentType) {

    //compute size
    Buffer buffer = createBuffer(aComponentType, aSizeX * aSizeY * aSizeZ * 4);
    float[] rgba = new float[4];

    // A dimension of size 1 samples the midpoint 0.5 instead of 0, so it still gets a
    // representative value.
    float startU = aSizeX == 1 ? 0.5f : 0;
    float startV = aSizeY == 1 ? 0.5f : 0;
    float startW = aSizeZ == 1 ? 0.5f : 0;

    // Grid points span 0 to 1 inclusive: size 5 gives steps of 0.25, so inputs 0, 0.25, 0.5, 0.75,
    // 1.
    float incrU = aSizeX == 1 ? 1 : 1f / (aSizeX - 1);
    float incrV = aSizeY == 1 ? 1 : 1f / (aSizeY - 1);
    float incrW = aSizeZ == 1 ? 1 : 1f / (aSizeZ - 1);

    // populate table
    for (int k = 0; k < aSizeZ; k++) {
      for (int j = 0; j < aSizeY; j++) {
        for (int i = 0; i < aSizeX; i++) {
          rgba[0] = startU + i * incrU; // r = u
          rgba[1] = startV + j * incrV; // g = v
          rgba[2] = startW + k * incrW; // b = w
          rgba[3] = 1; // a = fixed
          // The processor changes rgba in place, and the changed values are what gets stored.
          aFloatArrayProcessor.apply(rgba);
          putPixel(rgba, aComponentType, buffer);
        }
      }
    }
    // The puts leave the position at the end; rewinding lets callers read from the start.
    buffer.rewind();
    return buffer;
  }

  /**
   * Generates the buffer for a 1d lookup table using the given float array processor.
   *
   * @param aFloatArrayProcessor A float array processor.
   * @param aSize                Size of the lookup table.
   * @param aComponentType       The component type of the returned buffer. Only
   *                             {@link ComponentType#UNSIGNED_BYTE},
   *                             {@link ComponentType#UNSIGNED_SHORT} and {@link ComponentType#FLOAT} are supported
   * @param aComponentIndex      The component index
   * @return The 1d lookup table generated by applying the given float array processor.
   */
  public static Buffer createTable1D(FloatArrayProcessor aFloatArrayProcessor,
                                     int aSize,
                                     ComponentType aComponentType,
                                     int aComponentIndex) {
    Buffer buffer = createBuffer(aComponentType, aSize);
    float[] rgba = new float[4];
    float start = aSize == 1 ? 0.5f : 0;
    float incr = aSize == 1 ? 1 : 1f / (aSize - 1);
    for (int i = 0; i < aSize; i++) {
      // The other channels are reset to mid gray and opaque on every step, since the processor may
      // have changed them in the previous step.
      rgba[0] = 0.5f;
      rgba[1] = 0.5f;
      rgba[2] = 0.5f;
      rgba[3] = 1;
      // aComponentIndex must be 0 to 3; only this channel varies and only it is stored, so the
      // table holds aSize single components.
      rgba[aComponentIndex] = start + i * incr;
      aFloatArrayProcessor.apply(rgba);
      putComponent(rgba[aComponentIndex], aComponentType, buffer);
    }
    buffer.rewind();
    return buffer;
  }

  /**
   * Returns the size of one element in the buffer.
   *
   * @param aBuffer the buffer.
   * @return the size of the element, in bytes.
   */
  public static int getElementSize(Buffer aBuffer) {
    if (aBuffer == null) {
      return 0;
    }
    if (aBuffer instanceof ByteBuffer) {
      // Sizes come out in bytes: Byte.SIZE is 8 bits, so this is 1.
      return Byte.SIZE / 8;
    }
    if (aBuffer instanceof ShortBuffer) {
      return Short.SIZE / 8;
    }
    if (aBuffer instanceof IntBuffer) {
      return Integer.SIZE / 8;
    }
    if (aBuffer instanceof FloatBuffer) {
      return Float.SIZE / 8;
    }
    if (aBuffer instanceof DoubleBuffer) {
      return Double.SIZE / 8;
    }
    throw new RuntimeException("Unexpected buffer type " + aBuffer.getClass().getName());
  }

  /**
   * Converts a 1D lookup table to a two dimensional lookup table. The table size
   * is adjusted so that no dimension exceeds 8192.
   *
   * @param aLut a lookup table with one dimension.
   * @return a lut with two dimensions, each of them not larger than 8192.
   */
  public static LookupTable toTwoDimensional(LookupTable aLut) {
    if (aLut.getDimensionCount() != 1) {
      throw new IllegalArgumentException("Only 1D lookup tables are supported");
    }
    int rows = 1;
    int columns = aLut.getDimensionSize(0);
    int numLuts = rows * columns;
    // With rows fixed at 1, columns is at most Integer.MAX_VALUE, so this test can fail only for
    // tables larger than 8192 * 8192.
    if (numLuts > 8192 * 8192) {
      throw new IllegalArgumentException("Lookup table is too big");
    }
    // Reshaping reuses the same buffer, so rows * columns must equal the original size;
    // findSquareFactor gives an exact divisor.
    if (columns > 8192 || rows > 8192) {
      columns = findSquareFactor(numLuts);
      rows = numLuts / columns;
    }
    // Width comes first, so a table that needs no reshaping becomes one row of the original
    // length.
    return new LookupTable(new int[]{columns, rows},
                          aLut.getComponentCount(),
                          aLut.getComponentType(),
                          aLut.getLayout(),
                          aLut.getBuffer());
  }

  /**
   * Returns the largest divisor not above the square root; 12 gives 3, so the result is 4 rows by
   * 3 columns. For a prime above 8192 it returns 1, so a dimension can still exceed 8192.
   */
  private static int findSquareFactor(int aNumberOfLutTiles) {
    double sqrt = Math.sqrt(aNumberOfLutTiles);
    if ((int) sqrt == sqrt) {
      return (int) sqrt;
    }
    for (int i = (int) sqrt; i >= 0; i--) {
      if (aNumberOfLutTiles % i == 0) {
        return i;
      }
    }
    return aNumberOfLutTiles;
  }

}
