/*
 * Helpers for reading and building color lookup tables whose entries are stored in NIO buffers as
 * unsigned bytes, unsigned shorts or floats. readComponent turns a stored entry into a float in
 * [0, 1], while floatToUnsignedByte, floatToUnsignedShort, putColor and putComponent go the other
 * way when a table is filled. createColorData3D and createColorData1D sample an ILcdColorFilter
 * over an evenly spaced grid of input colors, advancing the buffer's position as they write and
 * rewinding it at the end so readers start at entry 0. reshapeTo2D gives a long 1D table a squarer
 * 2D shape with the same entries.
 */
package com.luciad.internal.imaging.operator.util;

import com.luciad.imaging.operator.util.TLcdLookupTable;
import com.luciad.util.ILcdColorFilter;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;

public class LookupTables {
  private LookupTables() {}

  public static float clamp01(float aFloat) {
    return aFloat < 0 ? 0 : aFloat > 1 ? 1f : aFloat;
  }

  /**
   * Flattens the 3D coordinate with linearIndex, with x varying fastest, then y, then z, and then
   * reads it as for a 1D table.
   */
  public static float readComponentAt(TLcdLookupTable aLut, int aX, int aY, int aZ, int aComponentIndex) {
    return readComponent(aLut, linearIndex(aX, aY, aZ, aLut), aComponentIndex);
  }

  /**
   * The element index is componentCount * colorIndex + componentIndex, taken relative to the
   * buffer's current position; absolute get calls leave that position unchanged. Integer types are
   * scaled to [0, 1], so an unsigned byte 255 reads as 1.0 and an unsigned short 0x8000 as about
   * 0.5. A FloatBuffer is read only for FLOAT and a ShortBuffer only for UNSIGNED_SHORT; any other
   * pairing throws UnsupportedOperationException.
   */
  public static float readComponent(TLcdLookupTable aLut, int aColorIndex, int aComponentIndex) {
    Buffer buffer = aLut.getData();
    int byteOffset = aLut.getComponentCount() * aColorIndex + aComponentIndex;
    TLcdLookupTable.ComponentType componentType = aLut.getComponentType();

    // Read from the buffer, given the buffer type
    if (buffer instanceof ByteBuffer) {
      ByteBuffer byteBuffer = (ByteBuffer) buffer;
      switch (componentType) {
      case UNSIGNED_BYTE:
        return unsignedByteToFloat(byteBuffer.get(byteBuffer.position() + byteOffset));
      case UNSIGNED_SHORT:
        return unsignedShortToFloat(byteBuffer.asShortBuffer().get(byteBuffer.position() + byteOffset));
      case FLOAT:
        return byteBuffer.asFloatBuffer().get(byteBuffer.position() + byteOffset);
      default:
        break;
      }
    }
    if (buffer instanceof FloatBuffer && componentType == TLcdLookupTable.ComponentType.FLOAT) {
      FloatBuffer floatBuffer = (FloatBuffer) buffer;
      return floatBuffer.get(floatBuffer.position() + byteOffset);
    }
    if (buffer instanceof ShortBuffer && componentType == TLcdLookupTable.ComponentType.UNSIGNED_SHORT) {
      ShortBuffer shortBuffer = (ShortBuffer) buffer;
      return unsignedShortToFloat(shortBuffer.get(shortBuffer.position() + byteOffset));
    }
    throw new UnsupportedOperationException("Buffer " + buffer + " is not supported with component type " + componentType);
  }

  /**
   * Example for sizes 4 by 3 by 2: (1, 2, 1) maps to 1 + 4 * 2 + 12 * 1 = 21.
   */
  private static int linearIndex(int aX, int aY, int aZ, TLcdLookupTable aLookupTable) {
    return aX + aLookupTable.getSize(0) * aY + aLookupTable.getSize(0) * aLookupTable.getSize(1) * aZ;
  }

  /**
   * The mask keeps the low 8 bits, so a signed byte -1 becomes 255 and then 1.0.
   */
  private static float unsignedByteToFloat(int aByte) {
    return (aByte & 0xFF) / 255f;
  }

  private static float unsignedShortToFloat(int aShort) {
    return (aShort & 0xFFFF) / 65535f;
  }


