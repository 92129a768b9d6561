package com.luciad.internal.format.raster;

import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.sun.media.jai.codec.SeekableStream;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.BufferUnderflowException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

/**
 * A memory-mapping file seekable stream
 *
 * Note that this implementation is not thread-safe.
 */
public class MappedFileSeekableStream extends SeekableStream {

  /**
   * 65536 bytes per mapped window.
   */
  private static final int DEFAULT_BUFFER_SIZE = 1024 * 64;

  private static final Logger LOG = LoggerFactory.getLogger(MappedFileSeekableStream.class);

  private FileChannel channel;
  private int chunkSize;

  /**
   * Not bounded by length: seek and skip may move it past the end, after which reads return -1.
   */
  private long filePointer;
  private long length;

  /**
   * File offset of the first byte in buffer.
   */
  private long mapOffset;
  private MappedByteBuffer buffer;

  private long markPosition;

  /**
   * When false, close only marks the stream closed and leaves the channel open for whoever owns
   * it.
   */
  private boolean ownsChannel = true;
  private boolean closed = false;

  public MappedFileSeekableStream(String aFileName) throws IOException {
    this(aFileName, DEFAULT_BUFFER_SIZE);
  }

  /**
   * Opens a memory-mapped file input stream.
   *
   * @param aFileName the name of the file to open.
   * @param aChunkSize the size of the chunks to use while mapping the file to memory.
   *
   * @throws IOException if an error occurs.
   */
  public MappedFileSeekableStream(String aFileName, int aChunkSize) throws IOException {
    channel = new FileInputStream(aFileName).getChannel();
    chunkSize = aChunkSize;
    length = channel.size();

    if (LOG.isDebugEnabled()) {
      LOG.debug("New mapped stream (" + hashCode() + "): " + length + " bytes available");
    }
  }


  /**
   * Sets whether the file channel is closed when {@link #close()} is invoked.
   */
  public void setOwnsChannel(boolean aValue) {
    this.ownsChannel = aValue;
  }

  public boolean isOwnsChannel() {
    return this.ownsChannel;
  }


  public boolean isClosed() {
    return this.closed;
  }

  /** Synonym for seek(0). */
  public void rewind() throws IOException{
    // Like seek, this also moves the mark, so a later reset returns here.
    markPosition = 0;
    filePointer = 0;

    if (LOG.isDebugEnabled()) {
      LOG.debug("Rewinding mapped stream (" + hashCode() + "): " + length + " bytes available");
    }
  }

  /** Returns true. */
  @Override
  public boolean canSeekBackwards() {
    return true;
  }

  /** Returns the current offset in this file. */
  @Override
  public long getFilePointer() {
    return filePointer;
  }

  /**
   * Sets the offset, measured from the beginning of this
   * file, at which the next read occurs.
   */
  @Override
  public void seek(long pos) throws IOException {
    // The mark follows the seek, so reset returns to this position.
    markPosition = pos;
    filePointer = pos;

    if (LOG.isDebugEnabled()) {
      LOG.debug("Seeking to " + pos + " in mapped stream (" + hashCode() + "): " + length + " bytes available");
    }
  }

  /** Skips n bytes quickly. */
  @Override
  public long skip(long n) throws IOException {
    if (n <= 0) {
      return 0;
    }
    // Not clamped to the file length; returns n even past the end.
    filePointer += n;
    return n;
  }

  /**
   * Returns the maximum number of bytes that can be read from the stream
   * without blocking.
   */
  @Override
  public int available() throws IOException {
    return (int) (length - filePointer);
  }

  @Override
  public void close() throws IOException {
    closed = true;

    if (ownsChannel && channel != null) {
      if (LOG.isDebugEnabled()) {
        LOG.debug("Closing mapped stream (" + hashCode() + ")");
      }

      channel.close();
      channel = null;
      buffer = null;
    }
  }

  @Override
  public void mark(int readLimit) {
    markPosition = filePointer;
  }

  @Override
  public void reset() throws IOException {
    filePointer = markPosition;
  }

  @Override
  public boolean markSupported() {
    return true;
  }

  @Override
  public int read() throws IOException {
    if (filePointer >= length) {
      return -1;
    }
    try {
      // ensureMapped positions the buffer at filePointer.
      ensureMapped();
      filePointer++;
      return buffer.get() & 0xff;
    }
    catch (BufferUnderflowException e) {
      return -1;
    }
  }

  @Override
  public int read(byte[] aBuffer, int aOffset, int aLength) throws IOException{
    try {

      if (LOG.isDebugEnabled()) {
        LOG.debug("Mapped stream (" + hashCode() + "): reading " + aLength + " bytes at position " + filePointer);
      }

      if(aLength == 0) {
        return 0;
      }

      int totalRead = 0;
      // Each pass reads at most what remains of one mapped window. For example, with the default
      // chunk, a 100000-byte read from 0 takes 65536 bytes and then maps a new window at 65536 for
      // the other 34464.
      while (totalRead < aLength && filePointer < length) {
        ensureMapped();
        int dataLeft = buffer.remaining();
        int len = aLength - totalRead;
        if (len > dataLeft) {
          len = dataLeft;
        }
        buffer.get(aBuffer, aOffset, len);
        filePointer += len;
        totalRead += len;
        aOffset += len;
      }

      if (LOG.isDebugEnabled()) {
        LOG.debug("              (" + hashCode() + "): read " + totalRead + " bytes");
      }

      // -1 only when nothing could be read because filePointer was at or past the end.
      return (totalRead == 0 ? -1 : totalRead);
    }
    catch (BufferUnderflowException e) {
      return 0;
    }
  }

  /**
   * Reuses the current mapping when filePointer lies in it. Otherwise maps a new read-only window
   * starting at filePointer.
   */
  private void ensureMapped() throws IOException {
    long offset = filePointer - mapOffset;
    if (buffer == null || offset < 0 || offset >= buffer.remaining()) {
      // Window size is the smaller of chunkSize and the bytes left, and 0 at or past the end. For
      // example, length 100000 and pointer 90000 give 10000.
      long limit = length - filePointer;
      if (limit <= 0) {
        limit = 0;
      }
      else if (limit > chunkSize) {
        limit = chunkSize;
      }
      mapOffset = filePointer;
      buffer = channel.map(FileChannel.MapMode.READ_ONLY, mapOffset, limit);
    }
    else {
      buffer.position((int) offset);
    }
  }
}
