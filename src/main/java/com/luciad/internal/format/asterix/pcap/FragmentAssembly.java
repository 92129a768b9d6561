/*
 * Rebuilds one fragmented IPv4 packet from its pieces. addFragment stores each piece in a set
 * ordered by fragment offset and cuts its byte range out of a list of holes, which are the payload
 * ranges still missing. The assembly is complete once no hole is left. reassemble then writes one
 * header, taken from the lowest-offset fragment and patched with the full length and cleared
 * fragment fields. Every payload follows at its offset, and the bytes go to the packet factory.
 * Callers must check isComplete before calling reassemble.
 */
package com.luciad.internal.format.asterix.pcap;

import com.luciad.internal.format.asterix.pcap.namednumber.SecondaryNamedNumber;
import com.luciad.internal.format.asterix.pcap.packet.SecondaryDataPacket;
import com.luciad.internal.format.asterix.pcap.packet.AsterixPacket;
import com.luciad.internal.format.asterix.pcap.packet.factory.PacketFactoryRegistry;
import com.luciad.internal.format.asterix.pcap.util.ByteUtil;
import com.luciad.util.TLcdPair;

import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.ListIterator;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * This class holds all data of a fragment transmission, and puts them back
 * together in the right order.
 */
class FragmentAssembly {

  private final long timestampSeconds;
  private final long timestampMicroseconds;
  private final TLcdPair<Integer, SecondaryDataPacket.Address> fragmentId;
  /**
   * Missing payload byte ranges, inclusive at both ends; the list starts as one hole from 0 to
   * Integer.MAX_VALUE because the total size is unknown until the last fragment arrives.
   */
  private final List<Hole> holes;
  /**
   * Ordered by fragment offset only, so a second fragment with an offset already present compares
   * equal and is not stored; the first copy is kept.
   */
  private final SortedSet<SecondaryDataPacket> fragments;

  FragmentAssembly( TLcdPair<Integer, SecondaryDataPacket.Address> aFragmentID, long aSecondsSinceEpoch, long aMicroseconds ) {
    timestampSeconds = aSecondsSinceEpoch;
    timestampMicroseconds = aMicroseconds;
    fragmentId = aFragmentID;
    holes = new ArrayList<Hole>();
    holes.add( new Hole( 0, Integer.MAX_VALUE ) );
    fragments = new TreeSet<SecondaryDataPacket>( new OffsetComparator() );
  }

  public TLcdPair<Integer, SecondaryDataPacket.Address> getFragmentId() {
    return fragmentId;
  }

  public void addFragment( SecondaryDataPacket aPacket ) {
    fragments.add( aPacket );
    Hole fragment = toRange( aPacket );
    ListIterator<Hole> holeIt = holes.listIterator();
    while ( holeIt.hasNext() ) {
      Hole hole = holeIt.next();
      // A hole is hit when the two ranges intersect. Example: with hole [0, MAX], a fragment [0,
      // 1479] with more-fragments set removes it and leaves [1480, MAX]; a final fragment [1480,
      // 1979] without that flag then removes [1480, MAX] and adds nothing, leaving no holes.
      if ( fragment.last >= hole.first && fragment.first <= hole.last ) {
        // ListIterator.add inserts before the cursor, so the split holes added below are not
        // visited again by this loop.
        holeIt.remove();              // delete overlapping hole
        if ( fragment.first > hole.first ) {  // create new hole before the fragment if necessary
          holeIt.add( new Hole( hole.first, fragment.first - 1 ) );
        }
        // No tail hole is kept after the fragment that clears more-fragments, since that fragment
        // marks the end of the packet; this is how the open-ended first hole gets closed.
        if ( fragment.last < hole.last && aPacket.getIpv4Header().isMoreFragments() ) { // create new hole if necessary
          holeIt.add( new Hole( fragment.last + 1, hole.last ) );
        }
      }
    }
  }

  private Hole toRange( SecondaryDataPacket aIPv4Packet ) {
    SecondaryDataPacket.Header header = aIPv4Packet.getIpv4Header();
    // The header offset counts 8-byte units. Example: offset 185, total length 520 and header
    // length 20 give [1480, 1979], which is 500 payload bytes.
    int start = header.getFragmentOffset() * 8;
    int end = start + header.getTotalLength() - header.getLength() - 1;
    return new Hole( start, end );
  }

  public boolean isComplete() {
    return holes.isEmpty();
  }

