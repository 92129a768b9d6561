package com.luciad.internal.earth.io.mapped;

import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.BufferUnderflowException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

/**
 * An implementation of an InputStream that uses a memory-mapped file for reading.
 */
class MappedFileInputStream extends InputStream {

  /**
   * Maps at most this many bytes (64 KiB) of the file at a time when no chunk size is given.
   */
  private static final int defaultChunkSize = 65536;

  private static final Logger logger = LoggerFactory.getLogger(MappedFileInputStream.class);

  /**
   * The file.
   */
  private FileChannel channel;
  /**
   * The length of the file.
   */
  private long length;
  /**
   * The position of the reading header.
   */
  private long position;
  /**
   * The chunk size indicating how much of the file to map at once.
   */
  private int chunkSize;
  /**
   * The current mapped buffer.
   */
  private MappedByteBuffer buffer;
  /**
   * The offset of the mapped buffer inside the file.
   */
  private long mapOffset;
  /**
   * The read position marker.
   */
  private long markPosition;
  /**
   * Indicates if we should close the file automatically.
   * <p/>
   * Defaults to true.
   */
  private boolean autoClose = true;
  /**
   * Indicates if this stream is closed.
   */
  private boolean closed = false;

  /**
   * Constructs a MappedFileInputStream for the given file.
   * <p/>
   * Uses the default chunk size.
   *
   * @param fileName The file to open.
   * @throws java.io.FileNotFoundException if the file does not exist,
   *                                       is a directory rather than a regular file,
   *                                       or for some other reason cannot be opened for reading.
   */
  public MappedFileInputStream(String fileName) throws IOException {
    this(fileName, defaultChunkSize);
  }

  /**
   * Constructs a MappedFileInputStream for the given file.
   *
   * @param fileName The file to open.
   * @param chunkSize The chunk size.
   * @throws java.io.FileNotFoundException if the file does not exist,
   *                                       is a directory rather than a regular file,
   *                                       or for some other reason cannot be opened for reading.
   */
  public MappedFileInputStream(String fileName, int chunkSize) throws IOException {
    // The FileInputStream is not kept; the stream is released only through the channel in close().
    FileInputStream stream = new FileInputStream(fileName);
    this.channel = stream.getChannel();
    this.chunkSize = chunkSize;
    // The length is read once, so bytes appended to the file later are never seen.
    this.length = channel.size();

    if (logger.isTraceEnabled()) {
      logger.trace("New mapped stream (" + this.hashCode() + "): " + length + " bytes available");
    }

  }

  public void setAutoClose(boolean newAutoClose) {
    this.autoClose = newAutoClose;
  }

  public boolean isAutoClose() {
    return autoClose;
  }

  public boolean isClosed() {
    return closed;
  }

  /**
   * Moves back to the start of the file and also clears the mark. The mapping is redone lazily by
   * the next read.
   */
  public void rewind() throws IOException {
    markPosition = 0;
    position = 0;
    if (logger.isTraceEnabled()) {
      logger.trace("Rewinding mapped stream (" + this.hashCode() + "): " + length + " bytes available");
    }
  }

  /**
   * Only moves the position and never maps. A skip past the end is not clamped, so later reads see
   * position >= length.
   */
  @Override
  public long skip(long n) throws IOException {
    if (n <= 0) {
      return 0;
    } else {
      position += n;
      return n;
    }
  }

  /**
   * The long difference is cast to int, so the result is only meaningful while the unread part
   * fits in an int.
   */
  @Override
  public int available() throws IOException {
    return (int) (length - position);
  }

  @Override
  public void close() throws IOException {
    // The stream counts as closed even when autoClose is false and the channel stays open.
    this.closed = true;
    if (autoClose && channel != null) {
      if (logger.isTraceEnabled()) {
        logger.trace("Closing mapped stream (" + this.hashCode() + ")");
      }
      channel.close();
      channel = null;
      buffer = null;
    }
  }

  @Override
  public void mark(int readlimit) {
    markPosition = position;
  }

  @Override
  public void reset() throws IOException {
    position = markPosition;
  }

  @Override
  public boolean markSupported() {
    return true;
  }

  /**
   * At or past the end of file the method returns -1.
   */
  @Override
  public int read() throws IOException {
    if (position >= length) {
      return -1;
    }
    try {
      mapWindow();
      final int value = buffer.get() & 0xFF;
      ++position;
      return value;
    } catch (final BufferUnderflowException e) { // EOF
      return -1;
    }
  }

  @Override
  public int read(byte[] b, int off, int len) throws IOException {
    try {
      if (logger.isTraceEnabled()) {
        logger.trace("Mapped stream (" + this.hashCode() + "): reading " + len + " bytes at position " + position);
      }
      int totalRead = 0;
      if (len == 0) {
        return totalRead;
      }
      // Copies at most one mapped chunk per pass, remapping as position crosses chunk borders, and
      // stops at the file length.
      while (totalRead < len && position < length) {
        mapWindow();
        int window = buffer.remaining();
        int lenW = len - totalRead;
        if (lenW > window) {
          lenW = window;
        }
        buffer.get(b, off, lenW);
        totalRead += lenW;
        position += lenW;
        off += lenW;
      }
      if (logger.isTraceEnabled()) {
        logger.trace("              (" + this.hashCode() + "): read " + totalRead + " bytes");
      }
      // Returns -1 when nothing could be read because the position was already at or past the end.
      if (totalRead == 0) {
        return -1;
      } else {
        return totalRead;
      }
    } catch (final BufferUnderflowException e) {
      return 0;
    }
  }

  /**
   * Positions the mapped buffer at the current read position, mapping a new chunk of the file
   * if the position lies outside the current one.
   */
  private void mapWindow() throws IOException {
    // Offset of the read position inside the current chunk. A negative value means the position
    // lies before the chunk.
    int pos = (int) (position - mapOffset);
    if ((buffer == null) || pos < 0 || pos >= buffer.remaining()) {
      // The new chunk starts at position and holds min(length - position, chunkSize) bytes. For
      // example, with a length of 100000, chunkSize 65536 and position 70000, 30000 bytes are
      // mapped. At or past the end the size is 0.
      long remaining = length - position;
      if (remaining <= 0) {
        remaining = 0;
      } else if (remaining > chunkSize) {
        remaining = chunkSize;
      }
      mapOffset = position;
      buffer = channel.map(FileChannel.MapMode.READ_ONLY, mapOffset, remaining);
    } else {
      // The position is still inside the current chunk, so the buffer is repositioned instead of
      // remapped.
      buffer.position(pos);
    }
  }
}
