package com.luciad.internal.io;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Helper methods to encode and decode hex character representations of bytes.
 */
public final class TLinHexCodec {

  private static final byte[] hexDigits = new byte[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
  private static final byte[] decimalValues = new byte[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9};
  private static final byte[] letterValues = new byte[]{10, 11, 12, 13, 14, 15};

  private TLinHexCodec() {
  }

  /**
   * Decode the given hex string to bytes. Assumes that each
   * byte is coded by a hex character pair.
   *
   * @param aHex the string to decode. It is assumed that the string has
   *             an even number of characters.
   * @return the bytes.
   * @throws java.io.IOException thrown when the string could not be decoded.
   */
  public static byte[] fromHex(String aHex) throws IOException {
    // This uses the platform default charset. That is enough because valid input holds ASCII hex
    // digits only.
    return fromHex(aHex.getBytes());
  }

  /**
   * Decodes an array of hex characters to bytes.
   * Assumes that each byte is coded by a hex character pair.
   *
   * @param aHex the string to decode. It is assumed that the string has
   *             an even number of characters.
   * @return the decoded bytes.
   * @throws java.io.IOException thrown when the string could not be decoded.
   */
  public static byte[] fromHex(byte[] aHex) throws IOException {
    // An odd trailing character is silently ignored, e.g. "ABC" decodes to the single byte 0xAB.
    int size = aHex.length / 2;
    byte[] wkb = new byte[size];
    for (int byteIndex = 0, hexIndex = 0; byteIndex < size; byteIndex++, hexIndex += 2) {
      //4 most significant bits
      int high = hexValueOf(aHex[hexIndex]);
      //4 least significiant bits
      int low = hexValueOf(aHex[hexIndex + 1]);
      // "7F" gives high 7 and low 15, so (7 << 4) + 15 = 127.
      wkb[byteIndex] = (byte) ((high << 4) + low);
    }
    return wkb;
  }

  /**
   * Encode an array of bytes to a coded hex character pair representation.
   * Assumes that each byte is coded by a hex character pair.
   *
   * @param aWKB the bytes to encode.
   * @return the bytes in hex representation.
   * @throws java.io.IOException thrown when the bytes could not be encoded.
   */
  public static byte[] toHex(byte[] aWKB) throws IOException {
    int size = aWKB.length * 2;
    byte[] hex = new byte[size];
    for (int byteIndex = 0, hexIndex = 0; hexIndex < size; byteIndex++, hexIndex += 2) {
      //4 most significant bits
      int high = (aWKB[byteIndex] & 0xf0) >> 4;
      //4 least significant bits
      int low = (aWKB[byteIndex] & 0xf);
      hex[hexIndex] = (byte) hexDigitFor(high);
      hex[hexIndex + 1] = (byte) hexDigitFor(low);
    }
    return hex;
  }

  /**
   * Convert the given byte value to a coded hex character pair.
   *
   * @param aWKB a byte to encode.
   * @return the encoded hex character pair.
   * @throws java.io.IOException thrown when the byte could not be encoded.
   */

  public static String toHexString(byte aWKB) throws IOException {
    return toHexString(new byte[]{aWKB});
  }

  /**
   * Convert the given byte array to a coded hex character representation.
   *
   * @param aWKB the byte array to encode.
   * @return the encoded character string.
   * @throws java.io.IOException thrown when the byte array could not be encoded.
   */
  public static String toHexString(byte[] aWKB) throws IOException {
    return new String(toHex(aWKB));
  }

  /**
   * Convert a 4-bit value to a hex character.
   *
   * @param aValue a 4-bit value
   * @return the corresponding hex character.
   * @throws java.io.IOException thrown when the 4-bit value is invalid.
   */

  private static int hexDigitFor(int aValue) throws IOException {
    if (aValue < 0 || aValue > 15) {
      throw new IOException("Illegal hex value: " + aValue);
    }
    return hexDigits[aValue];
  }

  /**
   * Write 2 hex characters to the given output stream representing
   * the given byte value.
   *
   * @param aValue the byte value to encode.
   * @param aOutputStream the output stream to write the characters to.
   * @throws java.io.IOException thrown when the byte could not be encoded.
   */

  public static void writeHex(int aValue, OutputStream aOutputStream) throws IOException {
    //4 most significant bits
    byte high = (byte) ((aValue & 0xf0) >> 4);
    //4 least significant bits
    byte low = (byte) (aValue & 0xf);
    aOutputStream.write(hexDigitFor(high));
    aOutputStream.write(hexDigitFor(low));
  }

  /**
   * Convert a hex character to its 4-bit value.
   *
   * @param aValue a hex character.
   * @return an equivalent 4-bit value.
   * @throws java.io.IOException thrown when the hex character could not be decoded.
   */

  private static byte hexValueOf(byte aValue) throws IOException {
    if (aValue >= '0' && aValue <= '9') {
      return decimalValues[aValue - '0'];
    } else if (aValue >= 'A' && aValue <= 'F') {
      // Both upper and lower case letters are accepted on decode, while encoding always produces
      // upper case.
      return letterValues[aValue - 'A'];
    } else if (aValue >= 'a' && aValue <= 'f') {
      return letterValues[aValue - 'a'];
    }
    throw new IOException("Illegal hex character: " + (char) aValue);
  }
}
