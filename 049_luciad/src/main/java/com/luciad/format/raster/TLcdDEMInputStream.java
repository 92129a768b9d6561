package com.luciad.format.raster;

import com.luciad.internal.io.TLinBufferedInputStream;
import com.luciad.io.TLcdInputStreamUtil;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Input stream for DEM files. This stream contains methods to read the fields
 * in the A- and B-records of the DEM file.
 */
class TLcdDEMInputStream extends TLinBufferedInputStream {

  /**
   * Shared scratch buffer of 100 bytes; no fixed-width field read may be longer than that, and the
   * instance is not usable from several threads at once.
   */
  private byte[] buffer = new byte[100];
  /**
   * Indicates if the {@link TLcdDEMInputStream#readLogicalRecord()} and {@link TLcdDEMInputStream#skipToNextLogicalRecord(int)} methods should assume that the stream contains line delimiters.
   */
  private boolean lineDelimited = true;

  /**
   * Creates a new TLcdDEMInputStream wrapping around the specified stream, with
   * a buffer size of 8192.
   * @param aInputStream the stream to be wrapped.
   */
  public TLcdDEMInputStream( InputStream aInputStream ) {
    this( aInputStream, 8192 );
  }

  TLcdDEMInputStream( InputStream aInput, int aBufferSize ) {
    super( aInput, aBufferSize );
  }

  /* Methods for reading the I fields, actually returning integers... */

  /**
   * Reads an I1 (integer, 1 char) value.
   */
  public int readI1() throws IOException {
    return readFixedInt( 1 );
  }

  /**
   * Reads an I2 (integer, 2 chars) value.
   */
  public int readI2() throws IOException {
    return readFixedInt( 2 );
  }

  /**
   * Reads an I4 (integer, 4 chars) value.
   */
  public int readI4() throws IOException {
    return readFixedInt( 4 );
  }

  /**
   * Reads an I5 (integer, 5 chars) value.
   */
  public int readI5() throws IOException {
    return readFixedInt( 5 );
  }

  /**
   * Reads an I6 (integer, 6 chars) value.
   */
  public int readI6() throws IOException {
    return readFixedInt( 6 );
  }

  private int readFixedInt( int aN ) throws IOException {
    TLcdInputStreamUtil.readFully( this, buffer, 0, aN );
    return parseInt( buffer, aN );
  }

  // Parse a possibly negative integer.
  private int parseInt( byte[] aBuffer, int aLength ) {
    // Spaces are skipped anywhere and a '-' anywhere makes the value negative; other non-digit
    // characters are not rejected and yield meaningless digits.
    boolean negative = false;
    int value = 0;
    for ( int index = 0; index < aLength; index++ ) {
      byte character = aBuffer[index];
      if ( character == ' ' ) {
        continue;
      }
      if ( character == '-' ) {
        negative = true;
      } else {
        value = value * 10 + ( character - '0' );
      }
    }
    if ( negative ) {
      value = -value;
    }
    return value;
  }

  /* Methods for reading the E-fields, actually returning floating point values... */

  /**
   * Reads an E12 (floating point, 12 chars) value.
   */
  public double readE12() throws IOException {
    String input = readTrimmedString( 12 );
    // Fortran-style exponents such as "1.5D+03" are rewritten with 'E' so Java can parse them; an
    // all-blank field reads as 0.
    return input.isEmpty() ? 0 : Double.parseDouble( input.replace( 'D', 'E' ) );
  }

  /**
   * Reads a D24 (double precision floating point, 24 chars) value.
   */
  public double readD24() throws IOException {
    String input = readTrimmedString( 24 );
    return input.isEmpty() ? 0 : Double.parseDouble( input.replace( 'D', 'E' ) );
  }

  /**
   * Reads a F7 (floating point, 7 chars) value.
   */
  public float readF7() throws IOException {
    String input = readTrimmedString( 7 );
    return input.isEmpty() ? 0 : Float.parseFloat( input.replace( 'D', 'E' ) );
  }

  private String readTrimmedString( int aLength ) throws IOException {
    TLcdInputStreamUtil.readFully( this, buffer, 0, aLength );
    // Remove spaces at beginning of string
    int offset = 0;
    // Only leading spaces are stripped; trailing spaces remain and are left to the later parse.
    while ( buffer[offset] == ' ' && offset < aLength ) {
      offset++;
    }
    return new String( buffer, offset, aLength - offset );
  }

  /**
   * Reads a String with a fixed length.
   */
  public String readString( int aLength ) throws IOException {
    return readTrimmedString( aLength );
  }

