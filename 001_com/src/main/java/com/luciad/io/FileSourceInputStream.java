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
 * Reads a file through read-only memory-mapped windows that move forward as the position advances.
 */
class FileSourceInputStream extends InputStream implements ILinCloneableInputStream, ILinSeekableInputStream {
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( FileSourceInputStream.class.getName() );

  private FileChannel fileChannel;

  private int fBufferSize;

  private long markPosition;

  private long fPosition;

  private long length;

  private long mappedOffset;

  private MappedByteBuffer mappedBuffer;

  private File file;

  /**
   * Creates a new "mapped stream" to the given file with a default window
   * size.
   *
   * @param aFile The file to be read.
   * @throws IOException when the stream can't be created.
   */
  public FileSourceInputStream( File aFile ) throws IOException {
    // 64 * 1024 = 65536 bytes per mapped window.
    this( aFile, 64 * 1024 );
  }

  /**
   * Creates a new "mapped stream" to the given file with a given window size.
   *
   * @param aFile       The file to be read.
   * @param aBufferSize the default buffer size to use.
   * @throws IOException when the stream can't be created.
   */
  public FileSourceInputStream( File aFile, int aBufferSize ) throws IOException {
    file = aFile;

    FileInputStream file_input_stream = new FileInputStream( aFile );
    // Only the channel is kept; closing it also closes this FileInputStream.
    fileChannel = file_input_stream.getChannel();

    fBufferSize = aBufferSize;

    // The length is fixed when the stream is opened, so data appended later is not seen.
    length = fileChannel.size();

    if ( sLogger.isTraceEnabled() ) {
      sLogger.trace( "New mapped stream (" + hashCode() + "): " + length + " bytes available" );
    }
  }

  /**
   * This stream can't seek backwards.
   */
  @Override
  public boolean canSeekBackwards() {
    return false;
  }

  /**
   * Current stream position.
   */
  @Override
  public long getStreamPosition() throws IOException {
    return fPosition;
  }

  /**
   * Seek in the stream to the given position.
   */
  @Override
  public void seek( long aPosition ) throws IOException {
    long skipDistance = aPosition - fPosition;
    if ( skipDistance < 0 ) {
      throw new IOException( "Cannot seek backwards to " + aPosition );
    }
    // skip always moves the full distance, so this check only fails for a negative distance, which
    // is already rejected above.
    long distanceSkipped = skip( skipDistance );
    if ( distanceSkipped != skipDistance ) {
      throw new IOException( "Could not seek to " + aPosition );
    }
  }

  /**
   * Skips n bytes in the stream.
   */
  @Override
  public long skip( long n ) throws IOException {
    if ( n <= 0 ) {
      return 0;
    }
    else {
      // Only moves the position; the next read maps a window there.
      fPosition += n;
      return n;
    }
  }

  /**
   * Returns the number of bytes available in the stream.
   */
  @Override
  public int available() throws IOException {
    return (int) ( length - fPosition );
  }

  /**
   * Frees resources allocated to this stream. Must be called since the mapped
   * byte buffers hold on to the file.
   */
  @Override
  public void close() throws IOException {
    if ( fileChannel != null ) {
      if ( sLogger.isTraceEnabled() ) {
        sLogger.trace( "Closing mapped stream (" + hashCode() + ")" );
      }
      fileChannel.close();
      fileChannel = null;
      mappedBuffer = null;
    }
  }

  /**
   * Sets the mark to the current position.
   */
  @Override
  public void mark( int readlimit ) {
    // readlimit is ignored; the mark is only a position, so reset can go back any distance.
    markPosition = fPosition;
  }

  /**
   * Resets the stream back to the marked position.
   */
  @Override
  public void reset() throws IOException {
    fPosition = markPosition;
  }

  /**
   * Mark is supported on filestreams.
   */
  @Override
  public boolean markSupported() {
    return true;
  }

  /**
   * Reads one byte from the stream and returns the value or -1 on EOF.
   */
  @Override
  public int read() throws IOException {
    try {
      mapWindow();
      int value = ( (int) mappedBuffer.get() ) & 0xFF;
      ++fPosition;
      return value;
    }
    catch ( BufferUnderflowException e ) {
      // OK we're at EOF now, end of story
      return -1;
    }
  }

  /**
   * Reads a maximum of len bytes from the stream and returns the number of
   * bytes read.
   */
  @Override
  public int read( byte[] b, int off, int len ) throws IOException {
    try {
      if ( sLogger.isTraceEnabled() ) {
        sLogger.trace( "Mapped stream (" + hashCode() + "): reading " + len +
                       " bytes at position " + fPosition );
      }

      int read;
      if ( len == 0 ) {
        // Handle empty reads: don't return -1, it's annoying if we're at EOF
        // and somebody wants to see how many bytes we have left by reading
        // 0 bytes.
        return 0;
      }
      else {
        int nb;
        read = 0;

        // The loop stops at the file length, so a read at end of file returns -1 below instead of
        // 0.
        while ( read < len && fPosition < length ) {
          // A request can span several windows; each pass copies at most what is left in the
          // current one.
          mapWindow();

          int remaining = mappedBuffer.remaining();
          nb = len - read;
          if ( nb > remaining ) {
            nb = remaining;
          }

          mappedBuffer.get( b, off, nb );
          fPosition += nb;
          read += nb;
          off += nb;
        }
      }

      if ( sLogger.isTraceEnabled() ) {
        sLogger.trace( "              (" + hashCode() + "): read " + read + " bytes" );
      }

      return read == 0 ? -1 : read;
    }
    catch ( BufferUnderflowException e ) {
      // Hit EOF
      return 0;
    }
  }

  /**
   * Transparent utility method that maps a byte buffer to the current position.
   * Transparent in the sense that the mapping will only be performed if the
   * current position does not lie in an already mapped window.
   */
  private void mapWindow() throws IOException {
    int offset = (int) ( fPosition - mappedOffset );
    // A new window is mapped only when no buffer exists yet or the position is outside the current
    // window.
    if ( mappedBuffer == null || offset < 0 || offset >= mappedBuffer.remaining() ) {
      // Outside, how big is the window and create a memory mapped byte
      // buffer
      int buffer_size = (int) ( length - fPosition );
      if ( buffer_size <= 0 ) {
        buffer_size = 0;
      }
      else if ( buffer_size > fBufferSize ) {
        buffer_size = fBufferSize;
      }

      // Windows always start at the current position, so the new buffer's position 0 matches
      // fPosition.
      mappedOffset = fPosition;
      mappedBuffer = fileChannel.map( FileChannel.MapMode.READ_ONLY, mappedOffset, buffer_size );
    }
    else {
      mappedBuffer.position( offset );
    }
  }

}
