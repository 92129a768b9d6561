/*
 * Reads the 16-byte record header that precedes each packet in a capture. It holds the seconds at
 * offset 0, the microseconds at 4, the bytes stored at 8 and the original length at 12, all
 * unsigned 32-bit in the byte order taken from the global header.
 */
package com.luciad.internal.format.asterix.pcap;

import com.luciad.internal.format.asterix.pcap.util.ByteUtil;

import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * Represents the header of a PCAP packet.
 */
final class PcapPacketHeader {

  public static final int headerLength = 16;

  private final byte[] rawData;
  private final ByteOrder byteOrder;

  /**
   * The byte order is not checked; it must come from the capture's global header or every field
   * reads wrong.
   */
  public PcapPacketHeader( byte[] aRawData, ByteOrder aByteOrder ) {
    if ( ( aRawData == null ) || ( aRawData.length != headerLength ) ) {
      throw new IllegalArgumentException( "PCAP packet header is " + headerLength + " bytes long. " + "Got: " + Arrays.toString( aRawData ) );
    }
    rawData = aRawData;
    byteOrder = aByteOrder;
  }

  public long getTimestampSeconds() {
    return ByteUtil.readUint32( rawData, 0, byteOrder );
  }

  public long getTimestampMicroseconds() {
    return ByteUtil.readUint32( rawData, 4, byteOrder );
  }

  public long getOriginalLength() {
    return ByteUtil.readUint32( rawData, 12, byteOrder );
  }

  /**
   * The number of packet bytes stored in the file after this header; it can be smaller than the
   * original length.
   */
  public long getIncludedLength() {
    return ByteUtil.readUint32( rawData, 8, byteOrder );
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder( "PcapPacketHeader" );
    builder.append( "{ " )
        .append( "timestampSeconds: " ).append( getTimestampSeconds() ).append( ", " )
        .append( "timestampMicroSeconds: " ).append( getTimestampMicroseconds() ).append( ", " )
        .append( "originalLength: " ).append( getOriginalLength() ).append( ", " )
        .append( "getIncludedLength: " ).append( getIncludedLength() ).append( ", " )
        .append( " }" );
    return builder.toString();
  }
}
