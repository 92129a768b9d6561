/*
 * Holds a list of PacketInfo entries that describe a series of packets and merges their per-packet
 * filters into one. Builder collects Ethernet, IPv4, UDP and raw-byte entries in call order, and
 * build wraps that list. toFilter returns PacketFilter.ACCEPT_ALL at once when the list holds
 * PacketInfo.ANY. Otherwise it passes one filter per entry to PacketFilters.combine.
 */
package com.luciad.internal.format.asterix.pcap.info;

import com.luciad.internal.format.asterix.pcap.namednumber.PortNumber;
import com.luciad.internal.format.asterix.pcap.packet.MacAddress;
import com.luciad.internal.format.asterix.pcap.packet.PacketFilter;
import com.luciad.internal.format.asterix.pcap.packet.PacketFilters;
import com.luciad.internal.format.asterix.pcap.packet.SecondaryDataPacket;

import java.util.ArrayList;
import java.util.List;

/**
 * Metadata about a series of {@link com.luciad.internal.format.asterix.pcap.packet.AsterixPacket}s.
 */
public final class PacketInfos {

  private final List<PacketInfo> infos;

  /**
   * Keeps a reference to the given list rather than a copy, so equals, hashCode, toFilter and
   * toString read its contents at the time they are called.
   */
  public PacketInfos(List<PacketInfo> aInfos) {
    infos = aInfos;
  }

  /**
   * Returns a filter that matches only packets that are described by this packet infos instance.
   */
  public PacketFilter toFilter() {
    if (matchesAll()) {
      return PacketFilter.ACCEPT_ALL;
    } else {
      // Entry order is kept, so combine receives the filters in the same order as the infos.
      List<PacketFilter> filters = new ArrayList<PacketFilter>(infos.size());
      for (PacketInfo info : infos) {
        filters.add(info.toFilter());
      }
      return PacketFilters.combine(filters);
    }
  }

  /**
   * Checks whether this packet info instance can match any packet.
   */
  public boolean matchesAll() {
    for (PacketInfo info : infos) {
      // ANY does not override equals, so only that exact instance counts. An empty list yields
      // false.
      if (PacketInfo.ANY.equals(info)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean equals(Object aObject) {
    if (this == aObject) return true;
    if (aObject == null || getClass() != aObject.getClass()) return false;

    PacketInfos that = (PacketInfos) aObject;

    if (!infos.equals(that.infos)) return false;

    return true;
  }

  @Override
  public int hashCode() {
    return infos.hashCode();
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("PacketInfos {");
    for (PacketInfo info : infos) {
      sb.append(" " + info);
    }
    sb.append(" }");
    return sb.toString();
  }

  /**
   * Builder to construct {@link PacketInfos} instances.
   */
  public static class Builder {

    private final List<PacketInfo> infos = new ArrayList<PacketInfo>();

    public Builder ethernet(byte[] aSrcMacAddress,
                            byte[] aDstMacAddress) {
      infos.add(new EthernetPacketInfo(new MacAddress(aSrcMacAddress, 0), new MacAddress(aDstMacAddress, 0)));
      return this;
    }

    public Builder ipV4(byte[] aSrcAddress,
                        byte[] aDstAddress) {
      infos.add(new IpV4PacketInfo(new SecondaryDataPacket.Address(aSrcAddress), new SecondaryDataPacket.Address(aDstAddress)));
      return this;
    }

    /**
     * Port ints go through PortNumber.of. Any range check happens there.
     */
    public Builder udp(int aSrcPort,
                       int aDstPort) {
      infos.add(new UdpPacketInfo(PortNumber.of(aSrcPort), PortNumber.of(aDstPort)));
      return this;
    }

    public Builder rawBytes() {
      // Every rawBytes call adds the same shared instance, so the list can hold duplicates, and
      // they compare equal.
      infos.add(RawBytesPacketInfo.getInstance());
      return this;
    }

    public PacketInfos build() {
      return new PacketInfos(infos);
    }
  }
}
