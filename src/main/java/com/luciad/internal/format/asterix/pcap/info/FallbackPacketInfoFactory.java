/*
 * Singleton factory used for packet classes with no protocol-specific factory. It ignores the
 * packet, even null, and returns PacketInfo.ANY, whose filter accepts all packets.
 */
package com.luciad.internal.format.asterix.pcap.info;

import com.luciad.internal.format.asterix.pcap.packet.AsterixPacket;

final class FallbackPacketInfoFactory implements PacketInfoFactory {

  private static final FallbackPacketInfoFactory INSTANCE = new FallbackPacketInfoFactory();

  public static PacketInfoFactory getInstance() {
    return INSTANCE;
  }

  private FallbackPacketInfoFactory() {
  }

  @Override
  public PacketInfo create(AsterixPacket aPacket) {
    return PacketInfo.ANY;
  }
}