  /**
   * Clamps to [0, 1] and rounds half up: 0.5 gives 127.5 + 0.5, truncated to 128.
   */
  public static int floatToUnsignedByte(float aFloat) {
    return (int) (255f * Math.max(0, Math.min(1f, aFloat)) + 0.5);
  }

  public static int floatToUnsignedShort(float aFloat) {
    return (int) (65535f * Math.max(0, Math.min(1f, aFloat)) + 0.5);
  }

  /**
   * aCount is an element count, not a byte count; the new buffer starts at position 0.
   */
  public static Buffer createBuffer(TLcdLookupTable.ComponentType aComponentType, int aCount) {
    Buffer buffer;
    switch (aComponentType) {
    case UNSIGNED_BYTE:
      buffer = ByteBuffer.allocate(aCount);
      break;
    case UNSIGNED_SHORT:
      buffer = ShortBuffer.allocate(aCount);
      break;
    case FLOAT:
      buffer = FloatBuffer.allocate(aCount);
      break;
    default:
      throw new IllegalArgumentException("Unsupported component type: " + aComponentType);
    }
    return buffer;
  }

  /**
   * Writes the four RGBA components at the buffer's position and advances it by four elements;
   * aBuffer must be the buffer class that createBuffer gives for the same component type, or the
   * cast fails.
   */
  public static void putColor(float[] aFloat4, TLcdLookupTable.ComponentType aComponentType, Buffer aBuffer) {
    switch (aComponentType) {
    case UNSIGNED_BYTE:
      ((ByteBuffer) aBuffer).put((byte) floatToUnsignedByte(aFloat4[0]));
      ((ByteBuffer) aBuffer).put((byte) floatToUnsignedByte(aFloat4[1]));
      ((ByteBuffer) aBuffer).put((byte) floatToUnsignedByte(aFloat4[2]));
      ((ByteBuffer) aBuffer).put((byte) floatToUnsignedByte(aFloat4[3]));
      break;
    case UNSIGNED_SHORT:
      ((ShortBuffer) aBuffer).put((short) floatToUnsignedShort(aFloat4[0]));
      ((ShortBuffer) aBuffer).put((short) floatToUnsignedShort(aFloat4[1]));
      ((ShortBuffer) aBuffer).put((short) floatToUnsignedShort(aFloat4[2]));
      ((ShortBuffer) aBuffer).put((short) floatToUnsignedShort(aFloat4[3]));
      break;
    case FLOAT:
      ((FloatBuffer) aBuffer).put((aFloat4[0]));
      ((FloatBuffer) aBuffer).put((aFloat4[1]));
      ((FloatBuffer) aBuffer).put((aFloat4[2]));
      ((FloatBuffer) aBuffer).put((aFloat4[3]));
      break;
    default:
      break;
    }
  }

  /**
   * Same as putColor, but writes a single element.
   */
  public static void putComponent(float aFloat, TLcdLookupTable.ComponentType aComponentType, Buffer aBuffer) {
    switch (aComponentType) {
    case UNSIGNED_BYTE:
      ((ByteBuffer) aBuffer).put((byte) floatToUnsignedByte(aFloat));
      break;
    case UNSIGNED_SHORT:
      ((ShortBuffer) aBuffer).put((short) floatToUnsignedShort(aFloat));
      break;
    case FLOAT:
      ((FloatBuffer) aBuffer).put(aFloat);
      break;
    default:
      break;
    }
  }

