/*
 * Writes primitives into byte arrays in a chosen byte order, mirroring ByteDecoder for the same
 * endianness. Each encode method allocates an array of the type's size and fills it through the
 * matching put method, which writes from a given offset into a caller's array. The int and long
 * overloads of putShort and putInt narrow the value and delegate, and float and double go through
 * their raw bit patterns.
 */
package com.luciad.internal.io;

public final class ByteEncoder {

  public static byte[] encodeByte(int b) {
    byte[] bytes = new byte[1];
    putByte(b, bytes, 0);
    return bytes;
  }

  public static void putByte(int b, byte[] bytes, int offset) {
    // Only the low 8 bits are kept: 300 is stored as 44.
    bytes[offset] = (byte) b;
  }

  public static byte[] encodeShort(Endianness endianness, short s) {
    byte[] result = new byte[2];
    putShort(endianness, s, result, 0);
    return result;
  }

  public static void putShort(Endianness endianness, short s, byte[] bytes, int offset) {
    if (endianness == Endianness.LITTLE_ENDIAN) {
      // The 0xFF mask picks one byte after the shift; for 0x1234, little endian writes 0x34 then
      // 0x12, and big endian writes 0x12 then 0x34.
      bytes[offset] = (byte) (0xFF & s);
      bytes[offset + 1] = (byte) (0xFF & (s >> 8));
    } else { // Big endian
      bytes[offset] = (byte) (0xFF & (s >> 8));
      bytes[offset + 1] = (byte) (0xFF & s);
    }
  }

  public static byte[] encodeShort(Endianness endianness, int i) {
    byte[] result = new byte[2];
    putShort(endianness, i, result, 0);
    return result;
  }

  public static void putShort(Endianness endianness, int i, byte[] bytes, int offset) {
    // The cast keeps the low 16 bits, so 70000 is stored as 4464.
    putShort(endianness, (short) i, bytes, offset);
  }

  public static byte[] encodeInt(Endianness endianness, int i) {
    byte[] result = new byte[4];
    putInt(endianness, i, result, 0);
    return result;
  }

  /**
   * The array needs four bytes from offset on; otherwise an ArrayIndexOutOfBoundsException is
   * thrown, possibly after the earlier bytes were already written.
   */
  public static void putInt(Endianness endianness, int i, byte[] bytes, int offset) {
    if (endianness == Endianness.LITTLE_ENDIAN) {
      bytes[offset] = (byte) (0xFF & i);
      bytes[offset + 1] = (byte) (0xFF & (i >> 8));
      bytes[offset + 2] = (byte) (0xFF & (i >> 16));
      bytes[offset + 3] = (byte) (0xFF & (i >> 24));
    } else { // Big endian
      bytes[offset] = (byte) (0xFF & (i >> 24));
      bytes[offset + 1] = (byte) (0xFF & (i >> 16));
      bytes[offset + 2] = (byte) (0xFF & (i >> 8));
      bytes[offset + 3] = (byte) (0xFF & i);
    }
  }

  public static byte[] encodeInt(Endianness endianness, long i) {
    byte[] result = new byte[4];
    putInt(endianness, i, result, 0);
    return result;
  }

  public static void putInt(Endianness endianness, long i, byte[] bytes, int offset) {
    // The cast keeps the low 32 bits of the long; higher bits are lost.
    putInt(endianness, (int) i, bytes, offset);
  }

  public static byte[] encodeLong(Endianness endianness, long i) {
    byte[] result = new byte[8];
    putLong(endianness, i, result, 0);
    return result;
  }

  public static void putLong(Endianness endianness, long i, byte[] bytes, int offset) {
    if (endianness == Endianness.LITTLE_ENDIAN) {
      // Shifts are done on the long, so distances up to 56 reach every byte.
      bytes[offset] = (byte) (0xFF & i);
      bytes[offset + 1] = (byte) (0xFF & (i >> 8));
      bytes[offset + 2] = (byte) (0xFF & (i >> 16));
      bytes[offset + 3] = (byte) (0xFF & (i >> 24));
      bytes[offset + 4] = (byte) (0xFF & (i >> 32));
      bytes[offset + 5] = (byte) (0xFF & (i >> 40));
      bytes[offset + 6] = (byte) (0xFF & (i >> 48));
      bytes[offset + 7] = (byte) (0xFF & (i >> 56));
    } else { // Big endian
      bytes[offset] = (byte) (0xFF & (i >> 56));
      bytes[offset + 1] = (byte) (0xFF & (i >> 48));
      bytes[offset + 2] = (byte) (0xFF & (i >> 40));
      bytes[offset + 3] = (byte) (0xFF & (i >> 32));
      bytes[offset + 4] = (byte) (0xFF & (i >> 24));
      bytes[offset + 5] = (byte) (0xFF & (i >> 16));
      bytes[offset + 6] = (byte) (0xFF & (i >> 8));
      bytes[offset + 7] = (byte) (0xFF & i);
    }
  }

  public static byte[] encodeFloat(Endianness endianness, float f) {
    byte[] result = new byte[4];
    putFloat(endianness, f, result, 0);
    return result;
  }

  public static void putFloat(Endianness endianness, float f, byte[] bytes, int offset) {
    // Float.floatToIntBits maps every NaN to one canonical bit pattern, so NaN payloads are not
    // preserved.
    putInt(endianness, Float.floatToIntBits(f), bytes, offset);
  }

  public static byte[] encodeDouble(Endianness endianness, double d) {
    byte[] result = new byte[8];
    putDouble(endianness, d, result, 0);
    return result;
  }

  public static void putDouble(Endianness endianness, double d, byte[] bytes, int offset) {
    // Double.doubleToLongBits likewise collapses all NaN payloads to a single pattern.
    putLong(endianness, Double.doubleToLongBits(d), bytes, offset);
  }

  /**
   * Do not use
   */
  private ByteEncoder() {
  }
}
