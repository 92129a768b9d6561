/*
 * Turns raw bytes from byte arrays or ByteBuffers into unsigned bytes, shorts, ints, longs, floats
 * and doubles in either byte order. The array and buffer overloads only gather consecutive bytes
 * from offset and pass them to the byte-argument forms, which hold all the bit arithmetic. The
 * unsigned and floating-point variants are built on the signed short, int and long decoders.
 * ByteBuffer reads use absolute get, so the buffer's position never changes.
 */
package com.luciad.internal.io;

import java.nio.ByteBuffer;

/**
 * Utility class to read and decode bytes.
 */
public final class ByteDecoder {

  private ByteDecoder() {
  }

  /**
   * Converts a byte to an unsigned int.
   *
   * @param ubyte an 8 bit byte
   * @return An unsigned integer ranging [0, 255]
   */
  public static int toUnsigned(byte ubyte) {
    // Masking undoes sign extension: byte -1 (0xFF) becomes 255 instead of -1.
    return ubyte & 0xFF;
  }

  public static int readUnsignedByte(byte[] b, int offset) {
    return toUnsigned(b[offset]);
  }

  public static int readUnsignedByte(ByteBuffer b, int offset) {
    return toUnsigned(b.get(offset));
  }

  public static short decodeShort(Endianness endianness, byte b1, byte b2) {
    if (endianness == Endianness.LITTLE_ENDIAN) {
      // b1 is masked so that a negative low byte cannot sign-extend over the high byte; sign bits
      // of b2 above bit 15 are dropped by the short cast. Bytes 0x34, 0x12 give 0x1234, which is
      // 4660.
      return (short) (0
          | (b2 << 8)
          | (b1 & 0xff)
      );
    } else {
      return (short) (0
          | (b1 << 8)
          | (b2 & 0xff)
      );
    }
  }

  public static short decodeShort(Endianness endianness, byte[] b, int offset) {
    return decodeShort(endianness, b[offset], b[offset + 1]);
  }

  public static short decodeShort(Endianness endianness, ByteBuffer b, int offset) {
    return decodeShort(endianness, b.get(offset), b.get(offset + 1));
  }

  public static int decodeUnsignedShort(Endianness endianness, byte b1, byte b2) {
    // The 0xFFFF mask turns the signed short into its unsigned value, so bytes 0xFF, 0xFF decode
    // to 65535 rather than -1.
    return decodeShort(endianness, b1, b2) & 0xFFFF;
  }

  public static int decodeUnsignedShort(Endianness endianness, byte[] b, int offset) {
    return decodeUnsignedShort(endianness, b[offset], b[offset + 1]);
  }

  public static int decodeUnsignedShort(Endianness endianness, ByteBuffer b, int offset) {
    return decodeUnsignedShort(endianness, b.get(offset), b.get(offset + 1));
  }

  public static int decodeInt(Endianness endianness, byte b1, byte b2, byte b3, byte b4) {
    if (endianness == Endianness.LITTLE_ENDIAN) {
      // Each byte is masked before shifting; without the mask, a byte such as 0x80 would
      // sign-extend and set every higher bit. Big-endian bytes 0x00, 0x00, 0x01, 0x00 give 256.
      return
          (b4 & 0xff) << 24 |
              (b3 & 0xff) << 16 |
              (b2 & 0xff) << 8 |
              b1 & 0xff;
    } else {
      return
          (b1 & 0xff) << 24 |
              (b2 & 0xff) << 16 |
              (b3 & 0xff) << 8 |
              b4 & 0xff;
    }
  }

  public static int decodeInt(Endianness endianness, byte[] b, int offset) {
    return decodeInt(endianness, b[offset], b[offset + 1], b[offset + 2], b[offset + 3]);
  }

  public static long decodeUnsignedInt(Endianness endianness, byte b1, byte b2, byte b3, byte b4) {
    // Widening with the long mask 0xFFFFFFFFL keeps the 32 bits as a non-negative value, so an int
    // of -1 becomes 4294967295.
    return decodeInt(endianness, b1, b2, b3, b4) & 0xFFFFFFFFL;
  }

  public static long decodeUnsignedInt(Endianness endianness, byte[] b, int offset) {
    return decodeUnsignedInt(endianness, b[offset], b[offset + 1], b[offset + 2], b[offset + 3]);
  }

  public static long decodeUnsignedInt(Endianness endianness, ByteBuffer b, int offset) {
    return decodeUnsignedInt(endianness, b.get(offset), b.get(offset + 1), b.get(offset + 2), b.get(offset + 3));
  }

  public static long decodeLong(Endianness endianness, byte b1, byte b2, byte b3, byte b4, byte b5, byte b6, byte b7, byte b8) {
    if (endianness == Endianness.LITTLE_ENDIAN) {
      // Masking with 0xFFL makes each byte a long before the shift; an int shift by 32 or more
      // would wrap modulo 32 and put the byte in the wrong place.
      return
          (b1 & 0xFFL) |
              (b2 & 0xFFL) << 8 |
              (b3 & 0xFFL) << 16 |
              (b4 & 0xFFL) << 24 |
              (b5 & 0xFFL) << 32 |
              (b6 & 0xFFL) << 40 |
              (b7 & 0xFFL) << 48 |
              (b8 & 0xFFL) << 56;
    } else {
      return
          (b1 & 0xFFL) << 56 |
              (b2 & 0xFFL) << 48 |
              (b3 & 0xFFL) << 40 |
              (b4 & 0xFFL) << 32 |
              (b5 & 0xFFL) << 24 |
              (b6 & 0xFFL) << 16 |
              (b7 & 0xFFL) << 8 |
              b8 & 0xFFL;
    }
  }

  public static float decodeFloat(Endianness endianness, byte b1, byte b2, byte b3, byte b4) {
    // The decoded int is reinterpreted as IEEE 754 bits, not converted numerically.
    return Float.intBitsToFloat(decodeInt(endianness, b1, b2, b3, b4));
  }

  public static float decodeFloat(Endianness endianness, byte[] b, int offset) {
    return decodeFloat(endianness, b[offset], b[offset + 1], b[offset + 2], b[offset + 3]);
  }

  public static float decodeFloat(Endianness endianness, ByteBuffer b, int offset) {
    return decodeFloat(endianness, b.get(offset), b.get(offset + 1), b.get(offset + 2), b.get(offset + 3));
  }

  public static double decodeDouble(Endianness endianness, byte b1, byte b2, byte b3, byte b4, byte b5, byte b6, byte b7, byte b8) {
    return Double.longBitsToDouble(decodeLong(endianness, b1, b2, b3, b4, b5, b6, b7, b8));
  }

  public static double decodeDouble(Endianness endianness, byte[] b, int offset) {
    return decodeDouble(endianness, b[offset], b[offset + 1], b[offset + 2], b[offset + 3], b[offset + 4], b[offset + 5], b[offset + 6], b[offset + 7]);
  }

  public static long decodeLong(Endianness endianness, byte[] b, int offset) {
    return decodeLong(endianness, b[offset], b[offset + 1], b[offset + 2], b[offset + 3], b[offset + 4], b[offset + 5], b[offset + 6], b[offset + 7]);
  }
}
