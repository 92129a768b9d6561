/*
 * Pairs a packet with the capture time of the record it came from, in whole seconds plus
 * microseconds, so the time is kept after the reader moves on.
 */
package com.luciad.internal.format.asterix.pcap;

import com.luciad.internal.format.asterix.pcap.packet.AsterixPacket;

final class TimestampedPacket {

  private final long timestampSeconds;
  private final long timestampMicroseconds;
  private final AsterixPacket packet;

  TimestampedPacket( long aSecondsSinceEpoch, long aMicroseconds, AsterixPacket aPacket ) {
    timestampSeconds = aSecondsSinceEpoch;
    timestampMicroseconds = aMicroseconds;
    packet = aPacket;
  }

  public long getTimestampSeconds() {
    return timestampSeconds;
  }

  public long getTimestampMicroseconds() {
    return timestampMicroseconds;
  }

  public long getTimestampMillis() {
    // Rounds microseconds to the nearest millisecond: 10 s and 1500 µs give 10000 + 2000/1000 =
    // 10002, while 1499 µs gives 10001.
    return timestampSeconds * 1000L + ( timestampMicroseconds + 500L ) / 1000L;
  }

  public AsterixPacket getPacket() {
    return packet;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append( "TimestampedPacket {" )
        .append( "timestamp: " ).append( timestampSeconds * 1000L ).append( ", " )
        .append( "packet: " ).append( packet )
        .append( "}" );
    return sb.toString();
  }
}
