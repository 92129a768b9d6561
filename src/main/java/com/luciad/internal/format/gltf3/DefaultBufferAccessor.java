package com.luciad.internal.format.gltf3;

import com.luciad.internal.io.ByteEncoder;
import com.luciad.internal.io.Endianness;

/**
 * Helper class to write to a buffer, with a specific component type (byte, short, float...).
 */
public class DefaultBufferAccessor implements BufferAccessor<byte[]> {

  /**
   * glTF binary buffers are little-endian, so every multi-byte value is written in that order.
   */
  private static final Endianness byteOrder = Endianness.LITTLE_ENDIAN;

  private final ComponentType componentType;
  private final byte[] buffer;
  /**
   * This is the number of bytes the write offset moves after each value. UNSIGNED_INT and FLOAT
   * are both 4 bytes.
   */
  private final int componentSize;

  private int fOffset;

  /**
   * Initialize a new Default buffer accessor with the component type, accessor type and count.
   * @param componentType the data type.
   * @param accessorType the GLTF accessor type.
   * @param count the count of the elements.
   */
  public DefaultBufferAccessor(ComponentType componentType, AccessorType accessorType, int count) {
    this.componentType = componentType;
    switch (componentType) {
      case BYTE, UNSIGNED_BYTE -> componentSize = Byte.BYTES;
      case UNSIGNED_SHORT, SHORT -> componentSize = Short.BYTES;
      case UNSIGNED_INT, FLOAT -> componentSize = Float.BYTES;
      default -> throw new IllegalArgumentException("Unsupported component type [" + componentType + "]");
    }
    // The buffer has a fixed size, for example 10 VEC3 FLOAT elements give 10 * 3 * 4 = 120 bytes.
    // Writing more values than count times the component count runs past the end of the array.
    this.buffer = new byte[count * accessorType.getComponentCount() * componentType.getByteLength()];
    this.fOffset = 0;
  }

  /**
   * Returns the byte array.
   */
  public byte[] getBuffer() {
    return buffer;
  }

  @Override
  public void write(Number value) {
    switch (componentType) {
      case BYTE -> buffer[fOffset] = value.byteValue();
      // The value is passed as a short so that unsigned values from 128 to 255 are not truncated
      // before the writer sees them.
      case UNSIGNED_BYTE -> ByteEncoder.putByte(value.shortValue(), buffer, fOffset);
      case SHORT -> ByteEncoder.putShort(byteOrder, value.shortValue(), buffer, fOffset);
      case UNSIGNED_SHORT -> ByteEncoder.putShort(byteOrder, (short) value.intValue(), buffer, fOffset);
      case UNSIGNED_INT -> ByteEncoder.putInt(byteOrder, (int) value.longValue(), buffer, fOffset);
      case FLOAT -> ByteEncoder.putFloat(byteOrder, value.floatValue(), buffer, fOffset);
      default -> throw new IllegalArgumentException("Unsupported component type [" + componentType + "]");
    }
    fOffset += componentSize;
  }

  @Override
  public byte[] getResult() {
    return getBuffer();
  }
}
