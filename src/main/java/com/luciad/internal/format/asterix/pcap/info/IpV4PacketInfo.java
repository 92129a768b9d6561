/*
 * Describes one IPv4 flow by a source and destination SecondaryDataPacket.Address and turns that
 * description into a packet filter. Null addresses are rejected in the constructor, so the filter,
 * equals and hashCode can dereference both fields freely. The filter from toFilter matches only a
 * SecondaryDataPacket whose header holds this exact source and destination. equals and hashCode
 * use the same pair, with hashCode computed as 31 times the source hash plus the destination hash.
 */
package com.luciad.internal.format.asterix.pcap.info;

import com.luciad.internal.format.asterix.pcap.packet.AsterixPacket;
import com.luciad.internal.format.asterix.pcap.packet.PacketFilter;
import com.luciad.internal.format.asterix.pcap.packet.SecondaryDataPacket;

final class IpV4PacketInfo implements PacketInfo {

  private final SecondaryDataPacket.Address srcAddress;
  private final SecondaryDataPacket.Address dstAddress;

  public IpV4PacketInfo(SecondaryDataPacket.Address aSrcAddress,
                        SecondaryDataPacket.Address aDstAddress) {

    if (aSrcAddress == null) {
      throw new IllegalArgumentException("Source address is null");
    }
    if (aDstAddress == null) {
      throw new IllegalArgumentException("Destination address is null");
    }

    srcAddress = aSrcAddress;
    dstAddress = aDstAddress;
  }

  @Override
  public PacketFilter toFilter() {
    return new PacketFilter() {
      @Override
      public boolean accept(AsterixPacket aPacket) {
        // Other packet types and null are rejected. The match is directional, so a packet going
        // from the destination back to the source fails.
        if (aPacket instanceof SecondaryDataPacket) {
          SecondaryDataPacket packet = (SecondaryDataPacket) aPacket;
          SecondaryDataPacket.Header header = packet.getHeader();
          return header.getSourceAddress().equals(srcAddress) && header.getDestinationAddress().equals(dstAddress);
        } else {
          return false;
        }
      }

      @Override
      public String toString() {
        // Produces text of the form ip.src = A and ip.dst = B from the toString values of the two
        // addresses.
        StringBuilder sb = new StringBuilder();
        sb.append("ip.src = ").append(srcAddress).append(" and ");
        sb.append("ip.dst = ").append(dstAddress);
        return sb.toString();
      }
    };
  }

  @Override
  public boolean equals(Object aObject) {
    if (this == aObject) return true;
    if (aObject == null || getClass() != aObject.getClass()) return false;

    IpV4PacketInfo that = (IpV4PacketInfo) aObject;

    if (!dstAddress.equals(that.dstAddress)) return false;
    if (!srcAddress.equals(that.srcAddress)) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result = srcAddress.hashCode();
    result = 31 * result + dstAddress.hashCode();
    return result;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("PacketInfo { ");
    sb.append("protocol: IP v4").append(", ");
    sb.append("src addr: ").append(srcAddress).append(", ");
    sb.append("dst addr: ").append(dstAddress).append(" }");
    return sb.toString();
  }
}
