package com.luciad.internal.io;

import com.luciad.util.logging.LoggerFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * An InputStream wrapper that allows you to go back to a mark (only in the beginning of the stream).
 */
public class PeekableInputStream extends InputStream {

  /**
   * Reads go through this buffer until the mark is reset, so the start of the stream can be read
   * again.
   */
  private final InputStream source;
  private byte[] buffer;
  /**
   * position is the logical reader position; it trails sourcePosition only while replaying bytes
   * from the buffer.
   */
  private long position;
  /**
   * Position in source stream, used for keeping track of when 'this' is the only reader on the source.
   */
  private long sourcePosition;
  private boolean bufferingEnabled = true;
  private long markPosition = 0;

  /**
   * Constructor.
   *
   * @param aSource a Stream to wrap
   */
  public PeekableInputStream(InputStream aSource) {
    this(aSource, 10240);
  }

  /**
   * Constructor that specifies a buffer size.
   * <p/>
   * If during buffering a larger size is reached, it will be increased.
   *
   * @param aSource    a Stream to wrap
   * @param aBufferLen initial buffer size
   */
  public PeekableInputStream(InputStream aSource, int aBufferLen) {
    source = aSource;
    buffer = new byte[aBufferLen];
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int read() throws IOException {
    int c;
    if (position == sourcePosition) {
      c = source.read();
      if (c != -1) {
        sourcePosition++;
        // Only bytes at indexes within the buffer are stored; beyond that the byte is passed on
        // without being kept.
        if (position < buffer.length) {
          buffer[(int) position] = (byte) c;
        }
      }
    } else {
      c = buffer[(int) position] & 0xFF;
    }
    if (c != -1) {
      position++;
    }
    // The buffer grows by half each time while buffering is on; for example 10240 bytes grows to
    // 15360. After a reset, growth stops.
    if (bufferingEnabled && position >= buffer.length) {
      byte[] oldBuffer = buffer;
      buffer = new byte[(int) (1.5 * oldBuffer.length)];
      System.arraycopy(oldBuffer, 0, buffer, 0, oldBuffer.length);
      if (buffer.length > 1048576) {
        LoggerFactory.getLogger(PeekableInputStream.class).warn("Suboptimal use of peek buffer.");
      }
    }
    return c;
  }

  /**
   * Resets the position for reading back to the previous mark (only in the beginning of the stream).
   * <p/>
   * Throws an {@link IOException} if the buffer needed for rewinding is not filled since otherwise the stream cannot be reset (this is a difference from the Java {@link
   * InputStream} implementation).
   *
   * @throws IOException is thrown if the mark cannot be reset.
   */
  public void resetToMark() throws IOException {
    // A reset is only possible while every byte read so far is still in the buffer.
    if (position > buffer.length) {
      throw new IOException("Stream cannot be reset; buffer not large enough");
    } else {
      position = markPosition;
      // Once reset, the buffer stops growing, so the only rewind possible is back to the start.
      bufferingEnabled = false;
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int read(byte[] b) throws IOException {
    return read(b, 0, b.length);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int read(byte[] b, int off, int len) throws IOException {
    // Past the buffer, bulk reads go straight to the source. position is advanced by the number of
    // bytes read.
    if (position >= buffer.length) {
      int read = source.read(b, off, len);
      if (read > 0) {
        position += read;
        sourcePosition += read;
      }
      return read;
    } else {
      // Inside the buffer, the superclass reads byte by byte through read(), which keeps the
      // buffer up to date.
      return super.read(b, off, len);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public long skip(long n) throws IOException {
    if (position >= buffer.length) {
      long skipped = source.skip(n);
      position += skipped;
      sourcePosition += skipped;
      return skipped;
    } else {
      return super.skip(n);
    }
  }

  /**
   * Closes source stream
   */
  @Override
  public void close() throws IOException {
    source.close();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public synchronized void mark(int readlimit) {
    if (!markSupported()) {
      throw new IllegalArgumentException("mark is only supported in the beginning of the stream");
    }
    // The mark is set one byte before the current position, that is, on the last byte read.
    this.markPosition = position > 0 ? position - 1 : 0;
  }

  /**
   * Resets the position for reading back to the last mark (previous to the last call to {@link #read} or to {@link #mark} in case the second method was called after the
   * first one).
   * <p/>
   * Throws an {@link IOException} if the buffer needed for rewinding is not filled - use {@link #resetToMark()} to prevent repositioning a larger lookahead than buffered.
   *
   * @throws IOException is thrown if the mark cannot be reset.
   */
  @Override
  public synchronized void reset() throws IOException {
    resetToMark();
  }

  /**
   * True as long as less data has been drained from the wrapped InputStream than fits in the buffer
   */
  @Override
  public boolean markSupported() {
    // Becomes false for good once the source has been read past the buffer size.
    return sourcePosition < buffer.length;
  }
}
