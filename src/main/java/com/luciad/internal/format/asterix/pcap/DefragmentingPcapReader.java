/*
 * Wraps a stream reader over a PCAP capture and returns one IP-level packet per call. IPv4
 * fragments are held back until every byte of their original packet has arrived, and the rebuilt
 * packet is then returned in their place. readPacket pulls raw packets from the wrapped reader and
 * stamps each with that reader's current timestamps. Fragments go to LineTable, which keeps one
 * FragmentAssembly per identification and destination address. The filter runs only on whole
 * packets, after reassembly. The timestamp getters describe the packet last returned, so they make
 * sense only after readPacket returned non-null.
 */
package com.luciad.internal.format.asterix.pcap;

import com.luciad.internal.format.asterix.pcap.namednumber.PrimaryNamedNumber;
import com.luciad.internal.format.asterix.pcap.packet.SecondaryDataPacket;
import com.luciad.internal.format.asterix.pcap.packet.AsterixPacket;
import com.luciad.internal.format.asterix.pcap.packet.PacketFilter;
import com.luciad.util.TLcdPair;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;

public final class DefragmentingPcapReader implements PcapReader {

  private static final ILcdLogger logger = TLcdLoggerFactory.getLogger( DefragmentingPcapReader.class.getName() );

  private final PcapReader reader;
  private final LineTable lines;
  /**
   * The filter is applied here, after reassembly; the wrapped reader keeps its own default filter,
   * so every raw packet, fragments included, reaches this reader.
   */
  private PacketFilter filter = PacketFilter.ACCEPT_ALL;
  /**
   * The packet last produced by readNextPacket; it becomes null once the wrapped reader runs out,
   * and that is what ends the loop in readPacket.
   */
  private TimestampedPacket currentPacket;

  public DefragmentingPcapReader( InputStream aInputStream ) throws IOException {
    this( new PcapStreamReader( aInputStream ) );
  }

  private DefragmentingPcapReader( PcapReader aIterator ) {
    reader = aIterator;
    lines = new LineTable();
  }

  @Override
  public void setFilter( PacketFilter aFilter ) {
    // A null filter falls back to ACCEPT_ALL, so readPacket never has to check for null.
    PacketFilter filter = aFilter;
    if ( filter == null ) {
      filter = PacketFilter.ACCEPT_ALL;
    }
    this.filter = filter;
  }

  @Override
  public String getVersion() {
    return reader.getVersion();
  }

  @Override
  public ByteOrder getByteOrder() {
    return reader.getByteOrder();
  }

  @Override
  public PrimaryNamedNumber getNetwork() {
    return reader.getNetwork();
  }

  @Override
  public AsterixPacket readPacket() throws IOException {

    readNextPacket();
    // The filter sees the unwrapped IP packet from getCurrentPacket, not the raw link-layer
    // packet.
    while ( ( currentPacket != null ) && !filter.accept( getCurrentPacket() ) ) {
      if ( logger.isTraceEnabled() ) {
        logger.trace( "Packet rejected by filter: " + currentPacket.getPacket().describe() );
      }
      readNextPacket();
    }

    return getCurrentPacket();
  }

  private void readNextPacket() throws IOException {
    TimestampedPacket packet = readRawPacket();
    TimestampedPacket assembledPacket = null;
    // Keeps reading while the packet is a fragment that does not yet complete its assembly; a
    // non-fragment, or the null returned at end of stream, stops the loop at once. Fragments whose
    // original packet never completes stay in the table and are never returned.
    while ( isFragmented( packet ) && ( assembledPacket = lines.assemble( packet ) ) == null ) {
      packet = readRawPacket();
    }
    // When the loop ended on a completed assembly, the rebuilt packet replaces the last fragment
    // read; otherwise the plain packet, or null, is passed on.
    currentPacket = ( assembledPacket != null ) ? assembledPacket : packet;
  }

  private TimestampedPacket readRawPacket() throws IOException {
    AsterixPacket packet = reader.readPacket();
    if ( packet == null ) {
      return null;
    }
    // The timestamps are taken right after the read because the wrapped reader replaces them on
    // its next readPacket.
    return new TimestampedPacket( reader.getTimestampSeconds(), reader.getTimestampMicroseconds(), packet );
  }

