/*
 * Builds packets keyed by PrimaryNamedNumber through one shared instance: DATA is parsed into a
 * PrimaryDataPacket starting at the offset, and every other number falls back to wrapping the
 * bytes as a raw packet.
 */
package com.luciad.internal.format.asterix.pcap.packet.factory;

import com.luciad.internal.format.asterix.pcap.namednumber.PrimaryNamedNumber;
import com.luciad.internal.format.asterix.pcap.packet.AsterixPacket;
import com.luciad.internal.format.asterix.pcap.packet.PrimaryDataPacket;
import com.luciad.internal.format.asterix.pcap.packet.RawPacket;

final class PrimaryPacketFactory implements PacketFactory<PrimaryNamedNumber> {

  private static final PrimaryPacketFactory instance = new PrimaryPacketFactory();

  public static PacketFactory<PrimaryNamedNumber> getInstance() {
    return instance;
  }

  private PrimaryPacketFactory() {
  }

  @Override
  public AsterixPacket create(byte[] aBuffer, int aOffset, PrimaryNamedNumber aNumber) {
    // A null buffer or number is rejected with a NullPointerException whose message lists all
    // three arguments; the offset is not range-checked here.
    if (aBuffer != null && aNumber != null) {
      if (aNumber.equals(PrimaryNamedNumber.DATA)) {
        return PrimaryDataPacket.parse(aBuffer, aOffset);
      }
      //parsing other types of packets is not supported: return a raw packet
      return RawPacket.wrap(aBuffer, aOffset);
    } else {
      StringBuilder sb = new StringBuilder(40);
      sb.append("buffer: ").append(aBuffer).append("offset: ").append(aOffset)
          .append(" number: ").append(aNumber);
      throw new NullPointerException(sb.toString());
    }
  }
}
