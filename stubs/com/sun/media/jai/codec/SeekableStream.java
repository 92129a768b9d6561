/*
 * Stand-in for the Java Advanced Imaging codec package (com.sun.media.jai.codec, not served by
 * Maven Central): does the work with java.io and javax.imageio.
 */
package com.sun.media.jai.codec;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * An input stream that can go to a position, and reads Java's big endian primitive values.
 */
public abstract class SeekableStream extends InputStream implements DataInput {

  private long markPosition = -1;

  /**
   * A seekable stream over the given stream. If it must be able to go back, what has been read
   * is kept in memory.
   */
  public static SeekableStream wrapInputStream(InputStream aStream, boolean aCanSeekBackwards) {
    // A stream that must go back is always cached in memory here. The JAI method first tries a
    // cache in a temporary file and uses memory only if that fails.
    if (aStream instanceof SeekableStream seekable && (!aCanSeekBackwards || seekable.canSeekBackwards())) {
      return seekable;
    }
    return aCanSeekBackwards ? new MemoryCacheSeekableStream(aStream) : new ForwardSeekableStream(aStream);
  }

  public boolean canSeekBackwards() {
    return false;
  }

  public abstract long getFilePointer() throws IOException;

  public abstract void seek(long aPosition) throws IOException;

  @Override
  public abstract int read() throws IOException;

  @Override
  public synchronized void mark(int aReadLimit) {
    try {
      markPosition = getFilePointer();
    } catch (IOException e) {
      markPosition = -1;
    }
  }

  @Override
  public synchronized void reset() throws IOException {
    if (markPosition == -1) {
      throw new IOException("No mark set");
    }
    seek(markPosition);
  }

  @Override
  public boolean markSupported() {
    return canSeekBackwards();
  }

  @Override
  public final void readFully(byte[] aBuffer) throws IOException {
    readFully(aBuffer, 0, aBuffer.length);
  }

  @Override
  public final void readFully(byte[] aBuffer, int aOffset, int aLength) throws IOException {
    int done = 0;
    while (done < aLength) {
      int count = read(aBuffer, aOffset + done, aLength - done);
      if (count < 0) {
        throw new EOFException();
      }
      done += count;
    }
  }

  @Override
  public int skipBytes(int aCount) throws IOException {
    if (aCount <= 0) {
      return 0;
    }
    return (int) skip(aCount);
  }

  private int readByteOrFail() throws IOException {
    int value = read();
    if (value < 0) {
      throw new EOFException();
    }
    return value;
  }

  @Override
  public final boolean readBoolean() throws IOException {
    return readByteOrFail() != 0;
  }

  @Override
  public final byte readByte() throws IOException {
    return (byte) readByteOrFail();
  }

  @Override
  public final int readUnsignedByte() throws IOException {
    return readByteOrFail();
  }

  @Override
  public final short readShort() throws IOException {
    return (short) readUnsignedShort();
  }

  @Override
  public final int readUnsignedShort() throws IOException {
    return (readByteOrFail() << 8) | readByteOrFail();
  }

  @Override
  public final char readChar() throws IOException {
    return (char) readUnsignedShort();
  }

  @Override
  public final int readInt() throws IOException {
    return (readUnsignedShort() << 16) | readUnsignedShort();
  }

  @Override
  public final long readLong() throws IOException {
    return ((long) readInt() << 32) | (readInt() & 0xffffffffL);
  }

  @Override
  public final float readFloat() throws IOException {
    return Float.intBitsToFloat(readInt());
  }

  @Override
  public final double readDouble() throws IOException {
    return Double.longBitsToDouble(readLong());
  }

  @Override
  public final String readLine() throws IOException {
    ByteArrayOutputStream line = new ByteArrayOutputStream();
    int value = read();
    if (value < 0) {
      return null;
    }
    while (value >= 0 && value != '\n') {
      if (value != '\r') {
        line.write(value);
      }
      value = read();
    }
    return line.toString(StandardCharsets.ISO_8859_1);
  }

  /**
   * The JAI class also has little endian readers such as readShortLE and readIntLE, which this
   * class lacks.
   */
  @Override
  public final String readUTF() throws IOException {
    return DataInputStream.readUTF(this);
  }
}
