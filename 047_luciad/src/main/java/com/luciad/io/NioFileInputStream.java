package com.luciad.io;

import com.luciad.internal.io.DuplicableSeekableStream;
import com.luciad.internal.io.ILinSeekableInputStream;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.BufferUnderflowException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

/**
 * Wrapper around a FileChannel to make it look like an Input Stream. NioFileInputStream uses the capabilities of
 * the FileChannel to map the buffer in memory so that the buffering is done completely through the operating
 * system.
 * <p>
 * ATTENTION: As MappedByteBuffers do not release their resources until garbage collection, a large number of
 * MappedByteBuffers can cause a task to fail with an out of memory exception, although there is actually plenty of
 * heap space available. In a constrained environment it is more safer to use RandomAccessFile with a custom
 * buffer, than to use this InputStream.
 */
class NioFileInputStream extends InputStream implements DuplicableSeekableStream, ILinSeekableInputStream {

  private static final Logger LOGGER = LoggerFactory.getLogger(NioFileInputStream.class.getName());
  /**
   * At most 65,536 bytes are mapped per chunk.
   */
  private static final int DEFAULT_CHUNK_SIZE = 64 * 1024;//64k

  /**
   * The channel position is the stream position. The mapped buffer is only a window, and every
   * read advances the channel explicitly.
   */
  private FileChannel channel;
  private final int chunkSize;
  private long markPosition;
  /**
   * The size is taken once at construction, so data appended to the file later is not read.
   */
  private final long size;
  private long mapStart;
  private MappedByteBuffer buffer;
  private final File file;

  public NioFileInputStream(File aFile) throws IOException {
    this(aFile, DEFAULT_CHUNK_SIZE);
  }

  public NioFileInputStream(File aFile, int aChunkSize) throws IOException {
    file = aFile;
    // Only the channel is kept, and closing it releases the file.
    channel = new FileInputStream(aFile).getChannel();
    chunkSize = aChunkSize;
    size = channel.size();

    if (LOGGER.isTraceEnabled()) {
      LOGGER.trace("New mapped stream (" + hashCode() + "): " + size + " bytes available");
    }
  }

  @Override
  public boolean isDuplicable() {
    return true;
  }

  @Override
  public DuplicableSeekableStream duplicate() throws IOException {
    // The duplicate has its own channel and starts at the current position, but it does not
    // inherit the mark.
    NioFileInputStream lRet = new NioFileInputStream(file, chunkSize);
    lRet.seek(channel.position());
    return lRet;
  }

  public void rewind() throws IOException {
    // Rewinding also moves the mark back to 0.
    markPosition = 0;
    channel.position(0);

    if (LOGGER.isTraceEnabled()) {
      LOGGER.trace("Rewinding mapped stream (" + hashCode() + "): " + size + " bytes available");
    }
  }

  @Override
  public boolean canSeekBackwards() {
    return true;
  }

  @Override
  public long getStreamPosition() throws IOException {
    return channel.position();
  }

  @Override
  public long length() throws IOException {
    return channel.size();
  }

  @Override
  public void seek(long aPosition) throws IOException {
    channel.position(aPosition);
  }

  @Override
  public long skip(long aPosition) throws IOException {
    // The full count is reported even past the end, and later reads then return -1.
    if (aPosition <= 0) {
      return 0;
    }
    channel.position(channel.position() + aPosition);
    return aPosition;
  }

  @Override
  public int available() throws IOException {
    return (int) (size - channel.position());
  }

  @Override
  public void close() throws IOException {
    if (channel != null) {
      if (LOGGER.isTraceEnabled()) {
        LOGGER.trace("Closing mapped stream (" + hashCode() + ")");
      }
      channel.close();
      // Nulling the channel makes a second close do nothing.
      channel = null;
      buffer = null;
    }
  }

  @Override
  public void mark(int readlimit) {
    try {
      markPosition = channel.position();
    } catch (IOException e) {
      // mark cannot declare IOException, so the failure is wrapped. readlimit is ignored because
      // reset just seeks the channel.
      throw new RuntimeException(e);
    }
  }

  @Override
  public void reset() throws IOException {
    channel.position(markPosition);
  }

  @Override
  public boolean markSupported() {
    return true;
  }

  @Override
  public int read() throws IOException {
    if (channel.position() >= size) {
      return -1; //We reached the end of the stream
    }
    try {
      mapNextChunk();
      channel.position(channel.position() + 1);
      // Masking maps the byte into 0..255, so -1 can only mean the end of the stream.
      return buffer.get() & 0xFF;
    } catch (BufferUnderflowException lE) {
      return -1; //We reached the end of the stream
    }
  }

  @Override
  public int read(byte[] aDestination, int aOffsetIndex, int aReadLength) throws IOException {
    try {
      if (LOGGER.isTraceEnabled()) {
        LOGGER.trace("Mapped stream (" + hashCode() + "): reading " + aReadLength + " bytes at position " + channel.position());
      }

      //From InputStream#read(bytes) docs :  if aLen is zero, then no bytes are read and 0 is returned
      if (aReadLength == 0) {
        return 0;
      }

      int totalRead = 0;
      // The loop stops at the end of the file, which gives a short count. -1 is returned only when
      // nothing at all was read.
      while (totalRead < aReadLength && channel.position() < size) {
        mapNextChunk();
        int lRemaining = buffer.remaining();
        int lToRead = aReadLength - totalRead;
        if (lToRead > lRemaining) {
          lToRead = lRemaining;
        }
        buffer.get(aDestination, aOffsetIndex, lToRead);
        channel.position(channel.position() + lToRead);
        totalRead += lToRead;
        aOffsetIndex += lToRead;
      }

      if (LOGGER.isTraceEnabled()) {
        LOGGER.trace("              (" + hashCode() + "): read " + totalRead + " bytes");
      }

      return totalRead == 0 ? -1 : totalRead;
    } catch (BufferUnderflowException lE) {
      return 0;
    }
  }

  // Positions the mapped buffer at the channel position, mapping a new chunk of at most chunkSize bytes when needed.
  private void mapNextChunk() throws IOException {
    // The current mapping is reused while the channel position still falls inside it; otherwise a
    // new window starting at the position is mapped. For example, with size 100000 at position
    // 65536, a 34464-byte chunk is mapped.
    int i = (int) (channel.position() - mapStart);
    if (buffer != null && i >= 0 && i < buffer.remaining()) {
      buffer.position(i);
    } else {
      long lSize = size - channel.position();

      if (lSize <= 0) {
        lSize = 0;
      } else if (lSize > chunkSize) {
        lSize = chunkSize;
      }

      //Map the buffer
      mapStart = channel.position();
      buffer = channel.map(FileChannel.MapMode.READ_ONLY, mapStart, lSize);
    }
  }

}
