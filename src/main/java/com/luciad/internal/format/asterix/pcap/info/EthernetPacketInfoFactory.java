/*
 * Singleton factory that reads the source and destination MAC addresses from a PrimaryDataPacket
 * header and wraps them in an EthernetPacketInfo.
 */
package com.luciad.internal.format.asterix.pcap.info;

import com.luciad.internal.format.asterix.pcap.packet.AsterixPacket;
import com.luciad.internal.format.asterix.pcap.packet.PrimaryDataPacket;

final class EthernetPacketInfoFactory implements PacketInfoFactory {

  private static final EthernetPacketInfoFactory INSTANCE = new EthernetPacketInfoFactory();

  public static PacketInfoFactory getInstance() {
    return INSTANCE;
  }

  private EthernetPacketInfoFactory() {
  }

  @Override
  public PacketInfo create(AsterixPacket aPacket) {
    // Any other packet type, and null, fails with an IllegalArgumentException, because instanceof
    // is false for null.
    if (aPacket instanceof PrimaryDataPacket) {
      PrimaryDataPacket packet = (PrimaryDataPacket) aPacket;
      PrimaryDataPacket.Header header = packet.getHeader();
      return new EthernetPacketInfo(header.getSrcAddress(), header.getDstAddress());
    } else {
      throw new IllegalArgumentException("Not an ethernet packet: " + aPacket);
    }
  }
}
