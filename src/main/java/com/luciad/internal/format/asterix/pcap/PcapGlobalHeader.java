/*
 * Wraps the 24-byte global header at the start of a PCAP capture and reads its fields on demand.
 * The magic number in the first four bytes is read most-significant byte first to decide the byte
 * order. Every other getter reads its field in that order. The constructor checks the length and
 * the magic up front, so a bad header fails at once.
 */
package com.luciad.internal.format.asterix.pcap;

import com.luciad.internal.format.asterix.pcap.namednumber.PrimaryNamedNumber;
import com.luciad.internal.format.asterix.pcap.util.ByteUtil;

import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * This class provides easy access to the global header of a PCAP dump.
 */
class PcapGlobalHeader {

  public static final int headerLength = 24;
  public static final int magicOffset = 0;
  public static final int majorVersionOffset = 4;
  public static final int minorVersionOffset = 6;
  public static final int timeCorrectionOffset = 8;
  public static final int accuracyOffset = 12;
  public static final int snapshotLengthOffset = 16;
  public static final int networkOffset = 20;

  /**
   * The magic as read most-significant byte first; finding it means the file's fields are
   * big-endian, and finding the swapped value below means little-endian.
   */
  public static final long bigEndianMagic = 0xA1B2C3D4L;
  private static final long littleEndianMagic = 0xD4C3B2A1L;

  private final byte[] rawData;

  public PcapGlobalHeader( byte[] aRawData ) {
    if ( ( aRawData == null ) || aRawData.length != headerLength ) {
      throw new IllegalArgumentException( "Pcap global header has " + headerLength + " bytes. " + "Got: " + Arrays.toString( aRawData ) );
    }
    rawData = aRawData;
    // Called only for its check: an unknown magic throws IllegalStateException here instead of on
    // first use.
    getByteOrder();
  }

  public ByteOrder getByteOrder() {
    return readByteOrder();
  }

  private ByteOrder readByteOrder() {
    // The four bytes are always assembled most-significant first, whatever the file's order, which
    // is what lets the two magic constants tell the orders apart.
    long magicNumber = ( ( (long) ( rawData[ magicOffset ] & 0xFF ) ) << 24
                         | ( ( (long) ( rawData[ magicOffset + 1 ] & 0xFF ) ) << 16 )
                         | ( ( (long) ( rawData[ magicOffset + 2 ] & 0xFF ) ) << 8 )
                         | ( ( (long) ( rawData[ magicOffset + 3 ] & 0xFF ) ) ) );
    if ( magicNumber == bigEndianMagic ) {
      return ByteOrder.BIG_ENDIAN;
    }
    else if ( magicNumber == littleEndianMagic ) {
      return ByteOrder.LITTLE_ENDIAN;
    }
    else {
      throw new IllegalStateException( "Not a PCAP global header: " + Arrays.toString( rawData ) );
    }
  }

  public PcapVersion getVersion() {
    return readVersion();
  }

  private PcapVersion readVersion() {
    // Major and minor are unsigned 16-bit fields at offsets 4 and 6, each read in the detected
    // byte order.
    int major = ByteUtil.readUint16( rawData, majorVersionOffset, getByteOrder() );
    int minor = ByteUtil.readUint16( rawData, minorVersionOffset, getByteOrder() );
    return new PcapVersion( major, minor );
  }

  public int getTimeCorrection() {
    return readTimeCorrection();
  }

  private int readTimeCorrection() {
    // Signed 32-bit, unlike the unsigned fields that follow.
    return ByteUtil.readInt( rawData, timeCorrectionOffset, getByteOrder() );
  }

  public long getAccuracy() {
    return readAccuracy();
  }

  private long readAccuracy() {
    return ByteUtil.readUint32( rawData, accuracyOffset, getByteOrder() );
  }

  public long getSnapshotLength() {
    // The largest included length a packet record may have; PcapStreamReader rejects records above
    // it.
    return ByteUtil.readUint32( rawData, snapshotLengthOffset, getByteOrder() );
  }

  public PrimaryNamedNumber getNetwork() {
    // The unsigned 32-bit link type is narrowed to int before the lookup.
    return PrimaryNamedNumber
        .of( (int) ByteUtil.readUint32( rawData, networkOffset, getByteOrder() ) );
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder( "PcapGlobalHeader" );
    builder.append( "{ " ).append( "byteOrder: " ).append( getByteOrder() ).append( ", " )
        .append( "version: " ).append( getVersion() ).append( ", " )
        .append( "timeCorrection: " ).append( getTimeCorrection() ).append( ", " )
        .append( "accuracy: " ).append( getAccuracy() ).append( ", " )
        .append( "snapshotLength: " ).append( getSnapshotLength() ).append( ", " )
        .append( "network: " ).append( getNetwork() ).append( " }" );
    return builder.toString();
  }

}