  /**
   * Skips all the elevation data, so that the stream is positioned just before the
   * next B record. Before starting, {@code aNbElevations}
   * are assumed to be remaining in the current logical record, referred to
   * by the number of {@code aBytesLeft}.
   */
  public int skipBRecordElevations( int aNbElevations, int aBytesLeft, boolean aSkipToNextBRecord ) throws IOException {
    // Two cases:
    //   - if lines are used as record delimiters, we count how long the recrod is about to get, and skip that much
    //   - if a fixed size of the logical record is used, lines are treated as other characters; an easy way to get
    //     past the line delimiters is by looking at how many values should remain in each logical record
    if ( lineDelimited ) {
      return skipElevationsInLines( aNbElevations, aBytesLeft, aSkipToNextBRecord );
    } else {
      return skipElevationsInBlocks( aNbElevations, aBytesLeft, aSkipToNextBRecord );
    }
  }

  /**
   * Fixed 1024-byte records: elevations are 6 characters wide and never straddle records, so
   * leftover bytes of a full record are skipped whole before refilling to 1024.
   */
  private int skipElevationsInBlocks( int aNbElevations, int aBytesLeft, boolean aSkipToNextBRecord ) throws IOException {
    // Number of bytes we are about to skip in total
    int bytesToSkip = 0;
    int bytesRemainingInRecord = aBytesLeft;

    while ( aNbElevations > 0 ) {
      // For example 1020 bytes left holds 170 elevations; the remaining 0 to 5 bytes of the record
      // are padding.
      int elevationsInRecord = bytesRemainingInRecord / 6;
      if ( elevationsInRecord > aNbElevations ) {
        elevationsInRecord = aNbElevations;
      }

      aNbElevations = aNbElevations - elevationsInRecord;
      if ( aNbElevations > 0 ) {
        // We also need to skip the rest of the block
        bytesToSkip += bytesRemainingInRecord;
        bytesRemainingInRecord = 1024;
      } else {
        int bytesToRead = elevationsInRecord * 6;
        bytesToSkip += bytesToRead;
        bytesRemainingInRecord -= bytesToRead;
      }
    }
    if ( aSkipToNextBRecord ) {
      bytesToSkip += bytesRemainingInRecord;
      bytesRemainingInRecord = 0;
    }
    // All skipping is done in one call at the end, so the returned count is the bytes left in the
    // current record after it.
    TLcdInputStreamUtil.skipAll( this, bytesToSkip );
    return bytesRemainingInRecord;
  }

  /**
   * Same counting as the block variant, but the rest of each record is skipped by reading up to
   * the newline, since line records may be shorter than the count suggests.
   */
  private int skipElevationsInLines( int aNbElevations, int aBytesLeft, boolean aSkipToNextBRecord ) throws IOException {
    int bytesRemainingInRecord = aBytesLeft;
    while ( aNbElevations > 0 ) {
      int elevationsInRecord = bytesRemainingInRecord / 6;
      if ( elevationsInRecord > aNbElevations ) {
        elevationsInRecord = aNbElevations;
      }
      int bytesToRead = elevationsInRecord * 6;

      TLcdInputStreamUtil.skipAll( this, bytesToRead );

      aNbElevations = aNbElevations - elevationsInRecord;
      if ( aNbElevations > 0 ) {
        // We also need to skip the rest of the block
        // To do that, we need to skip to the logical record
        skipToNextLogicalRecord( bytesRemainingInRecord - bytesToRead );
        bytesRemainingInRecord = 1024;
      } else {
        bytesRemainingInRecord -= bytesToRead;
      }
    }
    if ( aSkipToNextBRecord && bytesRemainingInRecord > 0 ) {
      // We need to skip to the next logical record
      skipToNextLogicalRecord( bytesRemainingInRecord );
      // Returns 0 because the stream now sits at the start of the next record.
      return 0;
    }

    return bytesRemainingInRecord;
  }

  /**
   * Skips to the next logical record (the one following).
   */
  public void skipToNextLogicalRecord( int aBytesLeft ) throws IOException {
    if ( lineDelimited ) {
      // Stops after the newline or after aBytesLeft bytes, whichever comes first; reaching end of
      // stream does not stop the loop early.
      for ( int count = 0; count < aBytesLeft; count++ ) {
        int value = read();
        if ( value == '\n' ) {
          break;
        }
      }
    } else {
      TLcdInputStreamUtil.skipAll( this, aBytesLeft );
    }
  }

  /**
   * Reads the contents of a logical record as byte data. This will work both when
   * the record contains one single line terminated by a newline char, or when the record
   * has the fixed size of 1024 chars.
   */
  public byte[] readLogicalRecord() throws IOException {
    // Reads at most 1024 bytes, ending early after a newline, which is kept in the returned bytes.
    ByteArrayOutputStream out = new ByteArrayOutputStream( 1024 );
    for ( int count = 0; count < 1024; count++ ) {
      int value = read();
      if ( value == -1 ) {
        throw new EOFException();
      }
      out.write( value );
      if ( value == '\n' ) {
        break;
      }
    }
    out.close();

    byte[] record = out.toByteArray();
    // A record of exactly 1024 bytes is taken as fixed-size, so a 1024-byte line ending in a
    // newline would also be treated as fixed-size.
    lineDelimited = ( record.length != 1024 );
    return record;
  }
}
