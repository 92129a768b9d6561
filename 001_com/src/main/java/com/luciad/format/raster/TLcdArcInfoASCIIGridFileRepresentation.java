package com.luciad.format.raster;

import com.luciad.util.ILcdBuffer;
import com.luciad.util.ILcdBufferSegment;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Internal helper class that implements a simple access structure into
 * ASCII GRID files.
 */
class TLcdArcInfoASCIIGridFileRepresentation {
  /**
   * Height of the file in rows.
   */
  private int fHeight;

  /**
   * Width of the sub tile in values.
   */
  private int fSubTileWidth;

  /**
   * Height of the sub tile in rows.
   */
  private int fSubTileHeight;

  /**
   * The offsets of the sub tile rows in the file.  The offsets indicate how
   * many bytes there are before the first character of some line.
   */
  private long[] rowOffsets;

  /**
   * Decodes the given subtile from the file.
   *
   * @param aInputStream input stream
   * @param aRowIndex    row index of the subtile to be decoded
   * @param aColumnIndex column index of the subtile to be decoded
   * @param aBuffer      target tile data buffer
   * @return the decoded subtile
   * @throws java.io.IOException something went wrong during the decode process.
   */
  public TLcdTileInfo decodeSubTile( InputStream aInputStream, int aRowIndex, int aColumnIndex, ILcdBuffer aBuffer ) throws IOException {
    // Find out how many rows and lines need to be read.
    int min_value_index = aRowIndex * fSubTileHeight;
    // The last row of sub-tiles may be shorter. For example, fHeight 100 and fSubTileHeight 30
    // give row 3 the rows 90..100, so its height is 10.
    int max_value_index = Math.min( fHeight, min_value_index + fSubTileHeight );
    int subtile_height = max_value_index - min_value_index;
    // Each value takes two bytes in the buffer, stored as a 16-bit big-endian sample.
    int value_count = subtile_height * fSubTileWidth;

    // Allocate a buffer for storing the data.
    ILcdBufferSegment buffer_segment = aBuffer.allocateBufferSegment( value_count * 2 );
    byte[] values = buffer_segment.getBuffer().getByte();
    int offset = buffer_segment.getOffset();

    // The tokenizer starts at the first character of this sub-tile row and reads value_count
    // consecutive values.
    ArcGridTokenizer tokenizer = new ArcGridTokenizer( aInputStream, rowOffsets[aRowIndex] );
    for ( int value_index = 0; value_index < value_count; value_index++ ) {
      int value = tokenizer.readValue();
      // The high byte is written first. Values outside -32768..32767 keep only their low 16 bits.
      values[offset++] = (byte) ( ( value >> 8 ) & 0xff );
      values[offset++] = (byte) ( value & 0xff );
    }

    // Fill the tile accordingly
    return new TLcdTileInfo(
            fSubTileWidth, subtile_height, 1, 16, 0, false, null, buffer_segment
    );
  }

  private static class ArcGridTokenizer {
    private InputStream fInputStream;
    private char[] charBuffer;
    private int lookahead;
    private long fPosition;

    public ArcGridTokenizer( InputStream aInputStream, long aOffset ) throws IOException {
      fInputStream = aInputStream;
      skipBytes( fInputStream, aOffset );
      charBuffer = new char[256];
      lookahead = aInputStream.read();
      fPosition = aOffset;
    }

    public int readValue() throws IOException {
      // lookahead holds the first character of this token. The constructor primes it, and each
      // call leaves behind the character that follows the trailing separators.
      int v = lookahead;
      if ( v == -1 ) {
        throw new EOFException( "Unexpected end of stream" );
      }
      int sign = 1;
      int beforeDecimal = 0;
      int afterDecimal = 0;
      int afterDecimalMax = 1;
      // Repeated signs are accepted, and each '-' flips the sign, so "--5" reads as 5.
      while ( v == '-' || v == '+' ) {
        if ( v == '-' ) {
          sign *= -1;
        }
        v = readChar();
      }
      while ( isDigit( v ) ) {
        beforeDecimal = beforeDecimal * 10 + digitValue( v );
        v = readChar();
      }
      if ( v == '.' ) {
        v = readChar();
        while ( isDigit( v ) ) {
          afterDecimal = afterDecimal * 10 + digitValue( v );
          afterDecimalMax *= 10;
          v = readChar();
        }
      }

      int exponent = 0;
      if ( v == 'e' || v == 'E' ) {
        v = readChar();
        int exponentSign = 1;
        if ( v == '-' || v == '+' ) {
          if ( v == '-' ) {
            exponentSign = -1;
          }
          v = readChar();
        }
        while ( isDigit( v ) ) {
          exponent = exponent * 10 + digitValue( v );
          v = readChar();
        }
        exponent *= exponentSign;
      }

      // Trailing spaces, tabs and line breaks are consumed so the next call starts on the
      // following token.
      while ( isSeparator( v ) ) {
        v = readChar();
      }

      int value = beforeDecimal;
      // Rounds half down on the magnitude, then applies the sign. "2.7" gives 7 > 10-7, so the
      // result is 3. "2.5" gives 5 > 5, which is false, so the result is 2. "-2.7" gives -3.
      if ( exponent != 0 ) {
        value = (int) Math.ceil( ( beforeDecimal + (double) afterDecimal / afterDecimalMax ) * Math.pow( 10, exponent ) - 0.5 );
      } else if ( afterDecimal != 0 && afterDecimal > ( afterDecimalMax - afterDecimal ) ) {
        value++;
      }
      value *= sign;

      lookahead = v;
      return value;
    }

    private int readChar() throws IOException {
      fPosition++;
      return fInputStream.read();
    }

    private static void skipBytes( InputStream aInputStream, long aCount ) throws IOException {
      while ( aCount > 0L ) {
        // skip may skip fewer bytes than asked, so it loops. No progress is treated as end of
        // stream.
        long bytesSkipped = aInputStream.skip( aCount );
        if ( bytesSkipped <= 0L ) {
          throw new EOFException( "Unexpected end of stream" );
        }
        aCount -= bytesSkipped;
      }
    }

    private static boolean isSeparator( int aV ) {
      return isNewline( aV ) || aV == ' ' || aV == '\t';
    }

    private static boolean isDigit( int aV ) {
      return '0' <= aV && aV <= '9';
    }

    private static int digitValue( int aV ) {
      return aV - '0';
    }

    private static boolean isNewline( int aV ) {
      return aV == '\n' || aV == '\r';
    }
  }

}
