/*
 * Turns an AsterixPacket into the PacketInfo that describes it. PacketInfoFactories chooses which
 * implementation handles each packet class.
 */
package com.luciad.internal.format.asterix.pcap.info;

import com.luciad.internal.format.asterix.pcap.packet.AsterixPacket;

public interface PacketInfoFactory {

  PacketInfo create(AsterixPacket aPacket);
}