  public TimestampedPacket reassemble() {
    SecondaryDataPacket first = fragments.first();
    SecondaryDataPacket.Header firstHeader = first.getIpv4Header();
    SecondaryDataPacket last = fragments.last();
    SecondaryDataPacket.Header lastHeader = last.getIpv4Header();

    // The full length is the end of the last payload plus one header. Example: last offset 185,
    // total length 520 and header 20, with a first header of 20, give 1480 + 500 + 20 = 2000.
    int totalLength = lastHeader.getFragmentOffset() * 8 + lastHeader.getTotalLength() - lastHeader.getLength() + firstHeader.getLength();
    byte[] buffer = new byte[ totalLength ];

    int offset = 0;
    byte[] headerData = firstHeader.getBytes();
    // Bytes 2-3 of the IPv4 header hold the total length and bytes 6-7 the flags and fragment
    // offset; zeroing the latter makes the rebuilt packet read as unfragmented.
    ByteUtil.writeUint16( totalLength, headerData, 2, ByteOrder.BIG_ENDIAN );
    ByteUtil.writeUint16( 0, headerData, 6, ByteOrder.BIG_ENDIAN );
    System.arraycopy( headerData, 0, buffer, offset, firstHeader.getLength() );
    offset += firstHeader.getLength();

    int payloadStart = offset;
    for ( SecondaryDataPacket packet : fragments ) {
      byte[] rawData = packet.getBytes();
      int headerLength = packet.getIpv4Header().getLength();
      int destination = payloadStart + packet.getIpv4Header().getFragmentOffset() * 8;
      // A fragment is skipped when its header length does not fit its bytes or its offset falls
      // past the buffer; copies are clipped to the buffer end so no write goes out of bounds.
      if ( headerLength < 0 || headerLength > rawData.length || destination >= buffer.length ) {
        continue;
      }
      int payloadLength = Math.min( rawData.length - headerLength, buffer.length - destination );
      if ( payloadLength > 0 ) {
        System.arraycopy( rawData, headerLength, buffer, destination, payloadLength );
      }
    }

    // The buffer is parsed as a DATA packet by the SecondaryNamedNumber factory, giving the packet
    // type the reader hands back.
    AsterixPacket assembledPacket = PacketFactoryRegistry
        .getFactory( SecondaryNamedNumber.class )
        .create( buffer, 0, SecondaryNamedNumber.DATA );

    return new TimestampedPacket( timestampSeconds, timestampMicroseconds, assembledPacket );
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append( "IPv4AssemblyLine {\n" )
        .append( "  fragment ID: " ).append( fragmentId ).append( "\n" )
        .append( "  is complete: " ).append( isComplete() ).append( "\n" );
    for ( SecondaryDataPacket fragment : fragments ) {
      SecondaryDataPacket.Header header = fragment.getIpv4Header();
      Hole range = toRange( fragment );
      sb.append( "  offset: " ).append( header.getFragmentOffset() ).append( " -> " ).append( range )
          .append( " more: " ).append( header.isMoreFragments() ).append( "\n" );
    }
    for ( Hole hole : holes ) {
      sb.append( "  hole: " ).append( hole ).append( "\n" );
    }
    sb.append( "}" );
    return sb.toString();
  }

  private class Hole {

    final int first;
    final int last;

    Hole( int aFirst, int aLast ) {
      // Empty ranges are rejected, so a fragment with a payload length of zero makes toRange throw
      // IllegalArgumentException, because its end lands one below its start.
      if ( aFirst > aLast ) {
        String msg = String.format( "first should be <= last: %d > %d", aFirst, aLast );
        throw new IllegalArgumentException( msg );
      }
      this.first = aFirst;
      this.last = aLast;
    }

    @Override
    public String toString() {
      return String.format( "[%d %d]", first, last );
    }
  }

  private class OffsetComparator implements Comparator {

    public int compareOffsets( SecondaryDataPacket o1, SecondaryDataPacket o2 ) {
      // Orders by the raw fragment offset field, which is what makes same-offset fragments compare
      // equal in the set.
      return Integer.valueOf( o1.getIpv4Header().getFragmentOffset() )
          .compareTo( o2.getIpv4Header().getFragmentOffset() );
    }

    @Override
    public int compare( Object o, Object o1 ) {
      return compareOffsets( (SecondaryDataPacket) o, (SecondaryDataPacket) o1 );
    }
  }

}
