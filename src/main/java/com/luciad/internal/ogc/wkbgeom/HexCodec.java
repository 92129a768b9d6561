/*
 * Converts between raw bytes and their two-digit hex encoding, high nibble first. fromHex combines
 * each pair of input digits into one byte, while toHex and writeHex split each byte into two
 * nibbles and map each through hexDigitChars. toHexString prefixes the result with "0x".
 * Unrecognised digit characters raise an IOException.
 */
package com.luciad.internal.ogc.wkbgeom;

import java.io.IOException;
import java.io.OutputStream;

final class HexCodec {

  private HexCodec() {
  }

  private static final byte[] hexDigitChars = {0x30, 0x31, 0x32, 0x33, 0x34, 0x35, 0x36, 0x37, 0x38, 0x39, 0x41, 0x42, 0x43, 0x44, 0x45, 0x46};
  private static final byte[] hexDigitValues = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9};
  private static final byte[] hexLetterValues = {10, 11, 12, 13, 14, 15};

  public static byte[] fromHex(String aHex) throws IOException {
    return fromHex(aHex.getBytes());
  }

  public static byte[] fromHex(byte[] aHex) throws IOException {
    int size = aHex.length / 2;
    byte[] wkb = new byte[size];
    int index = 0;
    // The loop is bounded by the output size, so an odd-length input silently drops its last
    // digit; for example, 5 input bytes yield 2 output bytes.
    for (int hexIndex = 0; index < size; hexIndex += 2) {
      int high = hexValue(aHex[hexIndex]);
      int low = hexValue(aHex[hexIndex + 1]);
      // For example, digit values 3 and 10 give (3 << 4) + 10 = 58.
      wkb[index] = (byte) ((high << 4) + low);
      index++;
    }
    return wkb;
  }

  public static byte[] toHex(byte[] aWKB) throws IOException {

    int size = aWKB.length * 2;
    byte[] hex = new byte[size];
    int index = 0;
    for (int hexIndex = 0; hexIndex < size; hexIndex += 2) {
      // Masking before shifting keeps both nibbles in 0–15 even for negative bytes; for example,
      // byte -1 gives high 15 and low 15.
      int high = (aWKB[index] & 0xf0) >> 4;
      int low = aWKB[index] & 0x0f;
      hex[hexIndex] = (byte) toHexDigit(high);
      hex[hexIndex + 1] = (byte) toHexDigit(low);
      index++;
    }
    return hex;
  }

  public static String toHexString(byte aWKB) throws IOException {
    return toHexString(new byte[]{aWKB});
  }

  public static String toHexString(byte[] aWKB) throws IOException {
    return "0x" + new String(toHex(aWKB));
  }

  private static int toHexDigit(int aValue) throws IOException {
    if (aValue < 0 || aValue > 15) {
      throw new IOException("Illegal hex value: " + aValue);
    }
    return hexDigitChars[aValue];
  }

  /**
   * writes a single byte value as two hex digits to an OutputStream
   *
   * @param aValue        the value to write
   * @param aOutputStream the stream to write it to
   *
   * @throws IOException when writing to the stream fails
   */
  public static void writeHex(int aValue, OutputStream aOutputStream) throws IOException {
    // Only the low eight bits of aValue are used, so 0x1AB writes the same two digits as 0xAB.
    byte high = (byte) ((aValue & 0b11110000) >> 4);
    byte low = (byte) (aValue & 0b00001111);
    aOutputStream.write(toHexDigit(high));
    aOutputStream.write(toHexDigit(low));
  }

  private static byte hexValue(byte aValue) throws IOException {
    if (aValue >= 0x30 && aValue <= 0x39) {
      // Subtracting the start of each accepted range indexes the value table, and both letter
      // ranges share hexLetterValues.
      return hexDigitValues[aValue - 0x30];
    } else if (aValue >= 0x41 && aValue <= 0x46) {
      return hexLetterValues[aValue - 0x41];
    } else if (aValue >= 0x61 && aValue <= 0x66) {
      return hexLetterValues[aValue - 0x61];
    }
    throw new IOException("Illegal hex character: " + (char) aValue);
  }
}
