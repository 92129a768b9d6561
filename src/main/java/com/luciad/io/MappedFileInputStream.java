package com.luciad.io;

import com.luciad.internal.io.ILinCloneableInputStream;
import com.luciad.internal.io.ILinSeekableInputStream;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.BufferUnderflowException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

/**
 * Class implementing an InputStream proxy that takes a File and uses memory-mapped files to
 * open a stream.
 */
class MappedFileInputStream extends InputStream implements ILinCloneableInputStream, ILinSeekableInputStream {
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(MappedFileInputStream.class.getName());

  /**
   * 64 KiB per mapping window unless another size is passed in.
   */
  private static final int DEFAULT_BUFFER_SIZE = 64 * 1024;

  private FileChannel channel;
  private int fBufferSize;
  private long markPosition;
  /**
   * Logical read position; skip and seek only move this, and the mapped window follows on the next
   * read.
   */
  private long fPosition;
  private long size;
  /**
   * File offset that byte 0 of mappedBuffer corresponds to.
   */
  private long mappedOffset;
  private MappedByteBuffer mappedBuffer;
  private File file;

  /**
   * Creates a new input stream.
   * @param aFile The file
   * @throws IOException Thrown if the file cannot be opened.
   */
  public MappedFileInputStream(File aFile) throws IOException {
    this(aFile, DEFAULT_BUFFER_SIZE);
  }

  /**
   * Creates a new input stream.
   * @param aFile The file
   * @param aBufferSize The mapping buffer size
   * @throws IOException Thrown if the file cannot be opened.
   */
  public MappedFileInputStream(File aFile, int aBufferSize) throws IOException {
    file = aFile;

    // Obtain the channel
    FileInputStream file_input_stream = new FileInputStream(aFile);
    channel = file_input_stream.getChannel();

    // Get the buffer size
    fBufferSize = aBufferSize;

    // Get the file size
    size = channel.size();

    if (sLogger.isTraceEnabled())
      sLogger.trace("New mapped stream (" + hashCode() + "): " + size + " bytes available");
  }

  // Implementations for ILinClonableInputStream.

  /**
   * Tells whether this stream supports cloning.
   * @return Always returns true.
   */
  @Override
  public boolean canCloneStream() {
    return true;
  }

  /**
   * Clones this stream.
   * @return A new stream on the same file, positioned at the current position of this stream.
   * @throws IOException Thrown if a file operation fails.
   */
  @Override
  public ILinCloneableInputStream cloneStream() throws IOException {
    // The clone opens its own channel, so it moves and closes independently of this stream.
    MappedFileInputStream stream = new MappedFileInputStream(file, fBufferSize);
    // A fresh stream starts at 0, so seeking forward to fPosition always succeeds.
    stream.seek(fPosition);

    return stream;
  }

  /**
   * Rewind this stream
   * @throws IOException Thrown if the rewinding fails.
   */
  public void rewind() throws IOException {
    // Only the counters are reset; the next read remaps through ensureMapped because the offset
    // then falls outside the window.
    markPosition = 0;
    fPosition = 0;

    if (sLogger.isTraceEnabled())
      sLogger.trace("Rewinding mapped stream (" + hashCode() + "): " + size + " bytes available");
  }

  // Implementations for ILinSeekableInputStream

  /**
   * Tells whether this stream supports seeking backwards.
   * @return Always returns false.
   */
  @Override
  public boolean canSeekBackwards() {
    return false;
  }

  /**
   * Returns the current position of the stream.
   * @return The current position of the stream.
   */
  @Override
  public long getStreamPosition() throws IOException {
    return fPosition;
  }

  @Override
  public long length() throws IOException {
    return channel.size();
  }

  /**
   * Seeks to the specified location in the stream. If the stream type does not support seeking
   * backwards (see {@link #canSeekBackwards()}), only forward seeking is allowed.
   * @param aPosition The position to which to seek
   * @throws IOException Thrown if the seek fails.
   */
  @Override
  public void seek(long aPosition) throws IOException {
    long skipDistance = aPosition - fPosition;

    // Backward seeks are refused to match canSeekBackwards, even though skip itself only moves a
    // counter.
    if (skipDistance < 0)
      throw new IOException("Cannot seek backwards to " + aPosition);

    long distanceSkipped = skip(skipDistance);
    if (distanceSkipped != skipDistance) {
      throw new IOException("Could not seek to " + aPosition);
    }
  }

