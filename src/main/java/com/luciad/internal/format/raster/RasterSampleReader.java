/*
 * Decodes single samples from packed big-endian byte arrays. Each reader takes the array, a byte
 * offset where the samples start and the sample's index, and scales the index by the sample width.
 */
package com.luciad.internal.format.raster;

/*
 * Static methods to read samples of various data types from byte buffers
 */
public final class RasterSampleReader {

  /**
   * Type code 0 is one byte, 1 is two bytes and 2 is four bytes. Unknown codes give 0.
   */
  public final static int getBytesPerSample(int aType) {
    switch (aType) {
    case 0: {
      return 1;
    }
    case 1: {
      return 2;
    }
    case 2: {
      return 4;
    }
    }
    return 0;
  }

  public final static int readInt(byte[] aValues, int aOffset, int aIndex) {
    int idx = aOffset + 4 * aIndex;
    return (aValues[idx] << 24) | ((aValues[idx + 1] & 0xff) << 16) | ((aValues[idx + 2] & 0xff) << 8) | (aValues[idx + 3] & 0xff);
  }

  public final static int readInt24(byte[] aValues, int aOffset, int aIndex) {
    int idx = aOffset + 3 * aIndex;
    // The first byte is not masked, so it sign-extends: bytes 0xFF,0x00,0x00 give -65536.
    return (aValues[idx] << 16) | ((aValues[idx + 1] & 0xff) << 8) | (aValues[idx + 2] & 0xff);
  }

  public final static int readShort(byte[] aValues, int aOffset, int aIndex) {
    int idx = aOffset + 2 * aIndex;
    return (aValues[idx] << 8) | (aValues[idx + 1] & 0xff);
  }

  public final static int readUnsignedShort(byte[] aValues, int aOffset, int aIndex) {
    int idx = aOffset + 2 * aIndex;
    return ((aValues[idx] & 0xff) << 8) | (aValues[idx + 1] & 0xff);
  }

  public final static int readByte(byte[] aValues, int aOffset, int aIndex) {
    int idx = aOffset + aIndex;
    return (aValues[idx]);
  }

  public final static int readUnsignedByte(byte[] aValues, int aOffset, int aIndex) {
    int idx = aOffset + aIndex;
    return (aValues[idx] & 0xff);
  }

  /**
   * Reads aBitCount bits packed most-significant first. For example, a 12-bit sample at index 1
   * starts at bit 12: it takes the low four bits of byte 1, then all of byte 2.
   */
  public static long readBits(byte[] aValues, int aOffset, int aIndex, int aBitCount) {
    int bittick = aIndex * aBitCount;
    int idx = aOffset + (bittick >> 3);
    int bit = bittick & 0x07;
    long res = 0;
    int nbits = aBitCount;
    while (nbits > 0) {
      if (bit > 7) {
        bit = 0;
        idx++;
      }
      int rem = 8 - bit;
      int mbits = (rem < nbits ? rem : nbits);
      // mask off the bits already consumed, then drop the bits not yet needed
      res = (res << mbits) | ((aValues[idx] & (0xff >>> bit)) >>> (rem - mbits));
      nbits -= mbits;
      bit += mbits;
    }
    return res;
  }

  public final static byte readBit(byte[] aValues, int aOffset, int aIndex) {
    int idx = aIndex >> 3;
    int bit = aIndex - (idx << 3);
    return (byte) (((aValues[aOffset + idx] >> (7 - bit)) & 0x01));
  }

}
