/*
 * Reads a file as an InputStream through memory-mapped windows of at most fBufferSize bytes
 * instead of copying it through a heap buffer. Every read first calls mapNextBuffer, which reuses
 * the current window or maps a new one starting at fPosition, so fPosition alone is the stream
 * position. skip, mark, reset and rewind only move that position and leave remapping to the next
 * read. close releases the channel only when allowClose is set, which lets one instance be closed
 * and still be rewound and read again.
 */
package com.luciad.internal.earth.metadata.util;

import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.BufferUnderflowException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

class MappedFileInputStream extends InputStream {
  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(MappedFileInputStream.class);

  private static final int DEFAULT_BUFFER_SIZE = 65536;

  private FileChannel fileChannel;
  private int fBufferSize;
  /**
   * Logical position in the file; window-relative positions are derived from it together with
   * mappedOffset.
   */
  private long fPosition;
  private long markPosition;
  private long size;
  /**
   * File offset at which mappedBuffer begins.
   */
  private long mappedOffset;
  private MappedByteBuffer mappedBuffer;
  private boolean allowClose = true;
  private boolean closed = false;

  public MappedFileInputStream(String aFileName) throws IOException {
    this(aFileName, DEFAULT_BUFFER_SIZE);
  }

  public MappedFileInputStream(String aFileName, int aBufferSize) throws IOException {
    FileInputStream file_input_stream = new FileInputStream(aFileName);
    fileChannel = file_input_stream.getChannel();
    fBufferSize = aBufferSize;
    // The file length is captured once here, so growth of the file after construction is not seen
    // by reads or available().
    size = fileChannel.size();
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("New mapped stream ("
                    + this.hashCode()
                    + "): "
                    + size
                    + " bytes available");
    }
  }

  public void setAllowClose(boolean aAllowClose) {
    allowClose = aAllowClose;
  }

  public boolean isAllowClose() {
    return allowClose;
  }

  public boolean isClosed() {
    return closed;
  }

  public void rewind() throws IOException {
    markPosition = 0;
    fPosition = 0;
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Rewinding mapped stream ("
                    + this.hashCode()
                    + "): "
                    + size
                    + " bytes available");
    }
  }

  @Override
  public long skip(long n) throws IOException {
    // Zero or negative requests move nothing. Larger ones are not clamped to size; once past the
    // end, read() returns -1.
    if (n <= 0)
      return 0;
    fPosition += n;
    return n;
  }

  @Override
  public int available() throws IOException {
    return (int) (size - fPosition);
  }

  @Override
  public void close() throws IOException {
    closed = true;
    // closed is set in every case, but the channel is released only when closing is allowed and it
    // is still open. With allowClose false the stream can still be read or rewound after
    // close().
    if (allowClose && fileChannel != null) {
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("Closing mapped stream ("
                      + this.hashCode()
                      + ")");
      }
      fileChannel.close();
      fileChannel = null;
      mappedBuffer = null;
    }
  }

  @Override
  public void mark(int readlimit) {
    markPosition = fPosition;
  }

  @Override
  public void reset() throws IOException {
    fPosition = markPosition;
  }

  @Override
  public boolean markSupported() {
    return true;
  }

  @Override
  public int read() throws IOException {
    if (fPosition >= size) {
      return -1;
    }
    try {
      mapNextBuffer();
      // The mask turns the signed byte into 0 to 255, so -1 stays reserved for end of stream.
      int value = mappedBuffer.get() & 0xFF;
      fPosition++;
      return value;
    } catch (BufferUnderflowException e) {
      return -1;
    }
  }

  @Override
  public int read(byte b[], int off, int len) throws IOException {
    try {
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("Mapped stream ("
                      + this.hashCode()
                      + "): reading "
                      + len
                      + " bytes at position "
                      + fPosition);
      }

      if (len == 0)
        return 0;

      int read = 0;
      // The loop spans window boundaries: with len 100 and 40 bytes left in the window, it copies
      // 40, remaps at the new position and copies the other 60.
      while (read < len && fPosition < size) {
        mapNextBuffer();
        int remaining = mappedBuffer.remaining();
        int buffer_read = len - read;
        if (buffer_read > remaining)
          buffer_read = remaining;
        mappedBuffer.get(b, off, buffer_read);
        fPosition += buffer_read;
        off += buffer_read;
        read += buffer_read;
      }
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("              ("
                      + this.hashCode()
                      + "): read "
                      + read
                      + " bytes");
      }
      // A call made at or past the end copies nothing and reports end of stream, as the
      // InputStream contract requires.
      return read == 0 ? -1 : read;
    } catch (BufferUnderflowException e) {
      return 0;
    }
  }

  /**
   * Positions the current mapped buffer at the stream position, or maps a new
   * region of the file starting at the stream position when it is not covered.
   */
  private void mapNextBuffer() throws IOException {
    int offset = (int) (fPosition - mappedOffset);
    if (mappedBuffer == null || offset < 0 || offset >= mappedBuffer.remaining()) {
      // The new window is capped by both the bytes left and fBufferSize: for a 100000-byte file
      // with fBufferSize 65536, remapping at 70000 maps 30000 bytes from offset 70000.
      long buffer_size = size - fPosition;
      if (buffer_size <= 0)
        buffer_size = 0;
      else if (buffer_size > fBufferSize)
        buffer_size = fBufferSize;
      mappedOffset = fPosition;
      mappedBuffer = fileChannel.map(FileChannel.MapMode.READ_ONLY, mappedOffset, buffer_size);
    } else {
      mappedBuffer.position(offset);
    }
  }
}
