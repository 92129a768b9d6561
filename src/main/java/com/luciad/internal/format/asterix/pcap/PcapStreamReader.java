/*
 * Reads a PCAP capture from a stream one record at a time, without IP defragmentation. The
 * constructor consumes the global header, whose byte order then governs every record header.
 * readPacket reads a record header, then exactly the included length of bytes, and builds a packet
 * with the factory for the capture's link type. It repeats this until the filter accepts a packet.
 * The stream is only read forward, so the timestamp getters always describe the last record read.
 */
package com.luciad.internal.format.asterix.pcap;

import com.luciad.internal.format.asterix.pcap.namednumber.PrimaryNamedNumber;
import com.luciad.internal.format.asterix.pcap.packet.AsterixPacket;
import com.luciad.internal.format.asterix.pcap.packet.PacketFilter;
import com.luciad.internal.format.asterix.pcap.packet.factory.PacketFactoryRegistry;
import com.luciad.internal.format.asterix.pcap.util.ByteUtil;
import com.luciad.io.TLcdInputStreamUtil;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteOrder;

/**
 * Reader for pcap files.
 * <p/>
 * <i>Be aware that the global header can be written in little or big endian byte order!</i>
 * <p/>
 * Note that this reader has no support for IP defragmentation.
 *
 * @see DefragmentingPcapReader for IP defragmenter.
 */
public class PcapStreamReader implements PcapReader {

  private static final ILcdLogger logger = TLcdLoggerFactory.getLogger( PcapStreamReader.class.getName() );

  private final InputStream inputStream;
  private final PcapGlobalHeader globalHeader;
  /**
   * The header of the record last read; it is null before the first read and after the end of the
   * stream, which makes the timestamp getters throw.
   */
  private PcapPacketHeader currentHeader;
  private PacketFilter filter = PacketFilter.ACCEPT_ALL;

  public PcapStreamReader( InputStream aInputStream ) throws IOException {
    inputStream = aInputStream;
    globalHeader = readGlobalHeader();
  }

  private PcapGlobalHeader readGlobalHeader() throws IOException {
    byte[] headerRawData = new byte[PcapGlobalHeader.headerLength];
    TLcdInputStreamUtil.readFully( inputStream, headerRawData );
    try {
      return new PcapGlobalHeader( headerRawData );
    }
    catch ( Exception e ) {
      // Any parse failure, such as an unknown magic, is rethrown as IOException showing the raw
      // header bytes in hex.
      throw new IOException( "Failed to read global PCAP header: "
                             + ByteUtil.toHexString( headerRawData, 0, PcapGlobalHeader.headerLength ) );
    }
  }

  @Override
  public void setFilter( PacketFilter aFilter ) {
    if ( aFilter == null ) {
      filter = PacketFilter.ACCEPT_ALL;
    }
    else {
      filter = aFilter;
    }
  }

  @Override
  public String getVersion() {
    return globalHeader.getVersion().toString();
  }

  @Override
  public ByteOrder getByteOrder() {
    return globalHeader.getByteOrder();
  }

  @Override
  public PrimaryNamedNumber getNetwork() {
    return globalHeader.getNetwork();
  }

  @Override
  public AsterixPacket readPacket() throws IOException {

    AsterixPacket packet = readNextPacket();
    // Rejected packets are dropped and reading goes on, so one call may consume many records.
    while ( packet != null && !filter.accept( packet ) ) {
      if ( logger.isTraceEnabled() ) {
        logger.trace( "Packet rejected by filter: " + packet.describe() );
      }
      packet = readNextPacket();
    }

    return packet;
  }

  private AsterixPacket readNextPacket() throws IOException {
    currentHeader = readRawHeader();
    if ( currentHeader == null ) {
      return null;
    }
    long includedLength = currentHeader.getIncludedLength();
    // A record claiming more bytes than the snapshot length is treated as an error rather than
    // skipped, which stops the whole read.
    if ( includedLength > globalHeader.getSnapshotLength() ) {
      throw new IOException( "Packet too big: included length (" + includedLength + ") of the packet is larger than the PCAP snapshot " +
                             "length (" + globalHeader.getSnapshotLength() + ")" );
    }

    // The array size must fit an int, so lengths above Integer.MAX_VALUE are refused before
    // allocation.
    if ( includedLength > Integer.MAX_VALUE ) {
      throw new IOException( "Packet too big: included length (" + includedLength + ") is larger than 2GB" );
    }

    byte[] buffer = new byte[(int) includedLength];
    TLcdInputStreamUtil.readFully( inputStream, buffer );

    // The capture's link type from the global header decides how the bytes are parsed.
    return PacketFactoryRegistry
        .getFactory( PrimaryNamedNumber.class )
        .create( buffer, 0, getNetwork() );
  }

  private PcapPacketHeader readRawHeader() throws IOException {
    byte[] headerRawData = new byte[PcapPacketHeader.headerLength];
    int bytesRead = inputStream.read( headerRawData );
    // End of stream exactly at a record boundary is the normal end and yields null; running out
    // part way through a header throws below.
    if ( bytesRead == -1 ) {
      return null;
    }
    // a single read may return fewer bytes than requested before the end of the stream
    while ( bytesRead < PcapPacketHeader.headerLength ) {
      int count = inputStream.read( headerRawData, bytesRead, PcapPacketHeader.headerLength - bytesRead );
      if ( count == -1 ) {
        throw new IOException( "Premature end of stream" );
      }
      bytesRead += count;
    }
    return new PcapPacketHeader( headerRawData, getByteOrder() );
  }

  @Override
  public long getTimestampSeconds() {
    if ( currentHeader == null ) {
      throw new IllegalStateException( "Information is not available" );
    }
    return currentHeader.getTimestampSeconds();
  }

  @Override
  public long getTimestampMicroseconds() {
    if ( currentHeader == null ) {
      throw new IllegalStateException( "Information is not available" );
    }
    return currentHeader.getTimestampMicroseconds();
  }

}
