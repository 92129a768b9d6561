package com.luciad.internal.format.asterix.io;

import com.luciad.io.TLcdInputStreamUtil;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * \htmlinclude nodoc.html
 */

public abstract class StreamDataReader {

  /**
   * Read one bytes from the stream and
   * returns it as an integer.
   */
  public static int readUnsignedByte(InputStream aInputStream) throws IOException {
    // The result is in 0..255.
    return readUnsignedInt(aInputStream, 1);
  }

  /**
   * Read two bytes from the stream and
   * returns it as an integer.
   */
  public static int readUnsignedShort(InputStream aInputStream) throws IOException {
    // Big-endian: bytes 0x12 0x34 give 0x1234 = 4660, in the range 0..65535.
    return readUnsignedInt(aInputStream, 2);
  }

  /**
   * Read an array of bytes from the stream and
   * returns it as an byte array.
   */
  public static byte[] readBytes(InputStream aStream, int aToRead) throws IOException {
    byte[] bytes = new byte[aToRead];
    // Fills the whole array or throws; the caller never gets a partly filled array.
    TLcdInputStreamUtil.readFully(aStream, bytes, 0, aToRead);
    return bytes;
  }

  /**
   *
   * @param aInputStream the inputstream from which the bytes are to be read
   * @param aLength the number of bytes to read. Note that the maximum is 2.
   * @return an unsigned integer read from the inputstream
   * @throws IOException thrown if a IO exception occurred while reading the inputstream
   */
  public static int readUnsignedInt(InputStream aInputStream, int aLength) throws IOException {
    // With at most 2 bytes the result stays below 2^16, so the int never overflows. A length of 0
    // or less reads nothing and returns 0.
    if (aLength > 2) {
      throw new IllegalArgumentException("Illegal argument");
    }

    int result = 0;

    for (int i = 0; i < aLength; i++) {
      int b = readByteOrFail(aInputStream);
      result = (result << 8) + b;
    }

    return result;
  }

  /**
   *
   * @param aInputStream the inputstream from which the bytes
   *                     are to be read
   * @param aLength the number of bytes to read. Note that the maximum is 4.
   * @return an unsigned integer read from the inputstream
   * @throws IOException thrown if a IO exception occurred while reading the inputstream
   */
  public static long readUnsignedLong(InputStream aInputStream, int aLength) throws IOException {
    // Four bytes give at most 0xFFFFFFFF = 4294967295, which fits only because the result is a
    // long.
    if (aLength > 4) {
      throw new IllegalArgumentException("Illegal argument");
    }

    long result = 0;
    for (int i = 0; i < aLength; i++) {
      int b = readByteOrFail(aInputStream);
      result = (result << 8) + b;
    }
    return result;
  }

  private static int readByteOrFail(InputStream aInputStream) throws IOException {
    int ch = aInputStream.read();
    // read() returns -1 at end of stream. Failing here keeps -1 from being shifted into the result
    // as if it were data.
    if (ch < 0) {
      throw new EOFException();
    }
    return ch;
  }
}
