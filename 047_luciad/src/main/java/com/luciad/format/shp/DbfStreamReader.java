package com.luciad.format.shp;

import com.luciad.internal.io.CloseUtil;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.internal.io.StreamUtil;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * A DBF file reader.
 *
 * Supports both little-endian and big-endian read calls.
 */
class DbfStreamReader implements AutoCloseable {

  /**
   * Byte offset from the start of the stream; every read and skip advances it so seek can compute
   * a forward distance.
   */
  private int position;
  private InputStream stream;
  private final String fileName;
  private final ILcdInputStreamFactory streamFactory;

  final RecordSource owner;

  public DbfStreamReader( RecordSource aOwner, String aShpFileName, String aName, ILcdInputStreamFactory streamFactory ) throws IOException {
    this.owner = aOwner;
    this.stream = new BufferedInputStream(streamFactory.createInputStream( aShpFileName ));
    this.fileName = aShpFileName;
    this.streamFactory = streamFactory;
    this.position = 0;
  }

  /**
   * Little-endian: the first byte is the low one, so bytes 0x34 0x12 give 0x1234.
   */
  public final short readShortLE() throws IOException {
    int ch1 = this.readByte();
    int ch2 = this.readByte();
    // readByte returns -1 at end of stream, so OR-ing the two values is negative if either byte
    // was missing.
    if ((ch2 | ch1) < 0) {
      throw new EOFException();
    } 
    // The cast keeps only 16 bits, so 0xFF 0xFF becomes -1.
    return (short)((ch2 << 8) + ((ch1) << 0));
  }

  public final int readUnsignedShortLE() throws IOException {
    int ch1 = this.readByte();
    int ch2 = this.readByte();
    if ((ch2 | ch1) < 0) {
      throw new EOFException();
    } 
    // Unlike readShortLE there is no cast, so 0xFF 0xFF gives 65535.
    return ((ch2 << 8) + ((ch1) << 0));
  }

  public final int readIntLE() throws IOException {
    int ch1 = this.readByte();
    int ch2 = this.readByte();
    int ch3 = this.readByte();
    int ch4 = this.readByte();
    if ((ch4 | ch3 | ch2 | ch1) < 0) {
      throw new EOFException();
    } 
    return ((ch4 << 24)
            + (ch3 << 16)
            + (ch2 << 8)
            + ((ch1) << 0));
  }

  /**
   * Stops at end of stream, at byte 26 or at byte 0; the terminating byte is consumed and is not
   * part of the result.
   */
  public final String readString() throws IOException {
    StringBuilder lReturnValue = new StringBuilder();
    int ch;
    while( (ch = readByte()) != -1 && ch != (int)26 && ch != (int)0) {
      // Each byte becomes one char in the range 0-255, and textCodec then turns that raw text into
      // the final string.
      lReturnValue.append((char) ch);
    }
    return owner.textCodec.decode( lReturnValue.toString() );
  }

  /**
   * Returns the next int from the stream, suitable for big-endian streams.
   *
   * @return the int
   *
   * @throws java.io.IOException
   */
  public int readInt() throws IOException {
    int lB1 = stream.read();
    int lB2 = stream.read();
    int lB3 = stream.read();
    int lB4 = stream.read();
    // Throws a plain IOException rather than EOFException when the stream ends early, and position
    // is left unchanged.
    if( (lB1 | lB2 | lB3 | lB4) < 0) {
      throw new IOException();
    }
    position += 4;
    // Big-endian: bytes 0x00 0x00 0x01 0x02 give 258.
    return ((lB1 << 24) + (lB2 << 16) + (lB3 << 8) + (lB4 << 0));
  }

  public void skipBytes(int n) throws IOException {
    StreamUtil.skipFully( stream, n );
    position += n;
  }


  /**
   * Returns the next unsigned short from the stream.
   *
   * @return the unsigned short
   *
   * @throws java.io.IOException
   */
  public int readUnsignedShort() throws IOException {
    int lB1 = stream.read();
    int lB2 = stream.read();
    if( (lB1 | lB2) < 0) {
      throw new IOException();
    }
    position += 2;
    return ((lB1 << 8) + (lB2 << 0));
  }
  
  /**
   * Read the next byte, throws an exception if there is nothing more.
   *
   * @return the read byte.
   */
  public int readUnsignedByte() throws IOException {
    int ret = stream.read();
    if (ret >= 0) {
      position++;
      return ret;
    } else {
      throw new IOException();
    }
  }

  /**
   * Read a single byte.
   *
   * @return the byte or -1 if there is nothing more.
   *
   * @throws java.io.IOException
   */
  public int readByte() throws IOException {
    // Position is advanced even when -1 is returned, so after end of stream it no longer matches
    // the bytes actually read.
    int ret = stream.read();
    position++;
    return ret;
  }

  public void readFully(byte[] b) throws IOException {
    StreamUtil.readFully( stream, b );
    position += b.length;
  }

  /**
   * Fully read the specified number of bytes starting at the offset (zero in this case) into the buffer.
   *
   *
   * @param b the buffer to read into.
   * @param n the number of bytes to read.
   *
   * @throws java.io.IOException if this is not possible.
   */
  public void readBytes(byte[] b, int n) throws IOException {
    StreamUtil.readFully( stream, b, 0, n );
    position += n;
  }

  /**
   * Force the reader to the specified position in the stream.
   *
   * @param headerLen the offset of the next read.
   *
   * @throws java.io.IOException
   */
  public void seek(int headerLen) throws IOException {
    // A backward target reopens the stream and skips forward again from zero.
    if( headerLen - position < 0) {
      stream.close();
      stream = new BufferedInputStream(streamFactory.createInputStream( fileName ));
      // Position is zeroed first, so the skip that follows covers the full headerLen bytes.
      position = 0;
      skipBytes(headerLen - position);
    }
    else {
      skipBytes(headerLen - position);
    }
  }

  @Override
  public void close() {
    // The field holds whatever closeQuietly returns, so close can be called more than once.
    stream = CloseUtil.closeQuietly(stream);
  }
}
