package com.luciad.format.asterix;

import java.io.IOException;
import java.io.InputStream;

/**
 * Utility class for reading an ASTERIX block from an AstFin input stream into memory, without further interpreting the data.
 */
class AstFinBlockReader extends BlockReader {

  /**
   * These negative markers never collide with real lengths, which are never negative.
   */
  private static final int NO_BLOCK_YET = -1;
  private static final int END_OF_DATA = -2;

  private final AstFinTimeTracker timeTracker;

  // The number of ASTERIX bytes in the current AstFin record.
  private int blockEnd = NO_BLOCK_YET;
  // The number of ASTERIX bytes of the current AstFin record that have been read so far.
  private int position = NO_BLOCK_YET;

  private final LookaheadInputStream input;

  AstFinBlockReader( InputStream aInputStream, long aTimeOffset ) {
    this.timeTracker = new AstFinTimeTracker( aTimeOffset );
    this.input = new LookaheadInputStream( aInputStream );
  }

  @Override
  public boolean hasNextBlock() throws IOException {
    advance();
    return blockEnd != END_OF_DATA;
  }

  private void advance() throws IOException {
    if ( blockEnd == END_OF_DATA ) {
      return;
    }
    // Update the record if the current one has been read entirely, or if there's no record yet.
    if ( position >= blockEnd ) {
      // The footer is read only after a record that actually existed.
      if ( position >= 0 ) {
        timeTracker.readFooter( input );
      }
      readNextRecord();
    }
  }

  private void readNextRecord() throws IOException {
    if ( input.peek() != -1 ) {
      timeTracker.readHeader( input );
      position = 0;
      blockEnd = timeTracker.getDataLength();
      // An empty record would otherwise be reported as holding a block that has no bytes.
      if ( blockEnd == 0 ) {
        timeTracker.readFooter( input );
        readNextRecord();
      }
    } else {
      blockEnd = END_OF_DATA;
      position = END_OF_DATA;
    }
  }

  @Override
  public void readNextBlock() throws IOException {
    if ( !hasNextBlock() ) {
      throw new IllegalStateException( "Can't read next block if it is not available" );
    }
    // readBlock returns the full block length, header included, and this is compared against the
    // AstFin data length.
    position += readBlock( input );
  }

  @Override
  public long getBlockTime() {
    return this.timeTracker.getTime();
  }

  @Override
  public void setReferenceTime( long aRecordTime ) {
    // Reference time has no impact.
  }
}
