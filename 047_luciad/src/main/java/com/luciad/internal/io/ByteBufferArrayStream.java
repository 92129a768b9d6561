package com.luciad.internal.io;

import com.sun.media.jai.codec.SeekableStream;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Presents an array of byte buffers as one seekable stream, reading each buffer from index zero up
 * to its limit by absolute gets, so the buffers' own positions are never moved.
 */
public class ByteBufferArrayStream extends SeekableStream {

  private final ByteBuffer[] buffers;

  private int bufferIndex;
  /**
   * Absolute index into buffers[bufferIndex]; together with bufferIndex it forms the logical
   * stream position.
   */
  private int offset;

  /**
   * Constructs a new ByteBufferArrayStream instance.
   * 
   * @param buffers the byte buffers to read. Reading starts at index zero of
   * the first buffer and continues up to the limit of each buffer.
   */
  public ByteBufferArrayStream(ByteBuffer[] buffers) {
    checkBuffers(buffers);
    this.buffers = buffers;
    bufferIndex = 0;
    offset = 0;
  }

  /**
   * Checks whether the given ByteBuffer array is valid: - It should not be
   * null - It should not be empty - None of the contained ByteBuffers should
   * be null
   * 
   * @param buffers the ByteBuffer array to check.
   */
  private static void checkBuffers(ByteBuffer[] buffers) {
    if (buffers == null) {
      throw new IllegalArgumentException("Buffer array is null");
    }
    if (buffers.length == 0) {
      throw new IllegalArgumentException("Buffer array is empty");
    }
    for (int i = 0; i < buffers.length; i++) {
      if (buffers[i] == null) {
        throw new IllegalArgumentException("Null byte buffer in buffer array");
      }
    }
  }

  public int read() throws IOException {
    if (bufferIndex >= buffers.length) {
      return -1;
    }
    // Bytes are read only below the limit, so content past a buffer's limit is never part of the
    // stream.
    if (offset < buffers[bufferIndex].limit()) {
      return readUnsignedByte();
    }
    // Moves to the next buffer only once the current one is used up; after the last buffer
    // bufferIndex equals buffers.length, and later reads return -1 at once.
    bufferIndex++;
    if (bufferIndex < buffers.length) {
      offset = 0;
      // Reading again skips a zero-limit buffer, so no get is made on an empty buffer.
      return read();
    }
    return -1;
  }

  private int readUnsignedByte() {
    byte value = buffers[bufferIndex].get(offset);
    offset++;
    return value & 0xFF;
  }

  public int read(byte b[], int off, int len) throws IOException {
    if (b == null) {
      throw new NullPointerException();
    } else if (off < 0 || len < 0 || len > (b.length - off)) {
      throw new IndexOutOfBoundsException();
    } else if (len == 0) {
      return 0;
    }

    // The first byte is read on its own so that end of stream yields -1 rather than 0, as the
    // InputStream contract requires.
    int c = read();
    if (c == -1) {
      return -1;
    }
    b[off] = (byte) c;

    int i = 1;
    try {
      for (; i < len; i++) {
        c = read();
        if (c == -1) {
          break;
        }
        b[off + i] = (byte) c;
      }
    } catch (IOException ee) {
    }
    // The count of bytes stored, which may be less than len when the last buffer runs out.
    return i;
  }

  /**
   * Sums the limits of all earlier buffers plus the offset; for limits 10 and 5 with bufferIndex 1
   * and offset 2, the result is 12.
   */
  public long getFilePointer() throws IOException {
    int total = 0;
    for (int i = 0; i < bufferIndex; i++) {
      total += buffers[i].limit();
    }
    return total + offset;
  }

  public void seek(long position) throws IOException {
    int next = 0;
    int limit = 0;
    int bufferCount = 0;
    // The running limit is the end position of each buffer in turn; the loop stops at the first
    // buffer whose end is at or beyond the position.
    limit += buffers[next++].limit();
    while (position > limit) {
      limit += buffers[next++].limit();
      bufferCount++;
    }
    bufferIndex = bufferCount;
    // For limits 10 and 5, seek(12) stops with limit 15 and bufferIndex 1, so offset = 5 - 3 = 2.
    // A position equal to a buffer's end stays in that buffer with offset at its limit.
    offset = buffers[bufferIndex].limit() - (int) (limit - position);
  }

  public boolean canSeekBackwards() {
    return true;
  }
}
