package com.luciad.format.asterix;

import com.luciad.internal.format.asterix.util.BitUtil;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.TimeZone;

class RecordWriter implements Closeable {

  private final OutputStream output;
  private final boolean astFin;
  private Calendar calendar = Calendar.getInstance( TimeZone.getTimeZone( "UTC" ) );

  RecordWriter( OutputStream aOutputStream, int aFormat ) {
    this.output = aOutputStream;
    // 1: AstFin, 0: raw ASTERIX
    if ( aFormat == 1 ) {
      astFin = true;
    } else if ( aFormat == 0 ) {
      astFin = false;
    } else {
      throw new IllegalArgumentException(
          "Can only write records to raw ASTERIX files or AstFin files" );
    }
  }

  private int bufferedCategory = -1;
  /**
   * Holds the records of the block that is being built. Its initial capacity leaves room for the ASTERIX and
   * AstFin headers within the two-byte block length.
   */
  private ByteArrayOutputStream buffer = new ByteArrayOutputStream(BitUtil.powerOfTwo( 16 ) - 8 - 4 - 3 - 1);
  private long bufferStartTime = Long.MIN_VALUE;
  private long lastTime = Long.MIN_VALUE;
  private long firstTime = Long.MIN_VALUE;

  public void write( byte[] aRecord, long aTime, int aCategory ) throws IOException {
    // Starts as true; the checks below decide whether the record can join the current block.
    boolean canAppendToBuffer = true;
    //Check category
    canAppendToBuffer = canAppendToBuffer && bufferedCategory == aCategory;
    //Check max buffer size taking ASTERIX and AstFin block headers into account (same as below)
    canAppendToBuffer = canAppendToBuffer && buffer.size() + aRecord.length < BitUtil.powerOfTwo( 16 ) - 8 - 4 - 3;
    //Check max AstFin block time difference
    canAppendToBuffer = canAppendToBuffer && aTime - bufferStartTime <= 256000L;

    if ( !canAppendToBuffer ) {
      flushBuffer();
    }

    if ( firstTime == Long.MIN_VALUE ) {
      firstTime = aTime;
    }

    buffer.write( aRecord, 0, aRecord.length );
    bufferedCategory = aCategory;

    // The start time is set by the first record of a block.
    if ( bufferStartTime == Long.MIN_VALUE ) {
      bufferStartTime = aTime;
    }
    lastTime = aTime;
  }

  private void flushBuffer() throws IOException {
    // Nothing to flush
    if ( bufferedCategory == -1 ) {
      return;
    }
    int blockLength = buffer.size()      //The record bytes themselves
                      + 1                //Category byte
                      + 2                //Block length
    ;
    // Write AstFin header
    if ( astFin ) {
      // The AstFin header uses the time of the last record in the block.
      writeAstFinHeader( lastTime, blockLength );
    }

    // Write ASTERIX block header
    writeCategory( bufferedCategory );
    writeLength( blockLength );

    // Write the records
    buffer.writeTo( output );
    buffer.reset();
    bufferedCategory = -1;
    lastTime = Long.MIN_VALUE;
    bufferStartTime = Long.MIN_VALUE;

    // Write AstFin footer
    if ( astFin ) {
      writeAstFinFooter();
    }
  }

  private void writeLength( int aLength ) throws IOException {
    int max = BitUtil.powerOfTwo( 16 ) - 1;
    if ( aLength > max ) {
      throw new IllegalArgumentException(
          "Length '"  + aLength + "' does not fit into two bytes unsigned (max is " + max + ")");
    }
    output.write( (aLength >> 8) & 0xff);
    output.write( aLength & 0xff);
  }

  private void writeCategory( int aCategory ) throws IOException {
    output.write( aCategory );
  }

  private void writeAstFinHeader( long aTime, int aBlockLength ) throws IOException {
    // Adds 8 header bytes and 4 footer bytes to the ASTERIX block length.
    int astfinBlockSize = aBlockLength + 8 + 4;
    writeLength( astfinBlockSize );

    // Fetch interesting information on the time of the record
    calendar.setTimeInMillis( aTime );
    calendar.set( calendar.get(Calendar.YEAR), calendar.get( Calendar.MONTH ), calendar.get( Calendar.DAY_OF_MONTH ), 0, 0, 0 );
    calendar.set( Calendar.MILLISECOND, 0 );
    // Time since midnight in units of 10 milliseconds
    int timeSinceMidnight = (int) (((double)aTime - calendar.getTimeInMillis() ) / 10.0 );
    int currentDayOfYear = calendar.get( Calendar.DAY_OF_YEAR );
    int year = calendar.get( Calendar.YEAR );

    // Fetch information on when the records started
    calendar.setTimeInMillis( firstTime );
    int firstDayOfYear = calendar.get( Calendar.DAY_OF_YEAR );
    int firstYear = calendar.get( Calendar.YEAR );
    int recordingDay = 0;

    // Compares the year first, and the day only within the same year, so a span that crosses into
    // a new year is counted correctly.
    if ( year > firstYear || ( year == firstYear && currentDayOfYear >= firstDayOfYear ) ) {
      while ( calendar.get( Calendar.YEAR ) != year || calendar.get( Calendar.DAY_OF_YEAR ) != currentDayOfYear ) {
        recordingDay += 1;
        calendar.add( Calendar.DAY_OF_YEAR, 1 );
      }
      // The recording day must fit in one unsigned byte.
      if ( recordingDay > 255 ) {
        throw new IllegalStateException( "The model to encode spans more than 255 days" );
      }
    } else {
      TLcdASTERIXFinalModelEncoder.logger
          .warn( "Cannot write ASTERIX records whose recording day is before the recording day of the first record" );
    }

    output.write( 0 ); //Status
    output.write( 0 ); //Status (reserved)
    output.write( recordingDay ); //Recording day
    output.write( (byte) ( timeSinceMidnight >> 16 ) & 0xFF ); //Time since midnight
    output.write( (byte) ( timeSinceMidnight >> 8 ) & 0xFF );  //Time since midnight
    output.write( (byte) timeSinceMidnight & 0xFF );           //Time since midnight
  }

  private void writeAstFinFooter() throws IOException {
    output.write( 0xA5 ); //Flush
    output.write( 0xA5 ); //Flush
    output.write( 0xA5 ); //Flush
    output.write( 0xA5 ); //Flush
  }

  @Override
  public void close() throws IOException {
    // Any records still buffered are written out before the stream is closed.
    flushBuffer();
    output.close();
  }
}
