/*
 * Builds packets keyed by TertiaryNamedNumber through one shared instance: DATA is parsed into a
 * TertiaryDataPacket from the offset, and any other number yields a raw packet over the same
 * bytes.
 */
package com.luciad.internal.format.asterix.pcap.packet.factory;

import com.luciad.internal.format.asterix.pcap.namednumber.TertiaryNamedNumber;
import com.luciad.internal.format.asterix.pcap.packet.AsterixPacket;
import com.luciad.internal.format.asterix.pcap.packet.RawPacket;
import com.luciad.internal.format.asterix.pcap.packet.TertiaryDataPacket;

class TertiaryPacketFactory implements PacketFactory<TertiaryNamedNumber> {

  private static final TertiaryPacketFactory instance = new TertiaryPacketFactory();

  public static PacketFactory<TertiaryNamedNumber> getInstance() {
    return instance;
  }

  private TertiaryPacketFactory() {
  }

  @Override
  public AsterixPacket create(byte[] aBuffer, int aOffset, TertiaryNamedNumber aNumber) {
    // Comparing from the DATA constant means a null number selects the raw-packet branch rather
    // than throwing here.
    if (TertiaryNamedNumber.DATA.equals(aNumber)) {
      return TertiaryDataPacket.parse(aBuffer, aOffset);
    } else {
      //parsing other types of packets is not supported: return a raw packet
      return RawPacket.wrap(aBuffer, aOffset);
    }
  }
}
