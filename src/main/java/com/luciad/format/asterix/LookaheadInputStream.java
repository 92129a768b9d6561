package com.luciad.format.asterix;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Input stream with additional API to allow looking ahead in the stream without modifying its state.
 */
class LookaheadInputStream extends FilterInputStream {

  /**
   * Holds -1 when nothing is buffered. An end of stream from peek is also stored as -1, so peek
   * asks the stream again next time.
   */
  private int peekedByte = -1;

  public LookaheadInputStream( InputStream aIn ) {
    super(aIn);
  }

  /**
   * <p>Read efficiently (for example without allocating an object) the next byte in the stream, without modifying the state
   * of this stream.</p>
   *
   * <p>In other words, the next call to {@code peek} will return the same byte as the one previously peeked, and the
   * next call to {@code read} will also return the same byte as the one previously peeked.</p>
   *
   * @return the next byte in the stream, as given by {@link InputStream#read()}.
   * @throws IOException if the next byte cannot be read.
   */
  int peek() throws IOException {
    if ( peekedByte >= 0 ) {
      return peekedByte;
    } else {
      peekedByte = in.read();
      return peekedByte;
    }
  }

  public int read() throws IOException {
    if ( peekedByte >= 0 ) {
      int value = peekedByte;
      peekedByte = -1;
      return value;
    } else {
      return in.read();
    }
  }

  public int read( byte[] b, int off, int len ) throws IOException {
    // Rejects lengths that could overflow once the peeked byte is counted.
    if ( len > Integer.MAX_VALUE - 1 ) {
      throw new IOException();
    } else if ( len == 0 ) {
      return 0;
    } else if ( peekedByte < 0 ) {
      return in.read( b, off, len );
    } else {
      b[off++] = (byte) peekedByte;
      len--;
      peekedByte = -1;
      int n = in.read( b, off, len );
      // The peeked byte is always delivered, so the result is at least 1, even if the wrapped
      // stream is already at its end.
      return (n >= 0) ? n + 1 : 1;
    }
  }

  public long skip( long n ) throws IOException {
    if ( n <= 0 ) {
      return 0;
    }

    int skipped = 0;
    // The buffered byte counts as one skipped byte before the rest is skipped.
    if ( peekedByte >= 0 ) {
      peekedByte = -1;
      skipped += 1;
      n -= 1;
    }
    return skipped + super.skip( n );
  }

  public int available() throws IOException {
    // Adds one for a byte that has been peeked but not read yet.
    return in.available() + (peekedByte >= 0 ? 1 : 0);
  }

  public void close() throws IOException {
    in.close();
  }
}
