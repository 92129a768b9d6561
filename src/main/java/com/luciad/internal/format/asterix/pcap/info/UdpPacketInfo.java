/*
 * Describes one UDP flow by source and destination PortNumber and turns that description into a
 * packet filter. The constructor rejects null ports, which lets toFilter, equals and hashCode use
 * both fields directly. The filter from toFilter accepts only a TertiaryDataPacket whose header
 * has this exact source and destination port. equals and hashCode use the same pair.
 */
package com.luciad.internal.format.asterix.pcap.info;

import com.luciad.internal.format.asterix.pcap.namednumber.PortNumber;
import com.luciad.internal.format.asterix.pcap.packet.AsterixPacket;
import com.luciad.internal.format.asterix.pcap.packet.PacketFilter;
import com.luciad.internal.format.asterix.pcap.packet.TertiaryDataPacket;

final class UdpPacketInfo implements PacketInfo {

  private final PortNumber srcPort;
  private final PortNumber dstPort;

  public UdpPacketInfo(PortNumber aSrcPort,
                       PortNumber aDstPort) {

    if (aSrcPort == null) {
      throw new IllegalArgumentException("Source port number is null");
    }
    if (aDstPort == null) {
      throw new IllegalArgumentException("Destination port number is null");
    }

    srcPort = aSrcPort;
    dstPort = aDstPort;
  }

  @Override
  public PacketFilter toFilter() {
    return new PacketFilter() {
      @Override
      public boolean accept(AsterixPacket aPacket) {
        // Other packet types and null fail. Ports must also match in direction, so a filter with
        // source 1 and destination 2 does not accept a packet going from 2 to 1.
        if (aPacket instanceof TertiaryDataPacket) {
          TertiaryDataPacket packet = (TertiaryDataPacket) aPacket;
          TertiaryDataPacket.Header header = packet.getHeader();
          return header.getSourcePort().equals(srcPort) && header.getDestinationPort().equals(dstPort);
        } else {
          return false;
        }
      }

      @Override
      public String toString() {
        // Renders text such as udp.srcport = A and udp.dstport = B from the PortNumber toString
        // values.
        StringBuilder sb = new StringBuilder();
        sb.append("udp.srcport = ").append(srcPort).append(" and ");
        sb.append("udp.dstport = ").append(dstPort);
        return sb.toString();
      }
    };
  }

  @Override
  public boolean equals(Object aObject) {
    if (this == aObject) return true;
    if (aObject == null || getClass() != aObject.getClass()) return false;

    UdpPacketInfo that = (UdpPacketInfo) aObject;

    if (!dstPort.equals(that.dstPort)) return false;
    if (!srcPort.equals(that.srcPort)) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result = srcPort.hashCode();
    result = 31 * result + dstPort.hashCode();
    return result;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("PacketInfo { ");
    sb.append("protocol: UDP").append(", ");
    sb.append("src port: ").append(srcPort).append(", ");
    sb.append("dst port: ").append(dstPort).append(" }");
    return sb.toString();
  }
}
