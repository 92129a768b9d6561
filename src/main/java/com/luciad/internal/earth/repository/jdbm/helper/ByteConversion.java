/*
 * Converts ints and longs to and from big-endian bytes in a caller-owned array, without bounds
 * checks: an int needs four bytes from the offset and a long eight, or
 * ArrayIndexOutOfBoundsException follows.
 */
package com.luciad.internal.earth.repository.jdbm.helper;

/**
 * Reads and writes big-endian ints and longs at an offset of a byte array, for the serializers of
 * the record store.
 */
public final class ByteConversion {

  private ByteConversion() {
  }

  public static void writeInt(int aValue, byte[] aBytes, int aOffset) {
    for (int i = 0; i < 4; i++) {
      // 0x01020304 is written as the bytes 01, 02, 03, 04.
      aBytes[aOffset + i] = (byte) (aValue >>> (24 - 8 * i));
    }
  }

  public static void writeLong(long aValue, byte[] aBytes, int aOffset) {
    writeInt((int) (aValue >>> 32), aBytes, aOffset);
    writeInt((int) aValue, aBytes, aOffset + 4);
  }

  public static int readInt(byte[] aBytes, int aOffset) {
    int value = 0;
    for (int i = 0; i < 4; i++) {
      // The mask stops negative bytes from sign-extending into the higher bits.
      value = (value << 8) | (aBytes[aOffset + i] & 0xFF);
    }
    return value;
  }

  public static long readLong(byte[] aBytes, int aOffset) {
    // The low half is masked so that its sign bit does not fill the upper 32 bits.
    return ((long) readInt(aBytes, aOffset) << 32) | (readInt(aBytes, aOffset + 4) & 0xFFFFFFFFL);
  }
}
