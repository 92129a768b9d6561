package com.luciad.internal.format.raster;

/**
 * Static class with helper methods to interpret a byte array as an array
 * of larger primitive types.
 *
 */
public final class  RasterBits {

  /**
   * Returns the bit depth used by the given tag.
   * @param tag tag that defines the bit depth
   * @return the bit depth for the given tag
   */
  public static final int bitDepthOf(int tag) {
    // Tags 0, 1 and 2 map to 1, 2 and 4. Any other tag yields 0.
    switch (tag) {
    case 0:
      return 1;
    case 1:
      return 2;
    case 2:
      return 4;
    default:
      return 0;
    }
  }

  /**
   * Reads the given int from the array.
   * @param data array that contains the int to be read
   * @param offset offset in the array
   * @param i index in the array
   * @return the given int
   */
  public static final int readInt32(byte[] data, int offset, int i) {
    // Big-endian. i counts 4-byte elements from offset, so offset 2 with i 3 reads bytes 14 to 17.
    offset += 4 * i;
    return data[offset] << 24 | (data[offset + 1] & 0xFF) << 16 | (data[offset + 2] & 0xFF) << 8 | (data[offset + 3] & 0xFF);
  }

  /**
   * Reads a 3-byte signed value from the array.
   * @param data array that contains the value to be read
   * @param offset offset in the array
   * @param i index in the array
   * @return the 3-byte signed value read from the array
   */
  public static final int readInt24(byte[] data, int offset, int i) {
    offset += 3 * i;
    // The first byte is left unmasked so its sign extends into the result. For example, 0xFF 0x00
    // 0x01 gives -65535.
    return data[offset] << 16 | (data[offset + 1] & 0xFF) << 8 | (data[offset + 2] & 0xFF);
  }

  /**
   * Reads a 2-byte signed value from the array.
   * @param data array that contains the value to be read
   * @param offset offset in the array
   * @param i index in the array
   * @return the 2-byte signed value read from the array
   */
  public static final int readInt16(byte[] data, int offset, int i) {
    offset += 2 * i;
    // The first byte is left unmasked so the result is signed. For example, 0xFF 0xFE gives -2.
    return data[offset] << 8 | (data[offset + 1] & 0xFF);
  }

  /**
   * Reads a 2-byte unsigned value from the array.
   * @param data array that contains the value to be read
   * @param offset offset in the array
   * @param i index in the array
   * @return the 2-byte unsigned value read from the array
   */
  public static final int readUInt16(byte[] data, int offset, int i) {
    offset += 2 * i;
    // Both bytes are masked, so the result is in 0..65535. For example, 0xFF 0xFE gives 65534.
    return (data[offset] & 0xFF) << 8 | (data[offset + 1] & 0xFF);
  }

  /**
   * Reads a 1-byte signed value from the array.
   * @param data array that contains the byte to be read
   * @param i index in the array
   * @param offset offset in the array
   * @return the 1-byte signed value read from the array
   */
  public static final int readInt8(byte[] data, int offset, int i) {
    // Here i is a plain byte index and is not scaled.
    return data[offset + i];
  }

  /**
   * Reads a 1-byte unsigned value from the array.
   * @param data array that contains the byte to be read
   * @param i index in the array
   * @param offset offset in the array
   * @return the 1-byte unsigned value read from the array
   */
  public static final int readUInt8(byte[] data, int offset, int i) {
    return data[offset + i] & 0xFF;
  }

  /**
   * Reads a given number of bits from the given array.
   * <br/>WARNING: this assumes that the number of bits
   * to read is no greater than the number of bits in
   * a long.
   * @param data array that contains the value to be read
   * @param offset offset in the array
   * @param i index in the array
   * @param bps bits per sample
   * @return the value read from the array
   */
  public static long readBits(byte[] data, int offset, int i, final int bps) {
    // Samples are packed most significant bit first. With bps 12 and i 1 this starts at bit 12,
    // which is byte offset + 1, bit 4.
    i *= bps;
    int index = offset + (i >> 3);
    int bitIndex = i & 7;
    long val = 0;
    for (int bits = bps; bits > 0;) {
      if (bitIndex > 7) {
        bitIndex = 0;
        index++;
      }
      final int bits2Read = 8 - bitIndex;
      int bitsReading = bits2Read < bits ? bits2Read : bits;
      // >>> binds tighter than &, so this clears the bitIndex high bits that were already
      // consumed.
      final int data2Read = data[index] & 0xFF >>> bitIndex;
      // This drops the trailing bits that belong to the next sample. With bps 12 and i 1 the
      // result is the low nibble of byte 1 shifted left 8, OR'd with all of byte 2.
      val = (val << bitsReading) | data2Read >>> bits2Read - bitsReading;
      bitIndex += bitsReading;
      bits -= bitsReading;
    }
    return val;
  }

  /**
   * Reads a single bit.
   * @param data data array
   * @param offset offset in the array
   * @param i index in the array
   * @return the bit that was read
   */
  public static final byte readBit(byte[] data, int offset, int i) {
    int index = offset + (i >> 3);
    i -= (i >> 3) << 3;
    // Bit 0 is the highest bit of its byte. Masking with 1 removes sign extension, so the result
    // is always 0 or 1.
    return (byte) ((data[index] >> 7 - i) & 0x1);
  }
}