  public static Buffer createColorData3D(ILcdColorFilter aFilter, int aWidth, int aHeight, int aDepth, TLcdLookupTable.ComponentType aComponentType) {
    // Four elements per grid point, in RGBA order.
    Buffer buffer = createBuffer(aComponentType, aWidth * aHeight * aDepth * 4);

    float[] color = new float[4];

    // An axis with a single sample is probed at 0.5, the middle of the range, instead of at 0.
    float ox = aWidth == 1 ? .5f : 0f;
    float oy = aHeight == 1 ? .5f : 0f;
    float oz = aDepth == 1 ? .5f : 0f;

    // With n samples the step is 1 / (n - 1), so the first sample is 0 and the last is 1; for
    // width 5 the red inputs are 0, 0.25, 0.5, 0.75 and 1.
    float sx = aWidth == 1 ? 1f : 1f / (aWidth - 1);
    float sy = aHeight == 1 ? 1f : 1f / (aHeight - 1);
    float sz = aDepth == 1 ? 1f : 1f / (aDepth - 1);

    // Red varies fastest, then green, then blue, which is the x, y, z order that linearIndex
    // expects.
    for (int z = 0; z < aDepth; z++) {
      for (int y = 0; y < aHeight; y++) {
        for (int x = 0; x < aWidth; x++) {
          color[0] = ox + x * sx;
          color[1] = oy + y * sy;
          color[2] = oz + z * sz;
          color[3] = 1;
          aFilter.apply(color);

          putColor(color, aComponentType, buffer);
        }
      }
    }
    // The puts leave the position at the end; rewinding moves it back to 0 so readComponent, which
    // reads relative to the position, sees the first entry.
    buffer.rewind();
    return buffer;
  }

  /**
   * Only the component at aIndex varies while the others stay at mid grey 0.5, and only that
   * component of the filtered color is stored, one element per entry.
   */
  public static Buffer createColorData1D(ILcdColorFilter aFilter, int aSize, TLcdLookupTable.ComponentType aComponentType, int aIndex) {
    Buffer buffer = createBuffer(aComponentType, aSize);
    float[] color = new float[4];

    float ox = aSize == 1 ? .5f : 0f;
    float sx = aSize == 1 ? 1f : 1f / (aSize - 1);

    for (int x = 0; x < aSize; x++) {
      color[2] = .5f;
      color[1] = .5f;
      color[0] = .5f;
      color[3] = 1;
      color[aIndex] = ox + x * sx;
      aFilter.apply(color);
      putComponent(color[aIndex], aComponentType, buffer);
    }
    buffer.rewind();
    return buffer;
  }

  /**
   * Returns the bytes per element; a null buffer gives 0 and any unlisted buffer type throws.
   */
  public static int getComponentSize(Buffer aData) {
    if (aData == null) return 0;
    if (aData instanceof ByteBuffer) return 1;
    if (aData instanceof ShortBuffer) return 2;
    if (aData instanceof IntBuffer) return 4;
    if (aData instanceof FloatBuffer) return 4;
    if (aData instanceof DoubleBuffer) return 8;
    throw new RuntimeException("Unexpected buffer type " + aData.getClass().getName());
  }

  /**
   * Only the extent changes; component count, type, interpolation and data are passed on as they
   * are, so the entries keep their linear order.
   */
  public static TLcdLookupTable reshapeTo2D(TLcdLookupTable aLUT) {
    if (aLUT.getDimensionCount() != 1) {
      throw new IllegalArgumentException("Only 1D lookup tables are supported");
    }

    final int sizeX = aLUT.getSize(0);
    int sizeY = 1;

    // With sizeY fixed at 1 the size equals sizeX, which is capped at 1 << 26 entries.
    final int size = sizeX * sizeY;
    if (size > (1 << 26)) {
      throw new IllegalArgumentException("Lookup table is too big");
    }

    int newSizeX = sizeX;
    int newSizeY = sizeY;

    // Tables of up to 8192 entries keep their n by 1 shape; longer ones are split into two factors
    // of the size.
    if (sizeX > (1 << 13) || sizeY > (1 << 13)) {
      newSizeX = findSquareFactor(size);
      newSizeY = size / newSizeX;
    }

    return new TLcdLookupTable(
        new int[]{newSizeX, newSizeY},
        aLUT.getComponentCount(),
        aLUT.getComponentType(),
        aLUT.getInterpolation(),
        aLUT.getData()
    );
  }

  /**
   * Returns the largest divisor not above the square root: 10000 gives 100, a 100 by 100 table,
   * and 10001 gives 73, a 73 by 137 table. The loop ends at 1 at the latest, since 1 divides every
   * number.
   */
  private static int findSquareFactor(int aNumber) {
    double sqrt = Math.sqrt(aNumber);
    if ((int) sqrt == sqrt) {
      return (int) sqrt;
    } else {
      for (int div = (int) sqrt; div >= 0; div--) {
        if (aNumber % div == 0) {
          return div;
        }
      }
    }
    return aNumber;
  }
}
