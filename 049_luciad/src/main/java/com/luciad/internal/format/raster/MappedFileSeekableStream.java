/*
 * Reads a file as a SeekableStream by mapping read-only windows of at most fBufferSize bytes from
 * a FileChannel and copying bytes out of the current window. Position, mark and window start are
 * plain fields, so seek, skip, mark, reset and rewind only change numbers. Mapping happens lazily
 * in mapNextBuffer, which both read methods call before each copy to either reposition the current
 * window at fPosition or map a new one starting there.
 */
package com.luciad.internal.format.raster;

import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.sun.media.jai.codec.SeekableStream;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.BufferUnderflowException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

/**
 * A SeekableStream that reads a file through memory-mapped buffers and that can be rewound.
 */
public class MappedFileSeekableStream extends SeekableStream {
  private static final int DEFAULT_BUFFER_SIZE = 65536;
  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(MappedFileSeekableStream.class);

  /**
   * File offset at which the current mappedBuffer window begins; fPosition minus this value is the
   * index inside the window.
   */
  private long bufferStart;
  /**
   * Upper limit on the length of each mapped window.
   */
  private int  fBufferSize;
  private long         fPosition;
  /**
   * Target of reset(); set by mark(), and also by seek() and rewind().
   */
  private long         markPosition;
  /**
   * Read once at construction, so bytes appended to the file later are never seen.
   */
  private long         fileLength;
  private MappedByteBuffer mappedBuffer;
  private FileChannel      fileChannel;
  private boolean allowClose = true;
  private boolean closed     = false;

  /**
   * Constructs a MappedFileSeekableStream, using DEFAULT_BUFFER_SIZE (65536)
   *
   * @param aFileName A filename
   * @throws IOException if the name is not found
   */
  public MappedFileSeekableStream(String aFileName) throws IOException {
    this(aFileName, DEFAULT_BUFFER_SIZE);
  }

  /**
   * Constructs a MappedFileSeekableStream, using aBufferSize as the buffer size
   *
   * @param aFileName   A filename
   * @param aBufferSize size of the buffer
   * @throws IOException if the name is not found
   */
  public MappedFileSeekableStream(String aFileName, int aBufferSize) throws IOException {
    // Nothing is mapped here; mappedBuffer stays null until the first read, and bufferStart starts
    // at 0.
    FileInputStream file_input_stream = new FileInputStream(aFileName);
    fileChannel = file_input_stream.getChannel();
    fBufferSize = aBufferSize;
    fileLength = fileChannel.size();
    if (sLogger.isDebugEnabled()) {
      sLogger.debug("New mapped stream (" + hashCode() + "): " + fileLength + " bytes available");
    }
  }

  /**
   * With closing disallowed, close() only sets the closed flag, leaving the channel and window in
   * place so reads keep working.
   */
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
    // Only the numbers change; the next read reuses or remaps the window through mapNextBuffer.
    markPosition = 0;
    fPosition = 0;
    if (sLogger.isDebugEnabled()) {
      sLogger.debug("Rewinding mapped stream (" + hashCode() + "): " + fileLength + " bytes available");
    }
  }

  public boolean canSeekBackwards() {
    return true;
  }

  public long getFilePointer() {
    return fPosition;
  }

  public void seek(long aPosition) throws IOException {
    markPosition = aPosition;
    fPosition = aPosition;
    if (sLogger.isDebugEnabled()) {
      sLogger.debug("Seeking to " + aPosition + " in mapped stream (" + hashCode() + "): " + fileLength + " bytes available");
    }
  }

  public long skip(long aByteCount) throws IOException {
    if (aByteCount <= 0) {
      return 0;
    }
    // The position is not limited to the file length; once it is at or past the end, read(byte[],
    // int, int) returns -1.
    fPosition += aByteCount;
    return aByteCount;
  }

  public int available() throws IOException {
    return (int) (fileLength - fPosition);
  }

  /**
   * The closed flag is always set. The channel is released only when closing is allowed.
   */
  public void close() throws IOException {
    closed = true;
    if (allowClose && fileChannel != null) {
      if (sLogger.isDebugEnabled()) {
        sLogger.debug("Closing mapped stream (" + hashCode() + ")");
      }

      fileChannel.close();
      fileChannel = null;
      mappedBuffer = null;
    }
  }

  public void mark(int readlimit) {
    markPosition = fPosition;
  }

  public void reset() throws IOException {
    fPosition = markPosition;
  }

  public boolean markSupported() {
    return true;
  }

  public int read() throws IOException {
    try {
      // At the end of the file the window has no bytes left, so get() underflows and the method
      // returns -1.
      mapNextBuffer();
      fPosition++;
      // Masking maps the signed byte into 0 to 255, so a 0xFF byte is not mistaken for end of
      // stream.
      return mappedBuffer.get() & 0xff;
    } catch (BufferUnderflowException e) {
      return -1;
    }
  }

  public int read(byte[] b, int off, int len) throws IOException {
    try {

      if (sLogger.isDebugEnabled()) {
        sLogger.debug("Mapped stream (" + hashCode() + "): reading " + len + " bytes at position " + fPosition);
      }

      if (len == 0) {
        return 0;
      }

      int read = 0;
      // Each pass copies at most what is left in the current window. For example, with 65536-byte
      // windows and len 100000 from position 0, the first pass copies 65536 bytes, and the second
      // maps a new window at 65536 and copies 34464.
      while (read < len && fPosition < fileLength) {
        mapNextBuffer();
        int remaining = mappedBuffer.remaining();
        int buffer_read = len - read;
        if (buffer_read > remaining) {
          buffer_read = remaining;
        }
        mappedBuffer.get(b, off, buffer_read);
        read += buffer_read;
        fPosition += buffer_read;
        off += buffer_read;
      }

      if (sLogger.isDebugEnabled()) {
        sLogger.debug("              (" + hashCode() + "): read " + read + " bytes");
      }

      // -1 signals that no byte could be read because the position was already at or past the end.
      return read == 0 ? -1 : read;
    } catch (BufferUnderflowException e) {
      return 0;
    }
  }

  private void mapNextBuffer() throws IOException {
    int offset = (int) (fPosition - bufferStart);
    // Reuse is decided against remaining(), which counts from the window's current position. The
    // window is repositioned only while the offset stays below the bytes left after the last read.
    // Otherwise a new window is mapped at fPosition.
    if (mappedBuffer != null && offset >= 0 && offset < mappedBuffer.remaining()) {
      mappedBuffer.position(offset);
    } else {
      // The window length is the bytes left in the file, clamped to 0 at or past the end and to
      // fBufferSize otherwise.
      int buffer_size = (int) (fileLength - fPosition);
      if (buffer_size <= 0) {
        buffer_size = 0;
      } else if (buffer_size > fBufferSize) {
        buffer_size = fBufferSize;
      }

      bufferStart = fPosition;
      mappedBuffer = fileChannel.map(FileChannel.MapMode.READ_ONLY, bufferStart, buffer_size);
    }
  }
}
