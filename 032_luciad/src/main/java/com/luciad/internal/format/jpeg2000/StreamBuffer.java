package com.luciad.internal.format.jpeg2000;

import java.io.IOException;
import java.nio.ByteBuffer;

import com.luciad.internal.io.source.SourceGroup;

/**
 * Represents the buffer that is used when data are fetched from
 * a stream source.
 */
class StreamBuffer {

  final SourceGroup reader;

  // Current file base name
  String fileName;
  // The mime type
  String mimeType;
  // The profile to identify the resource
  String profile;

  // Buffer size (this is like a page size)
  private int minBufferSize = 2048;
  int bufferSize;

  // The offset at which the oldest byte is fetched from stream, or -1 if none available
  long startOffset = -1;

  // The latest offset + 1 fetched from stream, or -1 is none available
  long endOffset = -1;

  // Keeps track of which range we have fetched so far
  final RangeTracker rangeTracker = new RangeTracker();

  // The stream buffer
  private ByteBuffer byteBuffer;

  // Tells if the buffer is still valid or not
  private boolean valid = true;

  // Statistics variables
  private long bytesRead = 0; // The total number of bytes read

  /**
   * Instantiates a stream data buffer
   *
   * @param fileName File name (base name)
   * @param mimeType File mime type
   * @param profile  The profile of the resource
   * @param bufferSize Buffer size in bytes
   * @param reader    The file source group
   */
  StreamBuffer(String fileName, String mimeType, String profile, int bufferSize, SourceGroup reader) {
    this.fileName = fileName;
    this.mimeType = mimeType;
    this.profile = profile;
    this.bufferSize = bufferSize;
    this.reader = reader;
  }

  /**
   * Creates a byte buffer of the given length to transfer data from the server
   * @param length Buffer length
   * @return A ByteBuffer
   */
  public ByteBuffer getBuffer(int length) {
    // The backing array only ever grows, doubling from its old capacity or jumping to the
    // requested length, whichever is larger; the first allocation is at least 1024 bytes.
    if ((byteBuffer == null) || (byteBuffer.capacity() < length)) {
      int bufferLength = Math.max(length, 1024);
      if (byteBuffer != null) {
        bufferLength = Math.max(byteBuffer.capacity()*2, length);
      }
      byteBuffer = ByteBuffer.allocate(bufferLength);
    }
    // A duplicate shares the backing bytes but has its own position and limit, so callers cannot
    // move this buffer's markers; for example, a request of 300 gets limit 300 on a 1024-byte
    // array.
    ByteBuffer duplicate = byteBuffer.duplicate();
    duplicate.limit(length);
    return duplicate;
  }

  public void growBufferTo(int length) throws IOException {
    // Lengths must fall in 1..1048576; the minimum only rises, and the page size is lifted to at
    // least that minimum.
    if ((length > 0) && (length <= 1024*1024)) {
      minBufferSize = Math.max(minBufferSize, length);
      bufferSize = Math.max(bufferSize, minBufferSize);
    } else {
      throw new IOException("Requested invalid length: " + length);
    }
  }

  public void expandBuffer(int length) throws IOException {
    if (length < 0) {
      throw new IOException("Requested invalid length: " + length);
    } else if (length > bufferSize) {
      // One step grows the page size to at most double and never past 1 MiB; for example, 3000
      // requested with size 1000 gives 2000. Lengths not above the current size change nothing.
      length = Math.min(length, bufferSize * 2);
      length = Math.min(length, 1024*1024);
      bufferSize = length;
    }
  }

  public void shrinkBuffer(int length) throws IOException {
    if ((length > 0) && (length <= 1024*1024)) {
      // The requested length is checked but then replaced by the minimum, so it never sets the
      // target size.
      length = Math.max(minBufferSize, minBufferSize);
      if (length < bufferSize) {
        // Each call cuts at most 20 percent and never below the minimum; for example, size 10000
        // with minimum 2048 becomes 8000.
        bufferSize = Math.max(length, (int) (bufferSize * 0.8));
      }
    } else {
      throw new IOException("Requested invalid length: " + length);
    }
  }

  public void invalidate() {
    valid = false;
  }

  public boolean isValid() {
    return valid;
  }

  public long getBytesRead() {
    return bytesRead;
  }

  public void addBytesRead(long bytesRead) {
    this.bytesRead += bytesRead;
  }
}