  // Implementations for superclass InputStream.

  /**
   * Skips the specified number of bytes
   * @param n The number of bytes to skip.
   * @return The number of bytes actually skipped.
   * @throws IOException Thrown if the skipping fails.
   */
  @Override
  public long skip(long n) throws IOException {
    if (n <= 0)
      return 0;

    // The position may pass the end of the file; read then returns -1 because fPosition is no
    // longer below size.
    fPosition += n;

    return n;
  }

  /**
   * Returns an estimate of the number of bytes that can be read (or
   * skipped over) from this input stream without blocking by the next
   * invocation of a method for this input stream.
   * The next invocation might be the same thread or another thread.
   * A single read or skip of this many bytes will not block, but
   * may read or skip fewer bytes.
   *
   * @return    an estimate of the number of bytes that can be read (or skipped
   *            over) from this input stream without blocking.
   */
  @Override
  public int available() throws IOException {
    // The cast truncates for files larger than Integer.MAX_VALUE bytes beyond the position, and
    // the result is negative after skipping past the end.
    return (int) (size - fPosition);
  }

  /**
   * Closes the stream.
   * @throws IOException Thrown if the closing fails.
   */
  @Override
  public void close() throws IOException {
    if (channel != null) {
      if (sLogger.isTraceEnabled())
        sLogger.trace("Closing mapped stream (" + hashCode() + ")");
      channel.close();
      channel = null;
      // Dropping the buffer reference lets the mapping be released; any read after close fails
      // because channel is null.
      mappedBuffer = null;
    }
  }

  /**
   * Marks the current position in this input stream.
   * @param readlimit Ignored.
   */
  @Override
  public void mark(int readlimit) {
    markPosition = fPosition;
  }

  /**
   * Resets to the mark position.
   * @throws IOException Thrown if the resetting fails.
   */
  @Override
  public void reset() throws IOException {
    fPosition = markPosition;
  }

  /**
   * Returns true.
   * @return Returns true since mark/reset are supported.
   */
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
      ensureMapped();
      int value = mappedBuffer.get() & 0xFF;
      ++fPosition;
      return value;
    }
    catch (BufferUnderflowException e) {
      return -1;
    }
  }

  /**
   * Reads a block of bytes into the specified array.
   * @param b Where to read the data in.
   * @param off The offset where to start reading the data.
   * @param len The length of the data.
   * @return The number of bytes that were read.
   * @throws IOException Thrown if the reading fails.
   */
  @Override
  public int read(byte[] b, int off, int len) throws IOException {
    int read;
    try {
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("Mapped stream (" + hashCode() + "): reading " + len + " bytes at position " + fPosition);
      }
      if (len == 0)
        return 0;

      // Copies at most one window per pass, remapping as the position crosses each window's end.
      for (read = 0; read < len && fPosition < size; ) {
        ensureMapped();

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
        sLogger.trace("              (" + hashCode() + "): read " + read + " bytes");
      }
    }
    catch (BufferUnderflowException e) {
      return 0;
    }

    // -1 signals end of stream only when nothing was read because fPosition had already reached
    // size.
    return (read == 0) ? -1 : read;
  }

  /**
   * Ensures that the currently mapped buffer covers the current file position.
   */
  private void ensureMapped() throws IOException {
    // Offset of the current position within the window; remapping happens when it is negative or
    // past the window.
    int offset = (int) (fPosition - mappedOffset);
    if (mappedBuffer == null || offset < 0 || offset >= mappedBuffer.remaining()) {
      // Map a new buffer

      // The total file size, from the current position, for which no mapped buffer
      // has yet been allocated.
      long buffer_size = size - fPosition;

      // At or past end of file an empty mapping is made, so a following get underflows; otherwise
      // the window is capped at fBufferSize.
      if (buffer_size <= 0)
        buffer_size = 0;
      else if (buffer_size > fBufferSize)
        buffer_size = fBufferSize;

      mappedOffset = fPosition;
      // A READ_ONLY mapping starting exactly at fPosition, so the buffer's own position 0 is the
      // current byte.
      mappedBuffer = channel.map(FileChannel.MapMode.READ_ONLY, mappedOffset, buffer_size);
    } else {
      // The current buffer will be used
      mappedBuffer.position(offset);
    }
  }
}
