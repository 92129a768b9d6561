package com.luciad.internal.io;

import com.sun.media.jai.codec.SeekableStream;

import java.io.IOException;

import javax.imageio.stream.ImageInputStreamImpl;

/**
 * Wraps a {@link com.sun.media.jai.codec.SeekableStream} instance (JAI API) to an
 * {@link javax.imageio.stream.ImageInputStream} instance (ImageIO API).
 */
class SeekableStreamImageInput extends ImageInputStreamImpl {

  /**
   * All reads and seeks go through this stream, while the inherited streamPos is kept in step by
   * hand.
   */
  private final SeekableStream seekableStream;

  /**
   * Constructor that takes a {@link SeekableStream}.
   *
   * @param seekableStream The wrapped {@link SeekableStream}
   */
  public SeekableStreamImageInput( SeekableStream seekableStream ) {
    this.seekableStream = seekableStream;
  }

  /**
   * Calls <code>seekableStream.skipBytes</code> (as expected), but also updates the
   * <code>streamPos</code> variable.
   *
   * @param n The amount of bytes that will be skipped.
   * @return The amount of bytes that were skipped.
   * @throws IOException is thrown when an IO exception occurs.
   */
  @Override
  public int skipBytes( int n ) throws IOException {
    int skipped = seekableStream.skipBytes( n );
    // streamPos is advanced by the count actually skipped, so it stays valid when fewer bytes than
    // n are skipped.
    streamPos += skipped;
    return skipped;
  }

  /**
   * Calls <code>seekableStream.read</code> (as expected), but also updates the <code>streamPos</code>
   * variable.
   *
   * @return The byte read.
   * @throws IOException is thrown when an IO exception occurs.
   */
  @Override
  public int read() throws IOException {
    int read = seekableStream.read();
    if ( read != -1 ) { // if not at end of stream
      streamPos++;
    }
    return read;
  }

  /**
   * Calls <code>seekableStream.read</code> (as expected), but also updates the <code>streamPos</code>
   * variable.
   *
   * @return The number of bytes read, or -1 at the end of the stream.
   * @throws IOException is thrown when an IO exception occurs.
   */
  @Override
  public int read( byte[] b ) throws IOException {
    int success = seekableStream.read( b );
    if ( success != -1 ) { // if not at end of stream
      streamPos += success;
    }
    return success;
  }

  /**
   * Calls <code>seekableStream.read</code> (as expected), but also updates the <code>streamPos</code>
   * variable.
   *
   * @return The number of bytes read, or -1 at the end of the stream.
   * @throws IOException is thrown when an IO exception occurs.
   */
  @Override
  public int read( byte[] b, int off, int len ) throws IOException {
    int success = seekableStream.read( b, off, len );
    if ( success != -1 ) { // if not at end of stream
      streamPos += success;
    }
    return success;
  }

  /**
   * Calls <code>seekableStream.seek</code> (as expected), but also updates the <code>streamPos</code>
   * variable.
   *
   * @param pos The position where the stream will seek to.
   * @throws IOException is thrown when an IO exception occurs.
   */
  @Override
  public void seek( long pos ) throws IOException {
    seekableStream.seek( pos );
    // streamPos is set to the target only after the seek succeeded, so a failing seek leaves it
    // unchanged.
    this.streamPos = pos;
  }

  @Override
  public void close() throws IOException {
    // Only the wrapped stream is closed; the state of the inherited ImageInputStreamImpl is left
    // as it is.
    seekableStream.close();
  }
}
