/*
 * Tracks decoding of one bytestream by pairing a source buffer and a value decoder with the read
 * position inside that bytestream's slice of the current packet. A caller calls reset or resetTo
 * with the packet's logical offset and the slice length, then calls advance as bytes are consumed.
 * It polls isInputBlocked and isOutputBlocked to decide whether to load another packet or stop.
 * markInputFinished latches the input side as blocked, and nothing here clears it.
 */
package com.luciad.internal.format.e57.reader2;

class DataBuffer {

  private final SourceBuffer source;
  private final ValueDecoder decoder;
  private final int bytestreamNumber;
  /**
   * Upper bound on records: once the decoder's logical offset reaches it, output counts as
   * blocked.
   */
  private final long maxRecordCount;

  private long currentPacketLogicalOffset;
  /**
   * Byte index within the current slice, running from 0 up to currentBytestreamBufferLength;
   * advance adds to it and both reset methods set it back to 0.
   */
  private int currentBytestreamBufferIndex;
  private int currentBytestreamBufferLength;
  /**
   * Once set, isInputBlocked stays true even after reset or resetTo, since neither touches this
   * flag.
   */
  private boolean inputFinished;

  public DataBuffer( SourceBuffer source, ValueDecoder decoder, int bytestreamNumber, long maxRecordCount ) {
    this.source = source;
    this.decoder = decoder;
    this.bytestreamNumber = bytestreamNumber;
    this.maxRecordCount = maxRecordCount;
  }

  /**
   * Starts a new slice: e.g. reset(4096, 120) records logical offset 4096 and a 120-byte slice, so
   * input blocks after advances that total exactly 120.
   */
  public void reset(long currentPacketLogicalOffset, int currentBytestreamBufferLength ) {
    this.currentPacketLogicalOffset = currentPacketLogicalOffset;
    this.currentBytestreamBufferIndex = 0;
    this.currentBytestreamBufferLength = currentBytestreamBufferLength;
  }

  public boolean isOutputBlocked() {
    // A generic indication that the decoding process for the bytestream is complete
    if ( this.decoder.getLogicalOffset() >= this.maxRecordCount ) {
      return true;
    }
    // Output is also blocked when the source has no free slot left, that is, when its next index
    // has reached its capacity.
    return source.getNextIndex() == source.getCapacity();
  }

  /**
   * isInputBlocked tests for equality, so callers of advance must never move the index past
   * currentBytestreamBufferLength. Overshooting would never report blocked.
   */
  public boolean isInputBlocked() {
    if ( this.inputFinished ) {
      return true;
    }
    return this.currentBytestreamBufferIndex == this.currentBytestreamBufferLength;
  }

  public SourceBuffer getSource() {
    return source;
  }

  public ValueDecoder getDecoder() {
    return decoder;
  }

  public int getBytestreamNumber() {
    return bytestreamNumber;
  }

  public long getCurrentPacketLogicalOffset() {
    return currentPacketLogicalOffset;
  }

  public int getCurrentBytestreamBufferIndex() {
    return currentBytestreamBufferIndex;
  }

  public int getCurrentBytestreamBufferLength() {
    return currentBytestreamBufferLength;
  }

  public boolean isInputFinished() {
    return inputFinished;
  }

  public void advance( int size ) {
    this.currentBytestreamBufferIndex += size;
  }

  public void resetTo( long packetLogicalOffset, int bytestreamBufferLength ) {
    this.currentPacketLogicalOffset = packetLogicalOffset;
    this.currentBytestreamBufferIndex = 0;
    this.currentBytestreamBufferLength = bytestreamBufferLength;
  }

  public void markInputFinished() {
    this.inputFinished = true;
  }

  public String describe( int indentation ) {
    // The builder first collects the indent string, then is cleared and reused for the report; the
    // source and decoder sections are nested four spaces deeper.
    StringBuilder sb = new StringBuilder( 300 );

    for ( int i = 0 ; i < indentation ; ++i ) {
      sb.append( ' ' );
    }
    String indent = sb.toString();
    sb.delete( 0, sb.length() );

    sb.append( indent ).append( "dbuf\n" );
    sb.append( this.source.describe( indentation + 4 ) );
    sb.append( indent ).append( "decoder:\n" );
    sb.append( this.decoder.describe( indentation + 4 ) );
    sb.append( indent ).append( "bytestreamNumber:              " ).append( this.bytestreamNumber ).append( '\n' );
    sb.append( indent ).append( "maxRecordCount:                " ).append( this.maxRecordCount ).append( '\n' );
    sb.append( indent ).append( "currentPacketLogicalOffset:    " ).append( this.currentPacketLogicalOffset ).append( '\n' );
    sb.append( indent ).append( "currentBytestreamBufferIndex:  " ).append( this.currentBytestreamBufferIndex ).append( '\n' );
    sb.append( indent ).append( "currentBytestreamBufferLength: " ).append( this.currentBytestreamBufferLength ).append( '\n' );
    sb.append( indent ).append( "inputFinished:                 " ).append( this.inputFinished ).append( '\n' );
    sb.append( indent ).append( "isInputBlocked():              " ).append( isInputBlocked() ).append( '\n' );
    sb.append( indent ).append( "isOutputBlocked():             " ).append( isOutputBlocked() ).append( '\n' );

    return sb.toString();
  }
}