  private boolean isFragmented( TimestampedPacket aPacket ) {
    if ( aPacket == null ) {
      return false;
    }
    AsterixPacket packet = aPacket.getPacket();
    SecondaryDataPacket ipPacket = packet.findPacket( SecondaryDataPacket.class );
    if ( ipPacket != null ) {
      SecondaryDataPacket.Header header = ipPacket.getIpv4Header();
      // A packet counts as a fragment if more fragments follow or its offset is nonzero, which
      // catches the first, middle and last pieces alike.
      return header.isMoreFragments() || header.getFragmentOffset() != 0;
    }
    return false;
  }

  private AsterixPacket getCurrentPacket() {
    if ( currentPacket == null ) {
      return null;
    }
    AsterixPacket packet = currentPacket.getPacket();
    // Returns the inner IP layer when there is one, so callers get the IPv4 packet rather than its
    // link-layer wrapper; other packets pass through whole.
    SecondaryDataPacket ipPacket = packet.findPacket( SecondaryDataPacket.class );
    if ( ipPacket != null ) {
      return ipPacket;
    }

    return packet;
  }

  @Override
  public long getTimestampSeconds() {
    // Dereferences currentPacket, so this needs a preceding readPacket that returned a packet.
    return currentPacket.getTimestampSeconds();
  }

  @Override
  public long getTimestampMicroseconds() {
    return currentPacket.getTimestampMicroseconds();
  }

  private class LineTable {

    /**
     * Open assemblies keyed by IPv4 identification plus destination address; an entry is removed
     * as soon as its packet is complete.
     */
    private final Map<TLcdPair<Integer, SecondaryDataPacket.Address>, FragmentAssembly> lines;

    private LineTable() {
      lines = new HashMap<TLcdPair<Integer, SecondaryDataPacket.Address>, FragmentAssembly>();
    }

    private TimestampedPacket assemble( TimestampedPacket aPacket ) {
      if ( logger.isTraceEnabled() ) {
        logger.trace( "Processing fragmented IP packet: " + aPacket.getPacket().describe() );
      }
      AsterixPacket packet = aPacket.getPacket();
      SecondaryDataPacket ipPacket = packet.findPacket( SecondaryDataPacket.class );
      // The assembly keeps the timestamps of whichever fragment opened it, so the rebuilt packet
      // carries the arrival time of the first fragment seen, not of the last.
      FragmentAssembly assemblyLine = lineFor( ipPacket, aPacket.getTimestampSeconds(), aPacket.getTimestampMicroseconds() );
      assemblyLine.addFragment( ipPacket );
      if ( assemblyLine.isComplete() ) {
        // Removed before reassembly, so a later packet reusing the same identification and
        // destination starts a fresh assembly.
        removeLine( assemblyLine );
        TimestampedPacket assembledPacket = assemblyLine.reassemble();
        if ( logger.isTraceEnabled() ) {
          logger.trace( "IP fragment completed: " + assembledPacket.getPacket().describe() );
        }
        return assembledPacket;
      }
      return null;
    }

    @SuppressWarnings( "unchecked" )
    private FragmentAssembly lineFor( SecondaryDataPacket aPacket, long aSecondsSinceEpoch, long aMicroseconds ) {
      SecondaryDataPacket.Header header = aPacket.getIpv4Header();
      int fragmentID = header.getIdentification();
      SecondaryDataPacket.Address dstAddress = header.getDestinationAddress();
      TLcdPair<Integer, SecondaryDataPacket.Address> fragmentIdentification = new TLcdPair( fragmentID, dstAddress );
      FragmentAssembly fragmentLine = lines.get( fragmentIdentification );
      if ( fragmentLine == null ) {
        fragmentLine = new FragmentAssembly( fragmentIdentification, aSecondsSinceEpoch, aMicroseconds );
        lines.put( fragmentIdentification, fragmentLine );
      }
      return fragmentLine;
    }

    private void removeLine( FragmentAssembly aLine ) {
      lines.remove( aLine.getFragmentId() );
    }
  }
}
