/*
 * Reads and writes fixed-width integers at an offset in a byte array in a chosen byte order, and
 * formats a byte range as hex. Any order other than BIG_ENDIAN, null included, is read as little
 * endian, and no bounds are checked.
 */
package com.luciad.internal.format.asterix.pcap.util;

import java.nio.ByteOrder;

public final class ByteUtil {
  public static short readShort(byte[] aArray, int aOffset, ByteOrder aByteOrder) {
    if (ByteOrder.BIG_ENDIAN.equals(aByteOrder)) {
      // Bytes 0x12 0x34 give 0x1234 big endian and 0x3412 little endian; the short cast keeps the
      // sign, so 0xFF 0xFE is -2.
      return (short) ((0xFF & aArray[aOffset]) << 8
          | (0xFF & aArray[aOffset + 1]));
    } else {
      return (short) ((0xFF & aArray[aOffset + 1]) << 8
          | (0xFF & aArray[aOffset]));
    }
  }

  /**
   * Without the short cast the same two bytes stay in 0 to 65535.
   */
  public static int readUint16(byte[] aArray, int aOffset, ByteOrder aByteOrder) {
    if (ByteOrder.BIG_ENDIAN.equals(aByteOrder)) {
      return (0xFF & aArray[aOffset]) << 8 |
             (0xFF & aArray[aOffset + 1]);
    } else {
      return (0xFF & aArray[aOffset + 1]) << 8 |
             (0xFF & aArray[aOffset]);
    }
  }

  public static void writeUint16(int aUint16, byte[] aArray, int aOffset, ByteOrder aByteOrder) {
    if (ByteOrder.BIG_ENDIAN.equals(aByteOrder)) {
      aArray[aOffset] = (byte) ((0xFF00 & aUint16) >> 8);
      aArray[aOffset + 1] = (byte) (0xFF & aUint16);
    } else {
      aArray[aOffset + 1] = (byte) ((0xFF00 & aUint16) >> 8);
      aArray[aOffset] = (byte) (0xFF & aUint16);
    }
  }

  public static int readInt(byte[] aArray, int aOffset, ByteOrder aByteOrder) {
    if (ByteOrder.BIG_ENDIAN.equals(aByteOrder)) {
      return (0xFF & aArray[aOffset]) << 24 |
             (0xFF & aArray[aOffset + 1]) << 16 |
             (0xFF & aArray[aOffset + 2]) << 8 |
             (0xFF & aArray[aOffset + 3]);
    } else {
      return (0xFF & aArray[aOffset + 3]) << 24 |
             (0xFF & aArray[aOffset + 2]) << 16 |
             (0xFF & aArray[aOffset + 1]) << 8 |
             (0xFF & aArray[aOffset]);
    }
  }

  public static long readUint32(byte[] aArray, int aOffset, ByteOrder aByteOrder) {
    if (ByteOrder.BIG_ENDIAN.equals(aByteOrder)) {
      // The 0xFFL masks widen each byte to long before shifting, so a top byte of 0x80 or more
      // gives up to 4294967295 instead of a negative int.
      return (0xFFL & aArray[aOffset]) << 24 |
             (0xFFL & aArray[aOffset + 1]) << 16 |
             (0xFFL & aArray[aOffset + 2]) << 8 |
             (0xFFL & aArray[aOffset + 3]);
    } else {
      return (0xFFL & aArray[aOffset + 3]) << 24 |
             (0xFFL & aArray[aOffset + 2]) << 16 |
             (0xFFL & aArray[aOffset + 1]) << 8 |
             (0xFFL & aArray[aOffset]);
    }
  }

  private ByteUtil() {
  }

  public static String toHexString(byte[] aArray, int aOffset, int aLength) {
    StringBuilder sb = new StringBuilder();
    // The loop stops at the array end, so an overlong length is clipped; a 5-byte array with
    // offset 1 and length 2 prints two bytes then "...".
    for (int i = aOffset; i < Math.min(aArray.length, aOffset + aLength); i++) {
      sb.append(String.format("%02x ", aArray[i]));
    }

    // The trailing "..." means more bytes follow the range. When the range is empty,
    // there is no trailing space to remove.
    if (aArray.length > aOffset + aLength) {
      sb.append("...");
    } else if (sb.length() > 0) { //remove last space character
      sb.deleteCharAt(sb.length() - 1);
    }

    return sb.toString();
  }

}
