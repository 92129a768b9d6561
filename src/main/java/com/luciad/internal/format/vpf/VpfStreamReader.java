/*
 * Wraps an InputStream in a buffer over a caller-supplied byte array and hands out offsets into
 * that buffer instead of copying bytes. The reserve method advances the read position and returns
 * where the requested run starts. When the buffer runs out, compact moves the unread bytes to the
 * front and refills from the wrapped stream. A fill that returns fewer bytes than the buffer size
 * marks the end of the stream. After that, requests that do not fit throw EOFException.
 */
package com.luciad.internal.format.vpf;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * This class performs buffered reading of data from a given InputStream
 */
final class VpfStreamReader extends InputStream {

  private InputStream fInputStream;
  private byte[] fBuffer;
  private int fBufferSize;
  private int bufferPos;
  private int bufferLimit = 0;

  public VpfStreamReader( InputStream aInputStream, byte[] aBuffer ) throws IOException {
    fInputStream = aInputStream;
    fBuffer = aBuffer;
    // Starting at the end makes the first compact copy nothing and fill the whole buffer.
    bufferPos = fBuffer.length;
    fBufferSize = fBuffer.length;
    compact();
  }

  /**
   * The new buffer must be large enough for the unread bytes; they are copied to its start and the
   * remaining space is refilled from the stream.
   */
  public void swapBuffer( byte[] aBuffer ) throws IOException {
    int rest = bufferLimit - bufferPos;
    if ( rest > 0 ) {
      System.arraycopy( fBuffer, bufferPos, aBuffer, 0, rest );
    }
    fBuffer = aBuffer;
    fBufferSize = fBuffer.length;
    bufferPos = 0;
    bufferLimit = fillBuffer( rest );
  }

  /**
   * Returns -1 when aSize exceeds the buffer, because such a run can never be contiguous. For
   * example, with size 10000 and position 9990, reserve(20) compacts the 10 unread bytes to the
   * front, refills, and returns offset 0.
   */
  public final int reserve( int aSize ) throws IOException {
    int next_pos = bufferPos + aSize;

    if ( next_pos <= bufferLimit ) {
      int offset = bufferPos;
      bufferPos = next_pos;
      return offset;
    }
    else if ( bufferLimit < fBufferSize ) {
      throw new EOFException();
    }
    else if ( aSize > fBuffer.length ) {
      return -1;
    }
    else {
      compact();
      if ( aSize <= bufferLimit ) {
        bufferPos = aSize;
        return 0;
      }
      else {
        throw new EOFException();
      }
    }
  }

  public int peek() throws IOException {
    if ( bufferPos < bufferLimit ) {
      return fBuffer[ bufferPos ];
    }
    else if ( bufferLimit < fBufferSize ) {
      throw new EOFException();
    }
    else {
      compact();
      if ( bufferPos < bufferLimit ) {
        return fBuffer[ bufferPos ];
      }
      else {
        throw new EOFException();
      }
    }
  }

  public int read() throws IOException {
    int offset = reserve( 1 );
    return fBuffer[ offset ];
  }

  public int available() throws IOException {
    if ( bufferPos < bufferLimit ) {
      return ( bufferLimit - bufferPos );
    }
    else if ( bufferLimit < fBufferSize ) {
      return 0;
    }
    else {
      compact();
      return ( bufferPos < bufferLimit ) ? ( bufferLimit - bufferPos ) : 0;
    }
  }

  public long skip( long aLength ) throws IOException {
    long remaining = aLength;
    while ( remaining > fBufferSize ) {
      reserve( fBufferSize );
      remaining -= fBufferSize;
    }
    reserve( (int)remaining );
    return aLength;
  }

  public void close() throws IOException {
    fInputStream.close();
    fBuffer = null;
  }

  private void compact() throws IOException {
    int rest = fBufferSize - bufferPos;
    if ( rest > 0 ) {
      System.arraycopy( fBuffer, bufferPos, fBuffer, 0, rest );
    }
    bufferPos = 0;
    bufferLimit = fillBuffer( rest );
  }

  private int fillBuffer( int aStart ) throws IOException {
    int read = aStart;
    while ( read < fBufferSize ) {
      int rv = fInputStream.read( fBuffer, read, fBufferSize - read );
      if ( rv == -1 ) {
        return read;
      }
      read += rv;
    }
    return read;
  }
}
