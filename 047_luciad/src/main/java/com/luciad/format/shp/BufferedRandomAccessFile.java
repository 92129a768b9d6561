/*
 * Reads a file through one fixed-size window that covers offsets [bufferStart, bufferEnd), with
 * position as the logical read offset. Reads copy bytes from the window. When position leaves the
 * window, seek calls fillBuffer to reread the window starting at that offset, and a refill that
 * gets no bytes sets atEof. The typed DataInput readers build each value from single-byte reads,
 * in the order set by bigEndian, which starts false and so means little-endian.
 */
package com.luciad.format.shp;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.RandomAccessFile;

import com.luciad.internal.io.StreamUtil;

public class BufferedRandomAccessFile implements DataInput, AutoCloseable {

  public static final int BIG_ENDIAN = 0;

  public static final int LITTLE_ENDIAN = 1;

  private String fileName;
  private RandomAccessFile file;
  long position;
  private byte[] buffer;
  private long bufferStart;
  private long bufferEnd;
  private int bufferLength;
  private boolean atEof;
  boolean bigEndian;

  public BufferedRandomAccessFile(String fileName, int bufferSize) throws IOException {
    this.fileName = fileName;
    this.file = new RandomAccessFile(this.fileName, "r");
    this.bufferStart = 0;
    bufferEnd = 0L;
    bufferLength = 0;
    position = 0L;
    this.buffer = new byte[bufferSize];
    this.atEof = false;
  }

  @Override
  public void close() {
    file = StreamUtil.closeQuietly(file);
  }

  /**
   * An empty window, as on a fresh reader, reports every offset as outside.
   */
  public boolean isOutsideBuffer(long newPosition) throws IOException {
    return newPosition < bufferStart || newPosition >= bufferEnd;
  }

  /**
   * Inside the window only position moves; any other offset, backwards or past the end, rereads
   * the window starting at pos.
   */
  public void seek(long pos) throws IOException {
    if (pos < bufferStart || pos >= bufferEnd) {
      fillBuffer(pos);
    } else {
      this.position = pos;
    }
  }

  /**
   * A read result of zero or -1, at or past the end of the file, leaves an empty window with atEof
   * set.
   */
  private void fillBuffer(long startPosition) throws IOException {
    bufferStart = startPosition;
    position = bufferStart;
    bufferLength = readFromFile(bufferStart, buffer, 0, buffer.length);
    if (bufferLength <= 0) {
      atEof = true;
      bufferLength = 0;
    } else {
      atEof = false;
    }
    bufferEnd = bufferStart + bufferLength;
  }

  public long length() throws IOException {
    long fileLength = file.length();
    return fileLength < bufferEnd ? bufferEnd : fileLength;
  }

  /**
   * Negative values are ignored; 0 selects big-endian and any other value selects little-endian.
   */
  public void setByteOrder(int byteOrder) {
    if (byteOrder < 0) {
      return;
    }
    this.bigEndian = byteOrder == 0;
  }

  /**
   * At bufferEnd without atEof, seek refills from position, and the retry then returns either a
   * byte or -1.
   */
  public int read() throws IOException {
    if (position < bufferEnd) {
      int N = buffer[(int) (position - bufferStart)] & 0xFF;
      position += 1L;
      return N;
    } else if (atEof) {
      return -1;
    } else {
      seek(position);
      return read();
    }
  }

  /**
   * Returns at most two chunks: the rest of the window, then either a direct file read or one
   * refilled window. With an 8192-byte buffer and 100 bytes left, len 5000 copies 100 and then
   * 4900 from the refill. Len 10000 copies 100 and reads 9900 straight into b, which leaves
   * position past bufferEnd.
   */
  private int readBuffered(byte[] b, int off, int len) throws IOException {
    if (atEof) {
      return -1;
    }
    int beschikbaar = (int) (bufferEnd - position);
    if (beschikbaar < 1) {
      seek(position);
      return readBuffered(b, off, len);
    }
    int bytesRead = beschikbaar >= len ? len : beschikbaar;
    System.arraycopy(buffer, (int) (position - bufferStart), b, off, bytesRead);
    position += bytesRead;
    if (bytesRead < len) {
      int extraRead;
      if (len - bytesRead > buffer.length) {
        extraRead = readFromFile(position, b, off + bytesRead, len - bytesRead);
      } else {
        seek(position);
        if (!atEof) {
          extraRead = len - bytesRead > bufferLength ? bufferLength : len - bytesRead;
          System.arraycopy(buffer, 0, b, off + bytesRead, extraRead);
        } else {
          extraRead = -1;
        }
      }
      if (extraRead > 0) {
        position += extraRead;
        bytesRead += extraRead;
      }
    }
    return bytesRead;
  }

