package com.luciad.util;

/**
 * Converts primitive types to their byte representation and vice versa.
 * Big endian byte order (most significant byte first) is used during conversion.
 * This order is used by default in Java.
 * Sometimes also referred to as network byte order or Java byte order.
 */
public class TLcdByteConverter {

  /**
   * Writes a short to an array of bytes.
   * @param aShort the short to write.
   * @param aDestinationSFCT the destination array of bytes in which the short is written.
   * @param aStart the start index at which the bytes are written.
   */
  public static void shortToTwoByteSFCT(short aShort, byte aDestinationSFCT[], int aStart) {
    // Writes the most significant byte first; each cast keeps only the low 8 bits of the shifted
    // value, so bits above them are dropped. The array must hold indices aStart and aStart + 1, or
    // an ArrayIndexOutOfBoundsException is thrown with nothing written.
    aDestinationSFCT[aStart + 0] = (byte) (aShort >>> 8);
    aDestinationSFCT[aStart + 1] = (byte) (aShort >>> 0);
  }

  /**
   * Writes an integer to an array of bytes.
   * @param aInt the integer to write.
   * @param aDestinationSFCT the destination array of bytes in which the integer is written.
   * @param aStart the start index at which the bytes are written.
   */
  public static void intToFourByteSFCT(int aInt, byte aDestinationSFCT[], int aStart) {
    // Big endian layout: for 0x01020304 the bytes at aStart..aStart+3 are 01, 02, 03, 04. The
    // casts truncate, so the unsigned shift and the signed one would both give the same bytes.
    aDestinationSFCT[aStart + 0] = (byte) (aInt >>> 24);
    aDestinationSFCT[aStart + 1] = (byte) (aInt >>> 16);
    aDestinationSFCT[aStart + 2] = (byte) (aInt >>> 8);
    aDestinationSFCT[aStart + 3] = (byte) (aInt >>> 0);
  }

  /**
   * Writes a float to an array of bytes.
   * @param aFloat the float to write.
   * @param aDestinationSFCT the destination array of bytes in which the float is written.
   * @param aStart the start index at which the bytes are written.
   */
  public static void floatToFourByteSFCT(float aFloat, byte aDestinationSFCT[], int aStart) {
    // floatToIntBits folds every NaN into one canonical bit pattern, so NaN payloads are not kept.
    // Reading the bytes back with fourBytesToFloat returns the same float for every non-NaN value.
    int int_bits = Float.floatToIntBits(aFloat);
    aDestinationSFCT[aStart + 0] = (byte) (int_bits >>> 24);
    aDestinationSFCT[aStart + 1] = (byte) (int_bits >>> 16);
    aDestinationSFCT[aStart + 2] = (byte) (int_bits >>> 8);
    aDestinationSFCT[aStart + 3] = (byte) (int_bits >>> 0);
  }

  /**
   * Writes a double to an array of bytes.
   * @param aDouble the double to write.
   * @param aDestinationSFCT the destination array of bytes in which the double is written.
   * @param aStart the start index at which the bytes are written.
   */
  public static void doubleToEightByteSFCT(double aDouble, byte aDestinationSFCT[], int aStart) {
    // doubleToLongBits folds every NaN into one canonical pattern. Each shifted long is narrowed
    // to int and then to byte, and only the low 8 bits survive either cast.
    long long_bits = Double.doubleToLongBits(aDouble);
    aDestinationSFCT[aStart + 0] = (byte) (int) (long_bits >>> 56);
    aDestinationSFCT[aStart + 1] = (byte) (int) (long_bits >>> 48);
    aDestinationSFCT[aStart + 2] = (byte) (int) (long_bits >>> 40);
    aDestinationSFCT[aStart + 3] = (byte) (int) (long_bits >>> 32);
    aDestinationSFCT[aStart + 4] = (byte) (int) (long_bits >>> 24);
    aDestinationSFCT[aStart + 5] = (byte) (int) (long_bits >>> 16);
    aDestinationSFCT[aStart + 6] = (byte) (int) (long_bits >>> 8);
    aDestinationSFCT[aStart + 7] = (byte) (int) (long_bits >>> 0);
  }

