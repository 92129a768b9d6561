package com.luciad.internal.format.database.wkb;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteOrder;

/**
 * Similar to DataInputStream but for byte arrays, with hardcoded ByteOrder conversions.
 * Coded for WKB data, many utility methods are omitted.
 */
class ByteArrayDataInput extends InputStream {

  /**
   * The caller's array is kept without copying; changes made to it after construction show up in
   * later reads.
   */
  private final byte[] data;
  private final int fLength;
  /**
   * Index of the next unread byte; it stays within 0..fLength and only moves forward.
   */
  private int fOffset;

  /**
   * Construct a data input using the given byte array directly.
   * Not a copy, so leave this data alone!
   */
  public ByteArrayDataInput(byte[] aData) {
    data = aData;
    fLength = data.length;
    fOffset = 0;
  }

  /**
   * Returns the next byte in the stream
   *
   * @return the next byte in the stream, or -1 at the end of the data
   * @throws IOException if something unexpected happens
   */
  @Override
  public int read() throws IOException {
    // The mask yields 0..255, so a 0xFF data byte cannot be confused with the -1 end marker.
    return fOffset < fLength ? data[fOffset++] & 0xFF : -1;
  }

  //--- READ DATA ---
  private int readUnsignedByteChecked() throws IOException {
    if (fOffset < fLength) {
      return data[fOffset++] & 0xFF;
    } else {
      throw new EOFException();
    }
  }

  /**
   * reads a Boolean value
   *
   * @return a Boolean value
   * @throws IOException if something unexpected happens
   */
  public final boolean readBoolean() throws IOException {
    if (fOffset < fLength) {
      return data[fOffset++] != 0;
    } else {
      throw new EOFException();
    }
  }

  /**
   * reads a byte
   *
   * @return a byte
   * @throws IOException if something unexpected happens
   */
  public final byte readByte() throws IOException {
    if (fOffset < fLength) {
      return data[fOffset++];
    } else {
      throw new EOFException();
    }
  }

  /**
   * reads a byte and handles it as an unsigned value
   *
   * @return an unsigned int
   * @throws IOException if something unexpected happens
   */
  public final int readUnsignedByte() throws IOException {
    if (fOffset < fLength) {
      return data[fOffset++] & 0xFF;
    } else {
      throw new EOFException();
    }
  }

  /**
   * reads a short value
   *
   * @param aByteOrder byte order
   * @return a short value
   * @throws IOException if something unexpected happens
   */
  public final short readShort(ByteOrder aByteOrder) throws IOException {
    return ByteOrder.LITTLE_ENDIAN.equals(aByteOrder) ? readShortLE() : readShortBE();
  }

  /**
   * reads a big-endian short value
   *
   * @return a short value
   * @throws IOException if something unexpected happens
   */
  public final short readShortBE() throws IOException {
    // Unlike the little-endian path, an end-of-data failure here can come after the first byte was
    // consumed, so one byte may be used up before the exception.
    int b0 = (int) readByte() & 0xFF;
    int b1 = (int) readByte() & 0xFF;

    // Example: bytes 0x12, 0x34 give 0x1234; the cast back to short keeps the sign, so 0xFF, 0xFE
    // gives -2.
    return (short) ((b0 << 8) | (b1));
  }

  /**
   * reads a little-endian short value
   *
   * @return a short value
   * @throws IOException if something unexpected happens
   */
  public final short readShortLE() throws IOException {
    int b1 = readUnsignedByteChecked();
    int b0 = readUnsignedByteChecked();

    // The first byte read is the low byte: bytes 0x34, 0x12 give 0x1234.
    return (short) ((b0 << 8) | (b1));
  }

  /**
   * reads an unsigned short value
   *
   * @param aByteOrder byte order
   * @return an unsigned short value as an int
   * @throws IOException if something unexpected happens
   */
  public final int readUnsignedShort(ByteOrder aByteOrder) throws IOException {
    // Masking undoes sign extension: a short of -1 becomes 65535.
    return readShort(aByteOrder) & 0xFFFF;
  }

  /**
   * reads a character
   *
   * @param aByteOrder byte order
   * @return a character
   * @throws IOException if something unexpected happens
   */
  public final char readChar(ByteOrder aByteOrder) throws IOException {
    return (char) readShort(aByteOrder);
  }

  //--- Integer ---

  /**
   * reads an int value
   *
   * @param aByteOrder byte order
   * @return an int value
   * @throws IOException if something unexpected happens
   */
  public final int readInt(ByteOrder aByteOrder) throws IOException {
    return ByteOrder.LITTLE_ENDIAN.equals(aByteOrder) ? readIntLE() : readIntBE();
  }

