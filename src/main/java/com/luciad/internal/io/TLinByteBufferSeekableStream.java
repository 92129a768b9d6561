/*
 * Serves the bytes of several byte buffers as one seekable input stream, mapping each stream
 * position to a buffer and an offset through the start position of each buffer.
 */
package com.luciad.internal.io;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * A seekable input stream over the bytes of a sequence of byte buffers, from the position to the
 * limit of each, read as one run of bytes. The buffers are not changed.
 */
public class TLinByteBufferSeekableStream extends InputStream implements ILinSeekableInputStream {

  /**
   * Slices of the given buffers, so index 0 of each slice is its buffer's position when the stream
   * was made.
   */
  private final ByteBuffer[] fBuffers;
  /**
   * Start position of each buffer in the combined stream: buffers with 3 and 5 remaining bytes
   * start at 0 and 3, for a length of 8.
   */
  private final long[] fStarts;
  private final long fLength;
  /**
   * May be beyond fLength after a seek; reads then report the end of the stream.
   */
  private long fPosition;
  /**
   * Starts at 0, so a reset without a previous mark returns to the beginning.
   */
  private long fMark;

  public TLinByteBufferSeekableStream(ByteBuffer[] aBuffers) {
    fBuffers = new ByteBuffer[aBuffers.length];
    fStarts = new long[aBuffers.length];
    long length = 0;
    for (int i = 0; i < aBuffers.length; i++) {
      // Slicing leaves the caller's buffers' position and limit untouched while fixing the bytes
      // this stream sees.
      fBuffers[i] = aBuffers[i].slice();
      fStarts[i] = length;
      length += fBuffers[i].remaining();
    }
    fLength = length;
  }

  @Override
  public int read() throws IOException {
    if (fPosition >= fLength) {
      return -1;
    }
    int index = bufferIndex(fPosition);
    // The mask turns the signed byte into 0 to 255, so a byte of value -1 is never mistaken for
    // the end of the stream.
    int value = fBuffers[index].get((int) (fPosition - fStarts[index])) & 0xFF;
    fPosition++;
    return value;
  }

  @Override
  public int read(byte[] aData, int aOffset, int aLength) throws IOException {
    // A request for zero bytes returns 0 even at the end, as the InputStream contract requires.
    if (aLength == 0) {
      return 0;
    }
    if (fPosition >= fLength) {
      return -1;
    }
    int read = 0;
    // A read can span buffers: from position 2 with 4 bytes asked over buffers of 3 and 5 bytes, 1
    // byte comes from the first buffer and 3 from the second.
    while (read < aLength && fPosition < fLength) {
      int index = bufferIndex(fPosition);
      int offsetInBuffer = (int) (fPosition - fStarts[index]);
      int count = Math.min(aLength - read, fBuffers[index].remaining() - offsetInBuffer);
      // The copy goes through a duplicate, so the shared buffer's position never changes and no
      // state other than fPosition moves.
      fBuffers[index].duplicate().position(offsetInBuffer).get(aData, aOffset + read, count);
      read += count;
      fPosition += count;
    }
    return read;
  }

  /**
   * The buffer that holds the byte at the given position, which is before the end.
   */
  private int bufferIndex(long aPosition) {
    // A linear scan from the first buffer; empty buffers are passed over because their range holds
    // no position, and the position must be below fLength or the scan runs past the array.
    int index = 0;
    while (aPosition >= fStarts[index] + fBuffers[index].remaining()) {
      index++;
    }
    return index;
  }

  @Override
  public long skip(long aCount) {
    // Clamped at both ends: a negative count skips nothing, and a count past the end skips only up
    // to fLength.
    long skipped = Math.max(0, Math.min(aCount, fLength - fPosition));
    fPosition += skipped;
    return skipped;
  }

  @Override
  public int available() {
    // Capped at Integer.MAX_VALUE because the length is a long but the result is an int.
    return (int) Math.min(Integer.MAX_VALUE, fLength - fPosition);
  }

  @Override
  public boolean markSupported() {
    return true;
  }

  @Override
  public synchronized void mark(int aReadLimit) {
    // The read limit is ignored because every position stays reachable.
    fMark = fPosition;
  }

  @Override
  public synchronized void reset() {
    fPosition = fMark;
  }

  @Override
  public long getStreamPosition() {
    return fPosition;
  }

  @Override
  public long length() {
    return fLength;
  }

  @Override
  public boolean canSeekBackwards() {
    return true;
  }

  @Override
  public void seek(long aPosition) throws IOException {
    // Only negative positions are refused; a position past the end is accepted and makes later
    // reads return -1.
    if (aPosition < 0) {
      throw new IOException("Cannot seek to " + aPosition);
    }
    fPosition = aPosition;
  }
}
