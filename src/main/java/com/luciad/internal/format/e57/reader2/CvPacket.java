package com.luciad.internal.format.e57.reader2;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import com.luciad.io.TLcdDataInputStream;

class CvPacket {
  // CompressedVector packet header layout:
  // typedef struct CompressedVectorPacketHeader
  // {
  //    uint8_t packetType;                 // Value = 1 --> CompressedVector packet
  //    uint8_t packetFlags;
  //    uint16_t packetLogicalLengthMinus1; // One less than the total number of bytes in the packet, padded to a 4-byte boundary
  //    uint16_t bytestreamCount;           // A positive number indicating the number of bytestreams (0 is not allowed)
  // } CompressedvectorPacketHeader;

  private final int packetType;
  private final int packetFlags;
  private final int packetLogicalLengthMinus1;
  private final int bytestreamCount;

  public CvPacket( byte[] buffer ) throws IOException {
    // The header is two uint8 fields plus two uint16 fields, 1 + 1 + 2 + 2 = 6 bytes, and the
    // reads below consume exactly that many.
    if ( getHeaderSize() != 6 ) {
      throw new IllegalStateException( "size=" + getHeaderSize() );
    }

    // Only the first 6 bytes are parsed; any bytes after the header are ignored here.
    if ( buffer.length < getHeaderSize() ) {
      throw new IllegalArgumentException( "buffer.length=" + buffer.length );
    }

    // Fields must be read in struct order; multi-byte values come out as unsigned, so each uint16
    // fits in an int.
    try ( TLcdDataInputStream entry = new TLcdDataInputStream( new ByteArrayInputStream( buffer ) ) ) {
      this.packetType = entry.readUnsignedByte();
      this.packetFlags = entry.readUnsignedByte();
      this.packetLogicalLengthMinus1 = entry.readUnsignedShort();
      this.bytestreamCount = entry.readUnsignedShort();
    }
  }

  public static int getHeaderSize() {
    return 6;
  }

  public int getPacketType() {
    return packetType;
  }

  public int getPacketLogicalLengthMinus1() {
    return packetLogicalLengthMinus1;
  }

  /**
   * A bufferLength of zero or less skips the check against the available buffer and keeps all the
   * other checks.
   */
  public void validate( int bufferLength ) throws IOException {
    // Packet type
    if ( this.packetType != 1 ) {
      throw new IOException( "Bad CV packet: packetType=" + this.packetType );
    }

    // Packet length
    int packetLength = this.packetLogicalLengthMinus1 + 1;
    if ( packetLength < getHeaderSize() ) {
      throw new IOException( "Bad CV packet: packetLength=" + packetLength );
    }
    // Example: a stored length-minus-one of 15 gives 16, which passes; 14 gives 15, which is
    // rejected.
    if ( packetLength % 4 != 0 ) {  // The packet length must be a multiple of 4 bytes
      throw new IOException( "Bad CV packet: packetLength=" + packetLength );
    }
    if ( bufferLength > 0 && packetLength > bufferLength ) {
      throw new IOException( "Bad CV packet: packetLength=" + packetLength + " bufferLength=" + bufferLength );
    }

    // Bytestream count
    if ( this.bytestreamCount == 0 ) {
      throw new IOException( "Bad CV packet: bytestreamCount=" + this.bytestreamCount );
    }
    // Each bytestream needs a 2-byte length after the header. Three bytestreams need 6 + 3 * 2 =
    // 12 bytes, so packetLength must be at least 12.
    if ( getHeaderSize() + 2 * this.bytestreamCount > packetLength ) { // 2 bytes per bytestream length
      throw new IOException( "Bad CV packet: packetLength=" + packetLength + " bytestreamCount=" + this.bytestreamCount );
    }
  }

  public String describe( int indentation ) {
    StringBuilder sb = new StringBuilder( indentation );
    for ( int i = 0 ; i < indentation ; ++i ) {
      sb.append( ' ' );
    }
    String indent = sb.toString();
    sb.delete( 0, sb.length() );

    sb.append( indent ).append( "packetType:                " ).append( this.packetType           ).append( '\n' );
    sb.append( indent ).append( "packetFlags:               " ).append( this.packetFlags          ).append( '\n' );
    sb.append( indent ).append( "packetLogicalLengthMinus1: " ).append( this.packetLogicalLengthMinus1 ).append( '\n' );
    sb.append( indent ).append( "bytestreamCount:           " ).append( this.bytestreamCount      ).append( '\n' );

    return sb.toString();
  }
}
