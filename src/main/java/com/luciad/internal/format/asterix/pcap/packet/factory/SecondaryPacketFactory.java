/*
 * Builds packets keyed by SecondaryNamedNumber through one shared instance, parsing DATA into a
 * SecondaryDataPacket and wrapping anything else as a raw packet.
 */
package com.luciad.internal.format.asterix.pcap.packet.factory;

import com.luciad.internal.format.asterix.pcap.namednumber.SecondaryNamedNumber;
import com.luciad.internal.format.asterix.pcap.packet.AsterixPacket;
import com.luciad.internal.format.asterix.pcap.packet.RawPacket;
import com.luciad.internal.format.asterix.pcap.packet.SecondaryDataPacket;

class SecondaryPacketFactory implements PacketFactory<SecondaryNamedNumber> {

  private static final SecondaryPacketFactory instance = new SecondaryPacketFactory();

  public static PacketFactory<SecondaryNamedNumber> getInstance() {
    return instance;
  }

  private SecondaryPacketFactory() {
  }

  @Override
  public AsterixPacket create(byte[] aBuffer, int aOffset, SecondaryNamedNumber aNumber) {
    // Calling equals on the constant lets a null number take the raw-packet branch instead of
    // failing at this comparison.
    if (SecondaryNamedNumber.DATA.equals(aNumber)) {
      return SecondaryDataPacket.parse(aBuffer, aOffset);
    }
    //parsing other types of packets is not supported: return a raw packet
    return RawPacket.wrap(aBuffer, aOffset);
  }
}
