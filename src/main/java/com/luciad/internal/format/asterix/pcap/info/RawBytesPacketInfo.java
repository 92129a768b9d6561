/*
 * Single shared PacketInfo for undecoded raw packets, whose filter is PacketFilter.RAW_BYTES.
 * Because there is only one instance, the inherited identity-based equals is enough.
 */
package com.luciad.internal.format.asterix.pcap.info;

import com.luciad.internal.format.asterix.pcap.packet.PacketFilter;

final class RawBytesPacketInfo implements PacketInfo {

  private static final RawBytesPacketInfo INSTANCE = new RawBytesPacketInfo();

  public static final PacketInfo getInstance() {
    return INSTANCE;
  }

  private RawBytesPacketInfo() {
  }

  @Override
  public PacketFilter toFilter() {
    return PacketFilter.RAW_BYTES;
  }

  @Override
  public String toString() {
    return "PacketInfo { raw bytes }";
  }
}
