/*
 * Turns a SecondaryDataPacket into an IpV4PacketInfo built from its header's source and
 * destination addresses, through one shared instance obtained with getInstance.
 */
package com.luciad.internal.format.asterix.pcap.info;

import com.luciad.internal.format.asterix.pcap.packet.AsterixPacket;
import com.luciad.internal.format.asterix.pcap.packet.SecondaryDataPacket;

/**
 * Stateless singleton, registered for SecondaryDataPacket in PacketInfoFactories.
 */
final class IpV4PacketInfoFactory implements PacketInfoFactory {

  /**
   * Created once when the class loads; the factory has no fields, so every caller can share this
   * instance.
   */
  private static final IpV4PacketInfoFactory INSTANCE = new IpV4PacketInfoFactory();

  public static PacketInfoFactory getInstance() {
    return INSTANCE;
  }

  /**
   * Private, so getInstance is the only way to obtain the factory.
   */
  private IpV4PacketInfoFactory() {
  }

  @Override
  public PacketInfo create(AsterixPacket aPacket) {
    // Only SecondaryDataPacket is accepted. Anything else, including null, raises
    // IllegalArgumentException.
    if (aPacket instanceof SecondaryDataPacket) {
      SecondaryDataPacket packet = (SecondaryDataPacket) aPacket;
      SecondaryDataPacket.Header header = packet.getHeader();
      // A null address from the header makes the IpV4PacketInfo constructor throw
      // IllegalArgumentException.
      return new IpV4PacketInfo(header.getSourceAddress(), header.getDestinationAddress());
    } else {
      throw new IllegalArgumentException("Not an IP v4 packet: " + aPacket);
    }
  }
}