  private int readIntBE() throws IOException {
    int ch1 = readUnsignedByteChecked();
    int ch2 = readUnsignedByteChecked();
    int ch3 = readUnsignedByteChecked();
    int ch4 = readUnsignedByteChecked();
    // Example: bytes 0x00, 0x00, 0x01, 0x02 give 258; a first byte of 0x80 or more gives a
    // negative int.
    return (ch1 << 24) + (ch2 << 16) + (ch3 << 8) + (ch4);
  }

  private int readIntLE() throws IOException {
    int ch1 = readUnsignedByteChecked();
    int ch2 = readUnsignedByteChecked();
    int ch3 = readUnsignedByteChecked();
    int ch4 = readUnsignedByteChecked();
    // The checked reads already throw at the end of data and return 0..255, so this test never
    // fires.
    if ((ch1 | ch2 | ch3 | ch4) < 0) {
      throw new EOFException();
    }
    // Example: bytes 0x02, 0x01, 0x00, 0x00 give 258.
    return (ch4 << 24) + (ch3 << 16) + (ch2 << 8) + (ch1);
  }

  /**
   * reads an int guaranteeing the value is not negative
   *
   * @param aByteOrder byte order
   * @return a value not smaller than zero
   * @throws IOException if the read value is negative, or if something unexpected happens
   */
  public final int readPositiveInt(ByteOrder aByteOrder) throws IOException {
    int i = readInt(aByteOrder);

    if (i < 0) {
      // The message shows the unsigned reading of the four bytes, e.g. 0xFFFFFFFF is reported as
      // 4294967295.
      throw new IOException("Integer overflow: " + ((long) i & 0xFFFFFFFFL) + " > " + Integer.MAX_VALUE);
    }

    // i is already non-negative here, so the mask does not change it.
    return i & 0x7FFFFFFF;
  }

  /**
   * reads an unsigned int value
   *
   * @param aByteOrder byte order
   * @return an unsigned int value as a long
   * @throws IOException if something unexpected happens
   */
  public final long readUnsignedInt(ByteOrder aByteOrder) throws IOException {
    // Masking keeps the top bit as magnitude: an int of -1 becomes 4294967295.
    return (long) readInt(aByteOrder) & 0xFFFFFFFFL;
  }

  //--- Long ---

  /**
   * reads a long value
   *
   * @param aByteOrder byte order
   * @return a long value
   * @throws IOException if something unexpected happens
   */
  public final long readLong(ByteOrder aByteOrder) throws IOException {
    return ByteOrder.LITTLE_ENDIAN.equals(aByteOrder) ? readLongLE() : readLongBE();
  }

  private long readLongBE() throws IOException {
    // The length is checked before any byte is used, so on failure the offset stays where it was.
    if (fLength - fOffset < 8) {
      throw new EOFException();
    } else {
      byte[] data = this.data;
      int offset = fOffset;

      // Only the first byte goes unmasked, and its sign fills the top bits. The lower bytes are
      // masked so their sign bits do not leak into the sum.
      long value = ((long) data[offset] << 56) +
          ((long) (data[offset + 1] & 0xFF) << 48) +
          ((long) (data[offset + 2] & 0xFF) << 40) +
          ((long) (data[offset + 3] & 0xFF) << 32) +
          ((long) (data[offset + 4] & 0xFF) << 24) +
          ((data[offset + 5] & 0xFF) << 16) +
          ((data[offset + 6] & 0xFF) << 8) +
          ((data[offset + 7] & 0xFF) << 0);
      fOffset += 8;
      return value;
    }
  }

  private long readLongLE() throws IOException {
    if (fLength - fOffset < 8) {
      throw new EOFException();
    } else {
      byte[] data = this.data;
      int offset = fOffset;

      // In little-endian order the last byte carries the sign, and offset + 7 is known to be in
      // range from the check above.
      long value = ((long) data[offset + 7] << 56) +
          ((long) (data[offset + 6] & 0xFF) << 48) +
          ((long) (data[offset + 5] & 0xFF) << 40) +
          ((long) (data[offset + 4] & 0xFF) << 32) +
          ((long) (data[offset + 3] & 0xFF) << 24) +
          ((data[offset + 2] & 0xFF) << 16) +
          ((data[offset + 1] & 0xFF) << 8) +
          ((data[offset] & 0xFF) << 0);
      fOffset += 8;
      return value;
    }
  }

