/*
 * Decodes ISO 8211 primitives from an underlying stream: ASCII integers, little-endian binary
 * integers, fixed and terminated strings, two-byte text and reals. It also tracks how many bytes
 * remain in the current field. The caller sets remaining at each field start, and every byte read
 * or skipped decrements it. The terminated-string readers stop when the budget reaches zero.
 */
package com.luciad.internal.format.iso8211;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * ISO-8211 stream class. It may be used for any kind of data reading on
 * an InputStream.
 *
 */

class FieldInputStream {

  private InputStream inputStream;
  private int remaining;

  FieldInputStream(InputStream aInputStream) {
    inputStream = aInputStream;
  }

  public InputStream getInputStream() {
    return inputStream;
  }

  public void setRemaining(int aRemaining) {
    remaining = aRemaining;
  }

  public int getRemaining() {
    return remaining;
  }

  private void readFully(byte[] aByteArray) throws IOException {
    readFully(aByteArray, 0, aByteArray.length);
  }

  /**
   * Loops because one read may return fewer bytes. A premature end of stream throws EOFException,
   * which advanceRecord treats as end of file.
   */
  private void readFully(byte b[], int off, int len) throws IOException {
    int n = 0;
    while (n < len) {
      int count = inputStream.read(b, off + n, len - n);
      if (count < 0) {
        throw new EOFException();
      }
      n += count;
    }
    remaining -= len;
  }

  public int readAsciiInt(int aNumBytes) throws IOException {
    byte[] b = new byte[aNumBytes];
    readFully(b);
    try {
      // The String(byte[], int) constructor maps each byte to the char with the same low eight
      // bits. trim lets space-padded numbers such as "  12" parse.
      return Integer.parseInt(new String(b, 0).trim());
    } catch (NumberFormatException e) {
      throw new IOException("Bad integer [" + e.getMessage() + "]");
    }
  }

  public int readLittleEndianInt(int aNumBytes) throws IOException {
    int n = 0;
    for (int i = 0; i < aNumBytes; i++) {
      // Byte i is shifted left by 8*i, so bytes 0x34 0x12 give 0x1234; with four bytes, the top
      // bit becomes the int's sign.
      n |= ((read() & 0xFF) << (i << 3));
    }
    return n;
  }

  public long readUnsignedInt(int aNumBytes) throws IOException {
    int n = 0;
    for (int i = 0; i < aNumBytes; i++) {
      n |= ((read() & 0xFF) << (i << 3));
    }
    // Masking to 32 bits reads a negative int as unsigned, so bytes FF FF FF FF give 4294967295
    // instead of -1.
    return n & 0xFFFFFFFFL;
  }

  public long readLittleEndianLong(int aNumBytes) throws IOException {
    long n = 0;
    for (int i = 0; i < aNumBytes; i++) {
      n |= ((read() & 0xFFL) << (i << 3));
    }
    return n;
  }

  public String readString(int aNumBytes) throws IOException {
    // -1 marks a variable-length subfield, which is read up to the unit terminator.
    if (aNumBytes == -1) {
      return readUnitString();
    } else {
      byte[] b = new byte[aNumBytes];
      readFully(b);
      return new String(b, 0);
    }
  }

  /**
   * Consumes the terminator without keeping it, and also stops at end of stream or when the budget
   * is used up.
   */
  public String readUnitString() throws IOException {
    StringBuffer result = new StringBuffer();
    while (remaining > 0) {
      int b = read();
      if (b == 0x1F || b == -1) {
        break;
      } else {
        result.append((char) b);
      }
    }
    return result.toString();
  }

  /**
   * Reads little-endian two-byte characters until the pair 0x1F 0x00, end of stream, or an
   * exhausted budget.
   */
  public String readUnicodeString() throws IOException {
    StringBuffer result = new StringBuffer();
    while (remaining > 0) {
      // todo can't distinguish unicode character 0x1F from the unit terminator
      int b1 = read();
      int b2 = read();
      if ((b1 == 0x1F && b2 == 0) ||
          b1 == -1 ||
          b2 == -1) {
        break;
      } else {
        result.append(toChar(b1, b2));
      }
    }
    return result.toString();
  }

  public char toChar(int aB1, int aB2) throws IOException {
    // Low byte first: b1 0x41 and b2 0x00 give 'A'.
    return (char) (((aB2 & 0xFF) << 8) + (aB1 & 0xFF));
  }

  /**
   * Accepts a comma as the decimal separator. Empty text gives 0.0, and other unparsable text
   * throws NumberFormatException.
   */
  public double readDouble() throws IOException {
    StringBuffer result = new StringBuffer();
    while (remaining > 0) {
      int b = read();
      if (b == 0x1F || b == -1) {
        break;
      } else {
        if (b == ',') {
          b = '.';
        }
        result.append((char) b);
      }
    }
    if (result.toString().equals("")) {
      return 0.0;
    } else {
      return Double.parseDouble(result.toString());
    }
  }

  /**
   * Width -1 reads terminated text. Blank text gives 0.0, and "1,5" gives 1.5.
   */
  public double readReal(int aNumBytes) throws IOException {
    String byteString = readString(aNumBytes);
    if (byteString.trim().equals("")) {
      return 0.0;
    }
    byteString = byteString.replace(',', '.');
    return Double.parseDouble(byteString);
  }

  /**
   * skip may return 0 before the end of the stream, so a single read tells a real end
   * (EOFException) from a stalled skip. A zero or negative n skips nothing.
   */
  public int skipBytes(int n) throws IOException {
    int total = 0;
    while (total < n) {
      int cur = (int) inputStream.skip(n - total);
      if (cur <= 0) {
        if (inputStream.read() < 0) {
          throw new EOFException();
        }
        cur = 1;
      }
      total += cur;
    }
    remaining -= total;
    return total;
  }

  /**
   * Only real bytes count against the budget, so -1 at end of stream leaves remaining unchanged.
   */
  public int read() throws IOException {
    int b = inputStream.read();
    if (b != -1) {
      remaining--;
    }
    return b;
  }

  public void close() throws IOException {
    inputStream.close();
  }

}
