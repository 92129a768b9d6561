/*
 * Decodes the subfield values of data fields from a byte stream and keeps a running count of the
 * field bytes left to read. The caller sets that count with setRemainingBytes before it reads a
 * field. Every read path lowers the count: single bytes through read, fixed-length runs through
 * readFully, and skipped bytes through skipBytes. The variable-length readers (readString,
 * readUnicodeString and readDouble) stop when the count reaches zero or at the 0x1F unit
 * terminator. The terminator is consumed but is not returned.
 */
package com.luciad.internal.format.iso8211;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads data fields, taking runs off the remaining field bytes.
 */
class DataFieldReader {
  private InputStream fInputStream;
  /**
   * The count can go negative if a fixed-length read runs past the end of the field, because
   * readFully subtracts the full length without checking it.
   */
  private int fRemainingFieldBytes;

  DataFieldReader(InputStream aInput) {
    fInputStream = aInput;
  }

  public InputStream getInputStream() {
    return fInputStream;
  }

  public void setRemainingBytes(int aRemainingFieldBytes) {
    fRemainingFieldBytes = aRemainingFieldBytes;
  }

  public int getRemainingBytes() {
    return fRemainingFieldBytes;
  }

  public int readInteger(int aLength) throws IOException {
    byte[] buffer = new byte[aLength];
    readFully(buffer);
    try {
      // The String(byte[], int hibyte) constructor with hibyte 0 maps each byte to the char of the
      // same value from 0 to 255, so " 42" trims to "42" and parses to 42.
      return Integer.valueOf(new String(buffer, 0).trim()).intValue();
    } catch (NumberFormatException ex) {
      throw new IOException("Bad integer [" + ex.getMessage() + "]");
    }
  }

  /**
   * Bytes are read little-endian, and each byte k is shifted left by 8*k bits: the bytes 0x34 0x12
   * with length 2 give 0x1234, which is 4660.
   */
  public int readBinaryInteger(int aLength) throws IOException {
    int i = 0;
    for (int k = 0; k < aLength; k++) {
      int l = read();
      i |= (l & 0xFF) << (k << 3);
    }
    return i;
  }

  public long readUnsignedBinaryInt(int aLength) throws IOException {
    int i = 0;
    for (int k = 0; k < aLength; k++) {
      int l = read();
      i |= (l & 0xFF) << (k << 3);
    }
    // Masking with 0xffffffffL undoes sign extension, so the four bytes 0xFF give 4294967295
    // rather than -1.
    return i & 0xffffffffL;
  }


  public long readBinaryLong(int aLength) throws IOException {
    long l = 0L;
    for (int i = 0; i < aLength; i++) {
      int j = read();
      l |= (j & 0xFFL) << (i << 3);
    }
    return l;
  }

  public String readString(int aLength) throws IOException {
    // A length of -1 marks a variable-length subfield that ends at the unit terminator.
    if (aLength == -1) {
      return readString();
    }

    byte[] buffer = new byte[aLength];
    readFully(buffer);
    return new String(buffer, 0);
  }

  public String readString() throws IOException {
    StringBuffer buffer = new StringBuffer();
    while (fRemainingFieldBytes > 0) {
      int i = read();
      if (i == 31 || i == -1)
        break;
      buffer.append((char) i);
    }
    return buffer.toString();
  }

  public String readUnicodeString() throws IOException {
    StringBuffer buffer = new StringBuffer();
    while (fRemainingFieldBytes > 0) {
      int i = read();
      int j = read();
      // Characters are read in byte pairs, so the terminator is the pair 31, 0. The loop also
      // stops if either byte of a pair hits end of stream.
      if (i == 31 && j == 0 || i == -1 || j == -1)
        break;
      buffer.append(decodeChar(i, j));
    }
    return buffer.toString();
  }

  /*                                                                         */
  /*  Convert 2 bytes (low byte first) into a char.                          */
  /*                                                                         */
  public char decodeChar(int aInput1, int aInput2) throws IOException {
    int i1 = aInput1 & 0xff;
    int i2 = aInput2 & 0xff;

    // The second byte is the high byte: 0x41, 0x00 gives 'A', and 0xAC, 0x20 gives U+20AC.
    return (char) ((i2 << 8) + i1);
  }

  // Accepts a comma as decimal separator.
  public double readDouble() throws IOException {
    StringBuffer buffer = new StringBuffer();
    while (fRemainingFieldBytes > 0) {
      int i = read();
      if (i == 31 || i == -1)
        break;
      // Byte 44 is ',' and it is replaced by 46, '.', so "3,5" parses as 3.5. An empty value gives
      // 0.0 instead of a parse error.
      if (i == 44)
        i = 46;
      buffer.append((char) i);
    }
    if (buffer.toString().equals(""))
      return 0.0;
    else
      return Double.parseDouble(buffer.toString());
  }

  // Accepts a comma as decimal separator.
  public double readDouble(int aLength) throws IOException {
    String s = readString(aLength);
    if (s.trim().equals(""))
      return 0.0;
    s = s.replace(',', '.');
    return Double.parseDouble(s);
  }

  /**
   * @see InputStream#skip(long)
   */
  public int skipBytes(int aCount) throws IOException {
    int k;
    int l;
    for (k = 0; k < aCount; k += l) {
      // InputStream.skip may skip fewer bytes than asked, or none at all. When it makes no
      // progress, the loop reads one byte so that it can tell a stalled stream from end of stream,
      // and it throws EOFException only for end of stream.
      l = (int) fInputStream.skip(aCount - k);
      if (l <= 0) {
        if (fInputStream.read() < 0)
          throw new EOFException();
        l = 1;
      }
    }

    fRemainingFieldBytes -= k;
    return k;
  }

  public int read() throws IOException {
    int i = fInputStream.read();
    if (i != -1)
      fRemainingFieldBytes--;
    return i;
  }

  private void readFully(byte[] aBuuffer) throws IOException {
    readFully(aBuuffer, 0, aBuuffer.length);
  }

  private void readFully(byte[] aBuffer, int aOffset, int aLength) throws IOException {
    int l;
    // A single read call may fill only part of the buffer, so the loop repeats until aLength bytes
    // have arrived.
    for (int k = 0; k < aLength; k += l) {
      l = fInputStream.read(aBuffer, aOffset + k, aLength - k);
      if (l < 0)
        throw new EOFException();
    }
    fRemainingFieldBytes -= aLength;
  }

  public void close() throws IOException {
    fInputStream.close();
  }
}