  //--- Floating Point ---

  /**
   * reads a float value
   *
   * @param aByteOrder byte order
   * @return a float value
   * @throws IOException if something unexpected happens
   */
  public final float readFloat(ByteOrder aByteOrder) throws IOException {
    return Float.intBitsToFloat(readInt(aByteOrder));
  }

  /**
   * reads a double value
   *
   * @param aByteOrder byte order
   * @return a double value
   * @throws IOException if something unexpected happens
   */
  public final double readDouble(ByteOrder aByteOrder) throws IOException {
    return Double.longBitsToDouble(readLong(aByteOrder));
  }

  /**
   * Reads a number of double-values at once into a specified location.
   * The double-values are stored as a contiguous array of bits.
   *
   * @param aData        where the double-values are to be stored
   * @param aStartIndex  where to start writing in the given data-array
   * @param aCount       the number of double-values to read from the input stream
   * @param aByteOrder   the byte order to use
   *
   * @throws IOException     if not enough data is available
   */
  public void readDoubles(double[] aData, int aStartIndex, int aCount, ByteOrder aByteOrder) throws IOException {
    boolean littleEndian = ByteOrder.LITTLE_ENDIAN.equals(aByteOrder);
    readDoublesWithEndian(aData, aStartIndex, aCount, littleEndian);
  }

  private void readDoublesWithEndian(double[] aData, int aStartIndex, int aCount, boolean aLittleEndian) throws IOException {
    // Example: aCount 3 needs 24 bytes. The whole run is checked before any write to aData, so a
    // short input leaves aData and the offset unchanged.
    int byteLen = 8 * aCount;
    if (fOffset + byteLen > fLength) {
      throw new EOFException();
    } else {
      byte[] data = this.data;

      if (aLittleEndian) {
        int i = aStartIndex, end = i + aCount, offset = fOffset;
        while (i < end) {
          // Each double is built from two 32-bit halves. Masking the lower half with 0xFFFFFFFFL
          // stops a set bit 31 from filling the upper half with ones.
          long value = (((data[offset] & 0xFF) << 0) |
              ((data[offset + 1] & 0xFF) << 8) |
              ((data[offset + 2] & 0xFF) << 16) |
              ((data[offset + 3] & 0xFF) << 24)) & 0xFFFFFFFFL;
          // Here the first four bytes are the low word and the next four the high word.
          value |= (((long) (
              ((data[offset + 4] & 0xFF) << 0) |
                  ((data[offset + 5] & 0xFF) << 8) |
                  ((data[offset + 6] & 0xFF) << 16) |
                  ((data[offset + 7] & 0xFF) << 24))) << 32);
          aData[i] = Double.longBitsToDouble(value);
          i++;
          offset += 8;
        }
      } else {
        int i = aStartIndex, end = i + aCount, offset = fOffset;
        while (i < end) {
          // In big-endian order bytes 4..7 form the low word and bytes 0..3 the high word.
          long value = (((data[offset + 4] & 0xFF) << 24) |
              ((data[offset + 5] & 0xFF) << 16) | ((data[offset + 6] & 0xFF) << 8) | ((data[offset + 7] & 0xFF) << 0)) & 0xFFFFFFFFL;
          value |= (((long) ((
              ((data[offset] & 0xFF) << 24) | ((data[offset + 1] & 0xFF) << 16) | ((data[offset + 2] & 0xFF) << 8) | ((data[offset + 3] & 0xFF)
                  << 0)))) << 32);
          aData[i] = Double.longBitsToDouble(value);
          i++;
          offset += 8;
        }
      }
    }
    // The offset is moved once for the whole run; offset inside the loops is only a local cursor.
    fOffset += byteLen;
  }

  /**
   * same as readFully(buffer, 0, buffer.length)
   *
   * @param aBuffer buffer to read data into
   * @throws IOException if something unexpected happens
   */
  public final void readFully(byte[] aBuffer) throws IOException {
    readFully(aBuffer, 0, aBuffer.length);
  }

  /**
   * Fills the buffer with data.
   *
   * @param aBuffer buffer to read data into
   * @param aOffset offset to start
   * @param aLength amount to read
   * @throws IOException if something unexpected happens
   */
  public final void readFully(byte[] aBuffer, int aOffset, int aLength) throws IOException {
    // On failure nothing is copied and the offset does not move.
    if (fLength - fOffset >= aLength) {
      System.arraycopy(data, fOffset, aBuffer, aOffset, aLength);
      fOffset += aLength;
    } else {
      throw new EOFException();
    }
  }
}
