package com.luciad.internal.io;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Encodes bytes as uppercase hex digits in ASCII; decoding accepts both cases.
 */
public final class HexCodec {

  private static final byte[] HEX_CHARS = {
      (byte) '0', (byte) '1', (byte) '2', (byte) '3',
      (byte) '4', (byte) '5', (byte) '6', (byte) '7',
      (byte) '8', (byte) '9', (byte) 'A', (byte) 'B',
      (byte) 'C', (byte) 'D', (byte) 'E', (byte) 'F'};

  private static final byte[] DECIMAL_VALUES = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9};

  private static final byte[] LETTER_VALUES = {10, 11, 12, 13, 14, 15};

  private HexCodec() {

  }

  /**
   * Convert a <code>String</code> containing a set of hexidecimal characters
   * into the actual byte array of the desired data.
   *
   * @param src A <code>String</code> containing a set of hexidecimal characters.
   * @return The data in byte array form.
   * @throws IOException If an invalid hexidecimal character is encountered.
   */
  public static byte[] decodeHexString(String src) throws IOException {
    return decodeHex(src.getBytes());
  }

  /**
   * Convert a byte array containing a set of hexidecimal characters
   * into the actual byte array of the desired data.
   *
   * @param src The source byte array.
   * @return The data in byte array form.
   * @throws IOException If an invalid hexidecimal character is encountered.
   */
  public static byte[] decodeHex(byte[] src) throws IOException {
    // An odd length drops the last character: "ABC" decodes to the single byte 0xAB.
    int count = src.length / 2;
    byte[] retBytes = new byte[count];
    for (int i = 0, j = 0; i < count; i++, j += 2) {
      // The first digit is the high nibble: "7F" gives 7 << 4 + 15 = 127, and "FF" gives 255,
      // which casts to -1.
      retBytes[i] = (byte) (((hexValue(src[j])) << 4) + hexValue(src[j + 1]));
    }
    return retBytes;
  }

  /**
   * Convert a byte array into a hexidecimal byte array.
   *
   * @param bytes the data to convert.
   * @return The byte array as hexidecimal.
   */
  public static byte[] encodeHex(byte[] bytes) throws IOException {
    int count = bytes.length * 2;
    byte[] retArray = new byte[count];
    // The output is twice the input length; empty input gives an empty array.
    for (int i = 0, j = 0; j < count; j += 2, ++i) {
      byte tempByte = bytes[i];
      // Masking before the shift removes sign extension: -1 gives 0xF0 >> 4 = 15, where -1 >> 4
      // alone would stay -1 and be rejected.
      byte firstDigit = (byte) ((tempByte & 0xf0) >> 4);
      byte secondDigit = (byte) (tempByte & 0x0f);
      retArray[j] = (byte) hexDigit(firstDigit);
      retArray[j + 1] = (byte) hexDigit(secondDigit);
    }
    return retArray;
  }

  /**
   * convert a byte into a hexidecimal String.
   *
   * @param aByte The byte to convert.
   * @return The <code>String</code> representation of the byte.
   */
  public static String encodeHexByte(byte aByte) throws IOException {
    return encodeHexString(new byte[]{aByte});
  }

  /**
   * convert a byte array into a hexidecimal String.
   *
   * @param bytes The array of bytes to convert.
   * @return The <code>String</code> representation of the byte array.
   */
  public static String encodeHexString(byte[] bytes) throws IOException {
    // {0x0A, -1} gives "0AFF".
    return new String(encodeHex(bytes));
  }

  private static int hexDigit(int x) throws IOException {
    // Masked callers always pass 0 to 15; this guards any other value.
    if (x < 0 || x > 0x0f) {
      throw new IOException("Illegal hex value: " + x);
    }

    return HEX_CHARS[x];
  }

  public static void writeHexByte(int aByte, OutputStream os) throws IOException {
    // Only the low 8 bits are written: 0x3C writes '3' 'C', and 0x1FF writes "FF".
    byte firstDigit = (byte) ((aByte & 0xf0) >> 4);
    byte secondDigit = (byte) (aByte & 0x0f);
    os.write(hexDigit(firstDigit));
    os.write(hexDigit(secondDigit));
  }

  private static byte hexValue(byte aByte) throws IOException {
    if (aByte >= '0' && aByte <= '9') {
      return DECIMAL_VALUES[aByte - '0'];
    } else if (aByte >= 'A' && aByte <= 'F') {
      // 'A' to 'F' map to 10 to 15.
      return LETTER_VALUES[aByte - 'A'];
    } else if (aByte >= 'a' && aByte <= 'f') {
      return LETTER_VALUES[aByte - 'a'];
    } else {
      // Whitespace, a "0x" prefix or any other non-hex byte fails the whole decode.
      throw new IOException("Illegal hex character: " + (char) aByte);
    }
  }
}