  /**
   * Combines two bytes into a two-byte short.
   * Big endian byte order (most significant byte first) is used.
   * @param b1 the first byte
   * @param b2 the second byte
   * @return a two-byte short
   */
  public static short twoBytesToShort(byte b1, byte b2) {
    // Each byte is sign-extended to int. Shifting the low byte left by 8 and back with >>> still
    // leaves 24 ones above it when it is negative, so the & 0xFF below is what keeps it off the
    // high byte. The high byte's sign extension is then cut off by the (short) cast.
    int i1 = b1;
    i1 <<= 8;
    int i2 = b2;
    i2 <<= 8;
    // Mask off the sign extension of the low byte so it does not overwrite the high byte.
    return (short) (i1 | (i2 >>> 8) & 0xFF);
  }

  /**
   * Combines four bytes stored in an array of bytes into a four-byte integer number.
   * Big endian byte order (most significant byte first) is used.
   * @param aBytes the byte array from which four bytes are read
   * @param aStart the start index in the byte array
   * @return a four-byte integer
   */
  public static int fourBytesToInt(byte[] aBytes, int aStart) {
    // Reads aBytes[aStart] through aBytes[aStart + 3]; too short an array throws
    // ArrayIndexOutOfBoundsException.
    return fourBytesToInt(aBytes[aStart + 0], aBytes[aStart + 1], aBytes[aStart + 2], aBytes[aStart + 3]);
  }

  /**
   * Combines four bytes into a four-byte integer number.
   * Big endian byte order (most significant byte first) is used.
   * @param b1 the first byte
   * @param b2 the second byte
   * @param b3 the third byte
   * @param b4 the fourth byte
   * @return a four-byte integer
   */
  public static int fourBytesToInt(byte b1, byte b2, byte b3, byte b4) {
    // Shifting each sign-extended byte to the top and then down with >>> clears its sign bits, so
    // no masks are needed. Example: bytes 0x12, 0xFF, 0x00, 0x80 give 0x12FF0080.
    int i1 = b1; i1 <<= 24;
    int i2 = b2; i2 <<= 24;
    int i3 = b3; i3 <<= 24;
    int i4 = b4; i4 <<= 24;
    return i1 | i2 >>> 8 | i3 >>> 16 | i4 >>> 24;
  }

  /**
   * Same byte assembly as fourBytesToInt, then the 32 bits are read as an IEEE 754 float. This is
   * the inverse of floatToFourByteSFCT.
   */
  public static float fourBytesToFloat(byte b1, byte b2, byte b3, byte b4) {
    int i1 = b1; i1 <<= 24;
    int i2 = b2; i2 <<= 24;
    int i3 = b3; i3 <<= 24;
    int i4 = b4; i4 <<= 24;
    int res = i1 | i2 >>> 8 | i3 >>> 16 | i4 >>> 24;
    return Float.intBitsToFloat(res);
  }

  /**
   * The four bytes are read as a float's bit pattern and only then widened to double. They are not
   * four bytes of a double.
   */
  public static double fourBytesToDouble(byte b1, byte b2, byte b3, byte b4) {
    int i1 = b1; i1 <<= 24;
    int i2 = b2; i2 <<= 24;
    int i3 = b3; i3 <<= 24;
    int i4 = b4; i4 <<= 24;
    int res = i1 | i2 >>> 8 | i3 >>> 16 | i4 >>> 24;
    return Float.intBitsToFloat(res);
  }

  /**
   * The 64-bit form of the same shift trick, using long so that the >>> by 56 clears all the
   * sign-extended bits. This is the inverse of doubleToEightByteSFCT.
   */
  public static double eightBytesToDouble(byte b1, byte b2, byte b3, byte b4, byte b5, byte b6, byte b7, byte b8) {
    long i1 = b1; i1 <<= 56;
    long i2 = b2; i2 <<= 56;
    long i3 = b3; i3 <<= 56;
    long i4 = b4; i4 <<= 56;
    long i5 = b5; i5 <<= 56;
    long i6 = b6; i6 <<= 56;
    long i7 = b7; i7 <<= 56;
    long i8 = b8; i8 <<= 56;
    long res = i1 | i2 >>> 8 | i3 >>> 16 | i4 >>> 24 | i5 >>> 32 | i6 >>> 40 | i7 >>> 48 | i8 >>> 56;
    return Double.longBitsToDouble(res);
  }
  /**
   * Reads aBytes[aStart] through aBytes[aStart + 7] in big endian order.
   */
  public static double eightBytesToDouble(byte[] aBytes, int aStart) {
    return eightBytesToDouble(aBytes[aStart + 0], aBytes[aStart + 1], aBytes[aStart + 2], aBytes[aStart + 3],
                              aBytes[aStart + 4], aBytes[aStart + 5], aBytes[aStart + 6], aBytes[aStart + 7]);
  }

}
