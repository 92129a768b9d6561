package com.luciad.internal.format.asterix.pcap.info;

import com.luciad.internal.format.asterix.pcap.packet.PacketFilter;

/**
 * Metadata about an {@link com.luciad.internal.format.asterix.pcap.packet.AsterixPacket}.
 */
public interface PacketInfo {

  /**
   * Singleton that matches every packet. It has no equals override, so only this exact instance
   * equals itself, which is what PacketInfos.matchesAll relies on.
   */
  PacketInfo ANY = new PacketInfo() {
    @Override
    public PacketFilter toFilter() {
      return PacketFilter.ACCEPT_ALL;
    }
  };

  /**
   * Returns a filter matching only packets that this packet info instance describes.
   */
  PacketFilter toFilter();
}
