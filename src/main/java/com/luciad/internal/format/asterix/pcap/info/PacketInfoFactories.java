/*
 * Maps each packet class to the factory that extracts its PacketInfo: primary packets to Ethernet,
 * secondary to IPv4, tertiary to UDP and raw packets to raw bytes. The table is filled once in the
 * static initializer. Every class not in the table is served by the fallback factory, whose info
 * matches all packets.
 */
package com.luciad.internal.format.asterix.pcap.info;

import com.luciad.internal.format.asterix.pcap.packet.AsterixPacket;
import com.luciad.internal.format.asterix.pcap.packet.PrimaryDataPacket;
import com.luciad.internal.format.asterix.pcap.packet.RawPacket;
import com.luciad.internal.format.asterix.pcap.packet.SecondaryDataPacket;
import com.luciad.internal.format.asterix.pcap.packet.TertiaryDataPacket;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PacketInfoFactories {

  private static final Map<Class<? extends AsterixPacket>, PacketInfoFactory> factories = new ConcurrentHashMap<Class<? extends AsterixPacket>, PacketInfoFactory>();
  private static final PacketInfoFactory fallbackFactory;

  static {
    factories.put(PrimaryDataPacket.class, EthernetPacketInfoFactory.getInstance());
    factories.put(SecondaryDataPacket.class, IpV4PacketInfoFactory.getInstance());
    factories.put(TertiaryDataPacket.class, UdpPacketInfoFactory.getInstance());
    factories.put(RawPacket.class, RawBytesPacketInfoFactory.getInstance());

    fallbackFactory = FallbackPacketInfoFactory.getInstance();
  }

  private PacketInfoFactories() {
    throw new AssertionError();
  }

  public static <T extends AsterixPacket> PacketInfoFactory forPacketClass(Class<T> aPacketClass) {
    if (aPacketClass == null) {
      throw new NullPointerException("Packet class: " + aPacketClass);
    }
    // Lookup is by exact class, so a subclass of a mapped packet class is not found and gets the
    // fallback factory.
    if (!factories.containsKey(aPacketClass)) {
      return fallbackFactory;
    } else {
      return factories.get(aPacketClass);
    }
  }
}
