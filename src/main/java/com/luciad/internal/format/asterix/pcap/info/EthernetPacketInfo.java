/*
 * Describes one Ethernet flow by its source and destination MAC addresses and turns that
 * description into a packet filter. The constructor rejects null addresses, so toFilter, equals
 * and hashCode can use both fields without checks. The filter built by toFilter accepts a packet
 * only if it is a PrimaryDataPacket whose header carries exactly this source and destination pair.
 * equals and hashCode are based on the same two fields.
 */
package com.luciad.internal.format.asterix.pcap.info;

import com.luciad.internal.format.asterix.pcap.packet.AsterixPacket;
import com.luciad.internal.format.asterix.pcap.packet.MacAddress;
import com.luciad.internal.format.asterix.pcap.packet.PacketFilter;
import com.luciad.internal.format.asterix.pcap.packet.PrimaryDataPacket;

final class EthernetPacketInfo implements PacketInfo {

  private final MacAddress srcAddress;
  private final MacAddress dstAddress;

  public EthernetPacketInfo(MacAddress aSrcAddress,
                            MacAddress aDstAddress) {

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
        // Any other packet type, including null, is rejected. Direction matters, so a packet with
        // the two addresses swapped does not match.
        if (aPacket instanceof PrimaryDataPacket) {
          PrimaryDataPacket packet = (PrimaryDataPacket) aPacket;
          PrimaryDataPacket.Header header = packet.getHeader();
          return header.getSrcAddress().equals(srcAddress) && header.getDstAddress().equals(dstAddress);
        } else {
          return false;
        }
      }

      @Override
      public String toString() {
        // Gives a readable expression such as eth.src = A and eth.dst = B, built from the toString
        // values of the two addresses.
        StringBuilder sb = new StringBuilder();
        sb.append("eth.src = ").append(srcAddress).append(" and ");
        sb.append("eth.dst = ").append(dstAddress);
        return sb.toString();
      }
    };
  }

  @Override
  public boolean equals(Object aObject) {
    if (this == aObject) return true;
    if (aObject == null || getClass() != aObject.getClass()) return false;

    EthernetPacketInfo that = (EthernetPacketInfo) aObject;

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
    sb.append("protocol: eth").append(", ");
    sb.append("src addr: ").append(srcAddress).append(", ");
    sb.append("dst addr: ").append(dstAddress).append(" }");
    return sb.toString();
  }
}
