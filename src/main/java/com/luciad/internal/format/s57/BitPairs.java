/*
 * Packs two-bit values into a byte at bit offsets 0, 2 and 4, with a stored 0 meaning unknown.
 * Readers turn 0 into 0xFF and writers turn 0xFF back into 0, so only 1 to 3 round-trip as
 * themselves.
 */
package com.luciad.internal.format.s57;

/**
 * A helper class to check for unknown vs. 0
 */
public class BitPairs {
  private BitPairs() {
  }

  public static int readPair0(byte[] data, int offset) {
    int b = ((data[offset]) & 0x3);
    // For example, byte 0x0C gives 0xFF here, while readPair2 gives 3.
    return (b == 0) ? 0xFF : b;
  }

  public static int readPair2(byte[] data, int offset) {
    int b = (((data[offset]) >> 2) & 0x3);
    return (b == 0) ? 0xFF : b;
  }

  public static int readPair4(byte[] data, int offset) {
    int b = (((data[offset]) >> 4) & 0x3);
    return (b == 0) ? 0xFF : b;
  }

  public static void writePair0(byte[] data, int offset, int value) {
    // Writing 0xFF stores 0, which reads back as 0xFF.
    int b = (value == 0xFF) ? 0 : value;
    // 0xfc clears only bits 0 and 1 and keeps the other pairs. The value is masked to two bits, so
    // 4 stores 0 and reads back as 0xFF.
    data[offset] &= 0xfc;
    data[offset] |= (b & 0x3);
  }

  public static void writePair2(byte[] data, int offset, int value) {
    int b = (value == 0xFF) ? 0 : value;
    data[offset] &= 0xf3;
    // For example, value 3 on byte 0x00 gives 0x0C.
    data[offset] |= ((b & 0x3) << 2);
  }

  public static void writePair4(byte[] data, int offset, int value) {
    int b = (value == 0xFF) ? 0 : value;
    data[offset] &= 0xcf;
    data[offset] |= ((b & 0x3) << 4);
  }

}
