package com.luciad.util;

/**
 * Collection of methods to convert values to various byte formats.
 *
 */
public class TLcdByteConverter {
  /**
   *  Converts an int to a four byte sequence in most-significant order
   *  @param aInt the word to be encoded
   *  @param aDestinationSFCT a receiving buffer, which must have
   *  at least four free characters (byte values) to receive
   *  the encoded format
   *  @param aStart starting index in the receiving buffer
   */
  public static void intToFourByteSFCT(int aInt, byte[] aDestinationSFCT, int aStart) {
    aDestinationSFCT[aStart + 0] = (byte) (aInt >>> 24);
    aDestinationSFCT[aStart + 1] = (byte) (aInt >>> 16);
    aDestinationSFCT[aStart + 2] = (byte) (aInt >>> 8);
    aDestinationSFCT[aStart + 3] = (byte) (aInt >>> 0);
  }

  /**
   *  Converts a four byte sequence in most-significant order
   *  to the corresponding int value.
   *  @param aByteArray array of byte values
   *  @param aStart starting index from which to read
   *  @return int the decoded value
   *  @exception IndexOutOfBoundsException
   *  If the array does not contain the four necessary bytes from
   *  the starting index onwards
   */
  public static int fourBytesToInt(byte[] aByteArray, int aStart) {
    return fourBytesToInt(aByteArray[aStart + 0],
                          aByteArray[aStart + 1],
                          aByteArray[aStart + 2],
                          aByteArray[aStart + 3]);
  }

  /**
   *  Converts a four byte sequence in most significant order to the
   *  corresponding int value
   *  @param b1 most-significant character byte
   *  @param b2 second character byte
   *  @param b3 third character byte
   *  @param b4 least significant character byte
   *  @return int the decoded value
   */
  public static int fourBytesToInt(byte b1, byte b2, byte b3, byte b4) {
    return   (  b1 << 24      |
               (b2 << 24) >>> 8 |
              ((b3 << 24) >>> 16) |
              ((b4 << 24) >>> 24));
  }
}
