/*
 * Turns a TertiaryDataPacket into a UdpPacketInfo built from its header's source and destination
 * ports, through one shared instance obtained with getInstance.
 */
package com.luciad.internal.format.asterix.pcap.info;

import com.luciad.internal.format.asterix.pcap.packet.AsterixPacket;
import com.luciad.internal.format.asterix.pcap.packet.TertiaryDataPacket;

/**
 * Stateless singleton, registered for TertiaryDataPacket in PacketInfoFactories.
 */
final class UdpPacketInfoFactory implements PacketInfoFactory {

  /**
   * Created once when the class loads; the factory has no fields, so every caller can share this
   * instance.
   */
  private static final UdpPacketInfoFactory INSTANCE = new UdpPacketInfoFactory();

  public static PacketInfoFactory getInstance() {
    return INSTANCE;
  }

  /**
   * Private, so getInstance is the only way to obtain the factory.
   */
  private UdpPacketInfoFactory() {
  }

  @Override
  public PacketInfo create(AsterixPacket aPacket) {
    // Only TertiaryDataPacket is accepted. Anything else, including null, raises
    // IllegalArgumentException.
    if (aPacket instanceof TertiaryDataPacket) {
      TertiaryDataPacket packet = (TertiaryDataPacket) aPacket;
      TertiaryDataPacket.Header header = packet.getHeader();
      // A null port from the header makes the UdpPacketInfo constructor throw
      // IllegalArgumentException.
      return new UdpPacketInfo(header.getSourcePort(), header.getDestinationPort());
    } else {
      throw new IllegalArgumentException("Not a UDP packet: " + aPacket);
    }
  }
}
