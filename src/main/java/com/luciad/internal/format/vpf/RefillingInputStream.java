package com.luciad.internal.format.vpf;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Input stream that reads from a source stream through a buffer that is refilled when exhausted.
 *
 */
final class RefillingInputStream extends InputStream {

  /**
   * Reads aSource into a caller-supplied buffer. Callers read bytes straight from the buffer at
   * offsets returned by reserve.
   */
  private InputStream source;
  private byte[] buffer;
  private int bufferLength;

  /**
   * position keeps the location in the buffer
   * where the next read would take place.
   */
  private int position;
  /**
   * limit counts the valid bytes in the buffer. A value below bufferLength means the source has
   * ended.
   */
  private int limit = 0;

  public RefillingInputStream(InputStream aSource, byte[] aData) throws IOException {
    this.source = aSource;
    this.buffer = aData;
    // Setting position to the length makes compact treat the buffer as empty and fill it
    // completely.
    position = this.buffer.length;
    bufferLength = this.buffer.length;
    compact();
  }

  /**
   * Unread bytes move into aData, which must be large enough to hold them or arraycopy throws.
   */
  public void setBuffer(byte[] aData) throws IOException {
    // check how many bytes still in the buffer, copy them into the new buffer
    int lDataLeft = limit - position;
    if (lDataLeft > 0) {
      System.arraycopy(buffer, position, aData, 0, lDataLeft);
    }
    buffer = aData;
    bufferLength = buffer.length;
    position = 0;
    limit = fill(lDataLeft);
  }

  /**
   * Reserves the specified number of bytes to read from this stream
   * and returns the position in the underlying buffer where the reserved block starts.
   * This method ensures that the reserved bytes are fully available for reading
   * until at least the next call to this method. More bytes can be available
   * for reading before the next call but not necessarily. If enough bytes are available to fulfill
   * this request, this method will succeed; otherwise the method will throw an exception, or return -1
   * if the request is larger than the buffer. It is
   * not allowed to close this stream before reading all reserved bytes.
   *
   * @param aBytesToReserve the number of bytes to reserve.
   * @return the start of the reserved block in the underlying buffer.
   * @throws IOException when the end has been reached before the specified number of bytes has been reserved
   */
  public final int reserve(int aBytesToReserve) throws IOException {
    int begin = position;
    int end = begin + aBytesToReserve;

    // Fast path: the block is already in the buffer.
    if (end <= limit) {
      position = end;
      return begin;
    }

    // none left, need more
    if (limit < bufferLength) {
      // no more data at the other end
      throw new EOFException();
    }

    // Compacting cannot satisfy a block larger than the whole buffer, so the method returns -1
    // instead of throwing.
    if (aBytesToReserve > buffer.length) {
      return -1;
    }

    // Compact, refill
    compact();
    // Compaction moved the unread bytes to index 0, so the reserved block starts there.
    if (aBytesToReserve <= limit) {
      // the reserved block now starts at the beginning of the buffer
      position = aBytesToReserve;
      return 0;
    }
    // no more to read,
    throw new EOFException();
  }

  /**
   * <p>Peek at the next byte, return it without incrementing the read pointer inside the file</p>
   *
   * @return the next read byte, if exists
   * @throws IOException if there are no more bytes, or another problem occurs
   */
  public int peekByte() throws IOException {
    if (position < limit) {
      return buffer[position];
    }

    // none left, need more
    if (limit < bufferLength) {
      // no more data at the other end
      throw new EOFException();
    }

    // compact
    compact();
    if (position < limit) {
      return buffer[position];
    }
    // no more to read,
    throw new EOFException();
  }

  @Override
  public int read() throws IOException {
    // At end of input reserve throws EOFException, so this method never returns -1.
    int i = reserve(1);
    return buffer[i] & 0xFF;
  }

  @Override
  public int available() throws IOException {
    if (position < limit) {
      return limit - position;
    }

    // The source has ended and the buffer is consumed, so no refill is attempted.
    if (limit < bufferLength) {
      return 0;
    }

    // Compact, refill
    compact();
    if (!(position < limit)) {
      return 0;
    }
    return limit - position;
  }

  /**
   * Skips <code>n</code> bytes of input from the input stream and
   * returns the number skipped.
   *
   * @param n the number of bytes to be skipped.
   * @return n
   */
  public long skip(long n) throws IOException {
    // Fewer than n remaining bytes makes reserve throw EOFException.
    long lLeft = n;
    while (lLeft > buffer.length) {
      reserve(buffer.length);
      lLeft -= buffer.length;
    }
    reserve((int) lLeft);
    return n;
  }

  @Override
  public void close() throws IOException {
    source.close();
    buffer = null;
  }

  /**
   * Moves the unread bytes to the start of the buffer
   * and reads more bytes to fill the rest of the buffer.
   */
  private void compact() throws IOException {
    // Unread bytes are moved to the front. Example: with a 10000-byte buffer and position 9990, 10
    // bytes move and filling starts at index 10.
    int lStart = bufferLength - position;
    if (lStart > 0) {
      System.arraycopy(buffer, position, buffer, 0, lStart);
    }
    position = 0;

    limit = fill(lStart);
  }

  /**
   * Fills the buffer from aOffset up to its length.
   *
   * @param aOffset must be between 0 and the buffer length
   * @return the number of valid bytes in the buffer
   */
  private int fill(int aOffset) throws IOException {
    int i;
    // Reads repeat until the buffer is full or the source ends. A partial read does not mean the
    // end.
    for (i = aOffset; i < bufferLength; ) {
      int nr = source.read(buffer, i, bufferLength - i);
      if (nr == -1) {
        return i; // end of input
      }
      i += nr;
    }
    return i;
  }

}
