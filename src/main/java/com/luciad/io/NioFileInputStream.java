/*
 * Reads a file through read-only memory-mapped windows of at most fBufferSize bytes, keeping a
 * logical position fPosition apart from the mapped buffer. Each read calls mapWindow so that the
 * window covers fPosition, copies bytes from it and advances fPosition. Skip, seek, mark, reset
 * and rewind only move fPosition, so the next read repositions or remaps the window. A clone
 * reopens the same file with the same window size and seeks forward to the current position.
 */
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
 * A fast input stream that uses NIO mapped file windows internally
 */
class NioFileInputStream extends InputStream implements ILinCloneableInputStream, ILinSeekableInputStream {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(NioFileInputStream.class.getName());

  /**
   * 1<<16 is 65536 bytes, the window size used when the caller gives none.
   */
  private static final int DEFAULT_BUFFER_SIZE = 1<<16;
  private FileChannel channel;
  private int fBufferSize;
  private MappedByteBuffer mappedBuffer;
  private long markPosition;
  /**
   * File offset that index 0 of mappedBuffer corresponds to; fPosition minus this is the index to
   * read next.
   */
  private long windowStart;
  private long fPosition;
  private long fileSize;
  private File file;


  public NioFileInputStream(File aFile) throws IOException {
    this(aFile, DEFAULT_BUFFER_SIZE);
  }

  public NioFileInputStream(File aFile, int aBufferSize) throws IOException {
    file = aFile;
    FileInputStream file_input_stream = new FileInputStream(aFile);
    channel = file_input_stream.getChannel();
    fBufferSize = aBufferSize;
    // The size is taken once here and read and available compare against it, while length asks the
    // channel on each call.
    fileSize = channel.size();
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("New mapped stream (" + hashCode() + "): " + fileSize + " bytes available");
    }
  }

  @Override
  public boolean canCloneStream() {
    return true;
  }

  @Override
  public ILinCloneableInputStream cloneStream() throws IOException {
    // create a new stream from the original file
    NioFileInputStream stream = new NioFileInputStream(file, fBufferSize);
    // seek to the same position as ours
    stream.seek(fPosition);
    return stream;
  }

  /**
   * Rewinds this stream back to the very beginning
   */
  public void rewind() throws IOException {
    // The mark also goes back to 0 and the current window is kept, so the next read either
    // repositions inside it or maps a new one at offset 0.
    markPosition = fPosition = 0;
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Rewinding mapped stream (" + hashCode() + "): " + fileSize + " bytes available");
    }
  }

  @Override
  public boolean canSeekBackwards() {
    // Seek rejects any target before fPosition, so this reports false even though rewind and reset
    // can move back.
    return false;
  }

  @Override
  public long getStreamPosition() throws IOException {
    return fPosition;
  }

  @Override
  public long length() throws IOException {
    return channel.size();
  }

  @Override
  public void seek(long aPosition) throws IOException {
    long skipDistance = aPosition - fPosition;
    if (skipDistance < 0) {
      throw new IOException("Cannot seek backwards to " + aPosition);
    }
    // For positive distances skip returns exactly what was asked, and seeking to fPosition gives 0
    // from both, so the check passes in both cases.
    long distanceSkipped = skip(skipDistance);
    if (distanceSkipped != skipDistance) {
      throw new IOException("Could not seek to " + aPosition);
    }
  }

  @Override
  public long skip(long n) throws IOException {
    if (n <= 0) return 0;
    // Nothing is mapped here; the new position is only checked against fileSize by the next read.
    fPosition += n;
    return n;
  }

  @Override
  public int available() throws IOException {
    return (int)(fileSize - fPosition);
  }

  @Override
  public void close() throws IOException {
    if (channel != null) {
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("Closing mapped stream (" + hashCode() + ")");
      }
      channel.close();
      channel = null;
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
    if (fPosition >= fileSize) {
      return -1;
    }
    try {
      mapWindow();
      // Masking with 0xff turns the signed byte into the 0 to 255 range that InputStream.read must
      // return.
      int value = mappedBuffer.get() & 0xff;
      ++fPosition;
      return value;
    } catch (BufferUnderflowException e) {
      return -1;
    }
  }

  @Override
  public int read(byte[] b, int off, int len) throws IOException {
    try {
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("Mapped stream (" + hashCode() + "): reading " + len + " bytes at position " + fPosition);
      }
      if (len == 0) {
        return 0;
      }
      int read = 0;
      // With 65536-byte windows, reading 100000 bytes from position 0 copies 65536, remaps at
      // 65536 and copies the remaining 34464, stopping early at fileSize.
      while (read < len && fPosition < fileSize) {
        mapWindow();
        int remaining = mappedBuffer.remaining();
        int buffer_read = len - read;
        if (buffer_read > remaining) {
          buffer_read = remaining;
        }
        mappedBuffer.get(b, off, buffer_read);
        fPosition += buffer_read;
        off += buffer_read;
        read += buffer_read;
      }
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("              (" + hashCode() + "): read " + read + " bytes");
      }
      // -1 marks end of file only when nothing was copied, which happens when fPosition had
      // already reached fileSize.
      return read == 0 ? -1 : read;
    } catch (BufferUnderflowException e) {
      return 0;
    }
  }

  // map a new window if necessary
  private void mapWindow() throws IOException {
    // Index of fPosition inside the current window; it is negative after rewind or reset to a
    // point before windowStart, which forces a remap.
    int offset = (int)(fPosition - windowStart);
    if (mappedBuffer != null && offset >= 0 && (offset < mappedBuffer.remaining())) {
      mappedBuffer.position(offset);
    } else {
      // The window length is clamped to between 0 and fBufferSize: a 100000-byte file read at
      // 70000 with a 65536-byte buffer maps 30000 bytes starting at 70000.
      long buffer_size = fileSize - fPosition;
      if (buffer_size <= 0) {
        buffer_size = 0;
      } else if (buffer_size > fBufferSize) {
        buffer_size = fBufferSize;
      }
      windowStart = fPosition;
      mappedBuffer = channel.map(FileChannel.MapMode.READ_ONLY, windowStart, buffer_size);
    }
  }

}
