/*
 * Singleton factory that returns the shared RawBytesPacketInfo for a RawPacket without inspecting
 * the packet contents.
 */
package com.luciad.internal.format.asterix.pcap.info;

import com.luciad.internal.format.asterix.pcap.packet.AsterixPacket;
import com.luciad.internal.format.asterix.pcap.packet.RawPacket;

final class RawBytesPacketInfoFactory implements PacketInfoFactory {

  private static final RawBytesPacketInfoFactory INSTANCE = new RawBytesPacketInfoFactory();

  public static PacketInfoFactory getInstance() {
    return INSTANCE;
  }

  private RawBytesPacketInfoFactory() {
  }

  @Override
  public PacketInfo create(AsterixPacket aPacket) {
    // Non-raw packets, and null, cause an IllegalArgumentException whose message includes the
    // packet.
    if (aPacket instanceof RawPacket) {
      return RawBytesPacketInfo.getInstance();
    } else {
      throw new IllegalArgumentException("Not a raw byte packet: " + aPacket);
    }
  }
}
