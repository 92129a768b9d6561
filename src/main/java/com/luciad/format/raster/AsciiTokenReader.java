package com.luciad.format.raster;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Various utility methods for reading (ASCII) text tokens from a stream.
 */
class AsciiTokenReader {
  private static final int SPACE = 0x20, TAB = 0x9;
  private static final int DOT = 0x2E, MINUS = 0x2D, PLUS = 0x2B;
  private static final int ZERO = 0x30, NINE = 0x39, LF = 0xA, CR = 0xD;

  private InputStream stream;
  private char[] buffer;
  private int lookahead;
  /**
   * Always the stream offset of the byte held in lookahead, so a new reader that skips
   * getPosition() bytes resumes at that same byte.
   */
  private long position;

  /** Indicator of reaching the end of the stream */
  private static final int EOF = -1;

  /**
   * Creates a reader on top of an existing stream.
   * @param aStream The stream to read from.
   * @throws IOException If the stream could not be stepped through, or the first byte could not be read.
   */
  public AsciiTokenReader( InputStream aStream ) throws IOException {
    this( aStream, 0 );
  }

  /**
   * Creates a reader on top of an existing stream, and skips over a number of bytes.
   * @param aStream The stream to read from.
   * @param aNumSkip The number of bytes to skip.
   * @throws IOException If the stream could not be stepped through, or the first byte could not be read.
   */
  public AsciiTokenReader( InputStream aStream, long aNumSkip ) throws IOException {
    stream = aStream;
    // The lookahead is read after skipping, so position starts at aNumSkip without counting that
    // read.
    skipBytes( stream, aNumSkip );
    buffer = new char[256];
    lookahead = aStream.read( );
    position = aNumSkip;
  }

  /**
   * The number of bytes read from the stream.
   * @return The position from which reading will continue.
   */
  public long getPosition( ) {
    return position;
  }

  /**
   * Returns the rest of the current line, after skipping leading whitespace.
   * @return The line, "" if it was empty, or null if the next item is a number or the stream ended.
   * @throws IOException If there was an error reading from the stream.
   */
  public String readWord( ) throws IOException {
    // Skip leading whitespace
    int l = lookahead;
    while ( isWhitespace( l ) ) {
      l = readByte( );
      lookahead = l;
    }
    // A number character or end of stream ends the header, so null is returned instead of a word.
    if ( isNumberChar( l ) || l == EOF ) {
      // There is no keyword to be read. The next item is something different.
      return null;
    }

    // Reads characters until the end of the line
    int n = 0;
    while ( ! isNewline( l ) && l != EOF ) {
      if ( buffer.length == n ) {
        buffer = grow( buffer );
      }
      buffer[n++] = (char) l;
      l = readByte( );
    }

    // Skip line breaks
    while ( isNewline( l ) ) {
      l = readByte( );
    }
    lookahead = l;
    return n == 0 ? "" : new String( buffer, 0, n );
  }

  /**
   * Skips one number and its trailing whitespace without parsing it. Throws EOFException only if
   * the stream has already ended.
   */
  public void skipNumber( ) throws IOException {
    int l = lookahead;
    if ( l == EOF ) {
      throw new EOFException( "Unexpected end of stream" );
    }

    // Ignore all number characters
    while ( isNumberChar( l ) ) {
      l = readByte( );
    }

    // Skip whitespace
    while ( isWhitespace( l ) ) {
      l = readByte( );
    }
    lookahead = l;
  }

  public int readRoundedInt( ) throws IOException {
    int l = lookahead;
    if ( l == EOF ) {
      throw new EOFException( "Unexpected end of stream" );
    }

    // Parse the sign, the whole part and the fraction digits
    int lSign = 1;
    int lWhole = 0;
    int lFraction = 0;
    int lFractionSize = 1;
    // Repeated signs are allowed, and each minus flips the sign.
    while ( l == MINUS || l == PLUS ) {
      if ( l == MINUS ) {
        lSign *= -1;
      }
      l = readByte( );
    }
    while ( isDigit( l ) ) {
      lWhole = lWhole * 10 + digitValue( l );
      l = readByte( );
    }
    if ( l == DOT ) {
      l = readByte( );
      while ( isDigit( l ) ) {
        lFraction = lFraction * 10 + digitValue( l );
        lFractionSize *= 10;
        l = readByte( );
      }
    }

    // Skip whitespace
    while ( isWhitespace( l ) ) {
      l = readByte( );
    }

    int lNext = lWhole;
    // Rounds half down on the magnitude: 3.7 gives 4, 3.5 gives 3 and -3.7 gives -4. The test
    // lFraction > lFractionSize - lFraction means the fraction is more than one half.
    if ( lFraction != 0 && lFraction > ( lFractionSize - lFraction ) ) {
      lNext++;
    }

    int lResult = lNext * lSign;
    lookahead = l;
    return lResult;
  }

  private int readByte( ) throws IOException {
    // Advanced before each read, even at end of stream, so position stays the offset of the byte
    // returned.
    ++position;
    return stream.read( );
  }

  private static char[] grow( char[] aBuffer ) {
    // Doubling keeps the number of copies logarithmic in the line length.
    char[] lBuffer = new char[2 * aBuffer.length];
    System.arraycopy( aBuffer, 0, lBuffer, 0, aBuffer.length );
    return lBuffer;
  }

  private static void skipBytes( InputStream aStream, long aSkipped ) throws IOException {
    // Skip directly
    while ( aSkipped > 0 ) {
      // skip may skip fewer bytes than asked, so it is called in a loop; a result of zero or less
      // is treated as end of stream.
      long num = aStream.skip( aSkipped );
      if ( num <= 0 ) {
        throw new EOFException( "Unexpected end of stream" );
      }
      aSkipped -= num;
    }
  }

  private static boolean isWhitespace( int c ) {
    return isNewline( c ) || c == SPACE || c == TAB;
  }

  private static boolean isNumberChar( int c ) {
    return isDigit( c ) || c == DOT || c == MINUS || c == PLUS;
  }

  private static boolean isDigit( int c ) {
    return ZERO <= c && c <= NINE;
  }

  private static int digitValue( int c ) {
    return c - ZERO;
  }

  private static boolean isNewline( int c ) {
    return c == LF || c == CR;
  }

}
