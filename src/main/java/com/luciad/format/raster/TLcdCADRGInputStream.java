package com.luciad.format.raster;

import com.luciad.io.TLcdInputStreamUtil;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Provides utility methods to read CADRG primitive data types from an input stream,
 * and keeps track of the amount of data currently read.
 */
class TLcdCADRGInputStream {

  private DataInputStream fDataInputStream;
  /**
   * Count of bytes consumed through this wrapper since construction, starting at 0. skipTo treats
   * it as the current offset, so offsets given to skipTo are relative to where the wrapped stream
   * stood when this object was created.
   */
  private long position;

  /**
   * Creates an <code>TLcdCADRGInputStream</code> that reads from the given stream.
   * @param aDataInputStream a data input stream.
   */
  public TLcdCADRGInputStream(DataInputStream aDataInputStream) {
    fDataInputStream = aDataInputStream;
  }

  /**
   * Reads and returns one byte of data from the stream.
   *
   * @return the next byte of data.
   * @throws java.io.EOFException if this stream reaches the end before reading 1 byte.
   * @throws IOException - if an I/O error occurs.
   */
  public byte readByte() throws IOException {
    // The counter is advanced before the read, so it is already advanced if the read throws.
    position += 1;
    return fDataInputStream.readByte();
  }


  /**
   * Reads and returns one <code>UNSIGNED BYTE</code> from the stream, represented by an int.
   * @throws java.io.EOFException if this stream reaches the end before reading 1 byte.
   * @throws java.io.IOException  if an I/O error occurs.
   * @see java.io.DataOutput#writeByte(int)
   * @see java.io.DataInput#readUnsignedByte()
   */
  public int readUnsignedByte() throws IOException {
    position += 1;
    return fDataInputStream.readUnsignedByte();
  }

  /**
   * Reads one unsigned byte from the stream and returns it as a <code>char</code>.
   * @throws java.io.EOFException if this stream reaches the end before reading 1 byte.
   * @throws java.io.IOException  if an I/O error occurs.
   */
  public char readCharacter() throws IOException {
    position += 1;
    return (char) fDataInputStream.readUnsignedByte();
  }

  /**
   * Reads and returns one <code>SHORT</code> from the stream.
   * @throws java.io.EOFException if this stream reaches the end before reading 2 bytes.
   * @throws java.io.IOException  if an I/O error occurs.
   * @see java.io.DataInput#readShort()
   */
  public int readShort() throws IOException {
    position += 2;
    return fDataInputStream.readShort();
  }

  /**
   * Reads and returns one <code>UNSIGNED SHORT</code> from the stream, represented by an int.
   * @throws java.io.EOFException  if this stream reaches the end before reading 2 bytes.
   * @throws java.io.IOException   if an I/O error occurs.
   * @see java.io.DataInput#readUnsignedShort()
   */
  public int readUnsignedShort() throws IOException {
    position += 2;
    return fDataInputStream.readUnsignedShort();
  }

  /**
   * Reads and returns one <code>INTEGER</code> from the stream.
   * @throws java.io.EOFException if this stream reaches the end before reading 4 bytes.
   * @throws java.io.IOException  if an I/O error occurs.
   * @see java.io.DataOutput#writeInt(int)
   * @see java.io.DataInput#readInt()
   */
  public int readInteger() throws IOException {
    position += 4;
    return fDataInputStream.readInt();
  }

  /**
   * Reads and returns one <code>UNSIGNED INTEGER</code> from the stream, represented by a long.
   * @throws java.io.EOFException if this stream reaches the end before reading 4 bytes.
   * @throws java.io.IOException  if an I/O error occurs.
   */
  public long readUnsignedInteger() throws IOException {
    position += 4;
    // readInt sign-extends to long, and the mask clears the upper 32 bits. For example, bytes FF
    // FF FF FE give -2 from readInt and 4294967294 after masking.
    return fDataInputStream.readInt() & 0xFFFFFFFFL;
  }

  /**
   * Reads and returns one <code>DOUBLE</code> from the stream.
   * @throws java.io.EOFException if this stream reaches the end before reading 8 bytes.
   * @throws java.io.IOException  if an I/O error occurs.
   * @see java.io.DataOutput#writeDouble(double)
   * @see java.io.DataInput#readDouble()
   */
  public double readDouble() throws IOException {
    position += 8;
    return fDataInputStream.readDouble();
  }

  /**
   * Reads <code>aLength</code> bytes from the stream and returns them as a trimmed string,
   * cut off at the first '\0' byte.
   * @param aLength the amount of characters to read from the stream.
   * @throws java.io.EOFException if this stream reaches the end before reading <code>aLength</code> bytes.
   * @throws java.io.IOException  if an I/O error occurs.
   */
  public String readString(int aLength) throws IOException {
    // A negative aLength throws NegativeArraySizeException. A zero aLength reads nothing and
    // returns an empty string.
    byte[] buffer = new byte[aLength];
    // read all characters
    fDataInputStream.readFully(buffer);
    // Advanced only after readFully returns, so a failed read leaves the counter unchanged.
    position += aLength;
    // get first bytes from buffer that are not '\0'
    int end = 0;
    // Everything from the first zero byte on is dropped, even non-zero bytes after it. The kept
    // bytes are decoded with the platform default charset and then trimmed.
    while (end < aLength && buffer[end] != 0) {
      end++;
    }
    return new String(buffer, 0, end).trim();
  }

  /**
   * Reads up to <code>aCount</code> bytes of data from the input
   * stream into an array of bytes.  An attempt is made to read as many as
   * <code>aCount</code> bytes, but a smaller number may be read, possibly zero.
   * The number of bytes actually read is returned as an integer
   * @param aBuffer   the buffer into which the data is read.
   * @param aOffset   the start offset of the data.
   * @param aCount    the maximum number of bytes read.
   * @return the total number of bytes read into the buffer, or -1 if there is no more data.
   * @throws IOException If the first byte cannot be read for any reason other than end of
   *                     file, or if the input stream has been closed, or if some other
   *                     I/O error occurs.
   * @exception NullPointerException If <code>aBuffer</code> is <code>null</code>.
   * @see java.io.InputStream#read(byte[], int, int)
   */
  public int read(byte[] aBuffer, int aOffset, int aCount) throws IOException {
    position += aCount;
    return fDataInputStream.read(aBuffer, aOffset, aCount);
  }

  /**
   * Skip to given offset in file. If offset is smaller than current position, an
   * exception is thrown.
   * @param aOffset the new position
   * @throws IOException when a problem occurs during reading.
   */
  public void skipTo(long aOffset) throws IOException {
    // A target behind the current position gives a negative distance, which skip rejects. A target
    // equal to the position skips nothing.
    skip(aOffset - position);
  }

  /**
   * Skip forward in file. It's not possible to skip backward.
   * @param aOffset the offset we want to skip
   * @throws IOException when a problem occurs during reading.
   */
  public void skip(long aOffset) throws IOException {
    // Rejecting negative values keeps position from ever moving backwards.
    if (aOffset < 0) {
      throw new IOException("Negative offset [" + aOffset + "]");
    }

    // The counter moves to the target before skipAll runs, so it already points past the skipped
    // bytes if skipAll throws.
    position += aOffset;

    TLcdInputStreamUtil.skipAll(fDataInputStream, aOffset);
  }

  public void close() throws IOException {
    fDataInputStream.close();
  }
}