  private int readFromFile(long pos, byte[] b, int off, int len) throws IOException {
    file.seek(pos);
    return file.read(b, off, len);
  }

  public int read(byte[] b, int off, int len) throws IOException {
    return readBuffered(b, off, len);
  }

  public int read(byte[] b) throws IOException {
    return readBuffered(b, 0, b.length);
  }


  public byte[] readBytes(int numBytes) throws IOException {
    byte[] result = new byte[numBytes];
    readFully(result);
    return result;
  }

  @Override
  public final void readFully(byte[] b) throws IOException {
    readFully(b, 0, b.length);
  }

  @Override
  public final void readFully(byte[] b, int off, int len) throws IOException {
    int seen;
    for (int n = 0; n < len; n += seen) {
      seen = read(b, off + n, len - n);
      if (seen < 0) {
        throw new EOFException();
      }
    }
  }

  /**
   * Moves position through seek, backwards for negative n or past the end of the file, and always
   * reports n.
   */
  @Override
  public int skipBytes(int n) throws IOException {
    seek(position + n);
    return n;
  }

  @Override
  public final boolean readBoolean() throws IOException {
    int ch = this.read();
    if (ch < 0) {
      throw new EOFException();
    }
    return (ch != 0);
  }

  @Override
  public final byte readByte() throws IOException {
    int ch = this.read();
    if (ch < 0) {
      throw new EOFException();
    }
    return (byte) (ch);
  }

  @Override
  public final int readUnsignedByte() throws IOException {
    int ch = this.read();
    if (ch < 0) {
      throw new EOFException();
    }
    return ch;
  }

  /**
   * ORing both results is negative only if one of them is -1. Little-endian example: bytes 0x34
   * 0x12 give 0x1234.
   */
  @Override
  public final short readShort() throws IOException {
    int ch1 = this.read();
    int ch2 = this.read();
    if ((ch1 | ch2) < 0) {
      throw new EOFException();
    }
    if (bigEndian) {
      return (short) ((ch1 << 8) + (ch2));
    } else {
      return (short) ((ch2 << 8) + (ch1));
    }
  }

  @Override
  public final int readUnsignedShort() throws IOException {
    int ch1 = this.read();
    int ch2 = this.read();
    if ((ch1 | ch2) < 0) {
      throw new EOFException();
    }
    if (bigEndian) {
      return ((ch1 << 8) + (ch2));
    } else {
      return ((ch2 << 8) + (ch1));
    }
  }

  @Override
  public final char readChar() throws IOException {
    int ch1 = this.read();
    int ch2 = this.read();
    if ((ch1 | ch2) < 0) {
      throw new EOFException();
    }
    if (bigEndian) {
      return (char) ((ch1 << 8) + (ch2));
    } else {
      return (char) ((ch2 << 8) + (ch1));
    }
  }

  @Override
  public final int readInt() throws IOException {
    int ch1 = this.read();
    int ch2 = this.read();
    int ch3 = this.read();
    int ch4 = this.read();
    if ((ch1 | ch2 | ch3 | ch4) < 0) {
      throw new EOFException();
    }
    if (bigEndian) {
      return ((ch1 << 24) + (ch2 << 16) + (ch3 << 8) + (ch4));
    } else {
      return ((ch4 << 24) + (ch3 << 16) + (ch2 << 8) + (ch1));
    }
  }

  /**
   * Operands are evaluated left to right, so the first int read is the high word in big-endian
   * order and the low word in little-endian order.
   */
  @Override
  public final long readLong() throws IOException {
    if (bigEndian) {
      return ((long) (readInt()) << 32) + (readInt() & 0xFFFFFFFFL);
    } else {
      return ((readInt() & 0xFFFFFFFFL)) + ((long) (readInt()) << 32);
    }
  }

  @Override
  public final float readFloat() throws IOException {
    return Float.intBitsToFloat(readInt());
  }

  @Override
  public final double readDouble() throws IOException {
    return Double.longBitsToDouble(readLong());
  }

  /**
   * Each byte becomes one char with no charset decoding. '\n' ends the line and is dropped, '\r'
   * is kept, and null means the end of the file came before any byte.
   */
  @Override
  public final String readLine() throws IOException {
    StringBuilder input = new StringBuilder();
    int character;
    while (((character = read()) != -1) && (character != '\n')) {
      input.append((char) character);
    }
    if ((character == -1) && (input.length() == 0)) {
      return null;
    }
    return input.toString();
  }

  /**
   * DataInputStream.readUTF takes its two-byte length from this class's readUnsignedShort, so the
   * length follows the current byte order.
   */
  @Override
  public final String readUTF() throws IOException {
    return DataInputStream.readUTF(this);
  }
}
