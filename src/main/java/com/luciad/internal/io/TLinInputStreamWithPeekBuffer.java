package com.luciad.internal.io;

import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * <p>Wrapper that allows for a limited number of {@link #reset() resets} of the input stream.
 * If the reset turns out to be unnecessary, for the largest part of the stream no speed penalty will be incurred.</p>
 */
public class TLinInputStreamWithPeekBuffer extends InputStream {

  private final InputStream fStream;

  /**
   * Holds the first bytes of the stream so they can be replayed after a reset; index i is stream
   * byte i.
   */
  private byte[] buffer;
  private long fPosition;
  /**
   * Number of bytes taken from the wrapped stream by read(); fPosition below this means the next
   * byte is replayed from the buffer.
   */
  private long bufferedLength;
  private boolean growing = true;
  private long markPosition = 0;

  public TLinInputStreamWithPeekBuffer(InputStream aStream) {
    this(aStream, 10240);
  }

  public TLinInputStreamWithPeekBuffer(InputStream aStream, int aSize) {
    fStream = aStream;
    buffer = new byte[aSize];
  }

  @Override
  public int read() throws IOException {
    final int result;
    // Only at the edge of what has been fetched is a new byte pulled from the wrapped stream; it
    // is stored if it still fits the buffer.
    if (fPosition == bufferedLength) {
      result = fStream.read(); // Position only incremented if there is more to read
      if (result != -1) {
        bufferedLength++;
        if (fPosition < buffer.length) {
          buffer[(int) fPosition] = (byte) result;
        }
      }
    } else {
      result = buffer[(int) fPosition] & 0xFF;
    }

    if (result != -1) {
      fPosition++;
    }

    // While growing, the buffer is kept one step ahead of the position so all bytes read stay
    // replayable. Example: 10240 grows to 15360 on reaching position 10240.
    if (growing && fPosition >= buffer.length) {
      // When still growing, this happens in the unlikely case of a rather small peek buffer
      // and when a large portion of the stream has already been read;
      byte[] old = buffer;
      buffer = new byte[(int) (old.length * 1.5)];
      System.arraycopy(old, 0, buffer, 0, old.length);
      if (buffer.length > 1024 * 1024) {
        TLcdLoggerFactory.getLogger(TLinInputStreamWithPeekBuffer.class).warn("Suboptimal use of peek buffer.");
      }
    }

    return result;
  }

  /**
   * Reset the position to the point in the stream where the last {@code mark} was done, or the beginning of the stream
   * @throws IOException if the stream could not be reset, which can only happen when the buffer is full and bytes have been discarded
   */
  public void resetPositionAndStopGrowing() throws IOException {
    // Once the position is past the buffer, bytes have been read without being stored, so the mark
    // can no longer be returned to.
    if (fPosition > buffer.length) {
      throw new IOException("Stream cannot be reset; buffer not large enough");
    }
    fPosition = markPosition;
    growing = false;
  }

  @Override
  public int read(byte[] b) throws IOException {
    return read(b, 0, b.length);
  }

  public int read(byte[] aBytes, int aOff, int aLen) throws IOException {
    // Past the buffer no replay is possible, so bulk reads go straight to the wrapped stream.
    // Inside it, InputStream.read goes byte by byte through read() so the buffer is filled.
    if (fPosition >= buffer.length) {
      int read = fStream.read(aBytes, aOff, aLen);
      if (read > 0) {
        fPosition += read;
        bufferedLength += read;
      }
      return read;
    } else {
      return super.read(aBytes, aOff, aLen);
    }
  }

  @Override
  public long skip(long n) throws IOException {
    if (fPosition >= buffer.length) {
      long skip = fStream.skip(n);
      fPosition += skip;
      bufferedLength += skip;
      return skip;
    } else {
      return super.skip(n);
    }
  }

  public void close() throws IOException {
    fStream.close();
  }

  /**
   * Peek limit can be safely ignored, as the input stream already has a large enough buffer.
   */
  @Override
  public synchronized void mark(int ignored) {
    if (!markSupported()) {
      throw new IllegalArgumentException("mark is only supported in the beginning of the stream");
    }
    // The mark is placed one byte before the current position, or at 0 at the start.
    markPosition = fPosition > 0 ? fPosition - 1 : 0;
  }

  /**
   * Reset the position to the point in the stream where the last {@code mark} was done, or the beginning of the stream
   * @throws IOException if the stream could not be reset, which can only happen when the buffer is full and bytes have been discarded
   */
  @Override
  public synchronized void reset() throws IOException {
    resetPositionAndStopGrowing();
  }

  @Override
  public boolean markSupported() {
    // Marking is only supported when stream is fully in peek buffer
    return bufferedLength < buffer.length;
  }
}
