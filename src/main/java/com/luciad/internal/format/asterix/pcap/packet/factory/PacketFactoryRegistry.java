/*
 * Maps each supported NamedNumber class to the one factory instance that builds packets for it,
 * filled once when the class loads. Callers pass the exact class of their number, get the factory
 * back typed for NamedNumber<?>, and then call create with a buffer, an offset and a number.
 */
package com.luciad.internal.format.asterix.pcap.packet.factory;

import com.luciad.internal.format.asterix.pcap.namednumber.NamedNumber;
import com.luciad.internal.format.asterix.pcap.namednumber.PrimaryNamedNumber;
import com.luciad.internal.format.asterix.pcap.namednumber.SecondaryNamedNumber;
import com.luciad.internal.format.asterix.pcap.namednumber.TertiaryNamedNumber;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Provides {@link PacketFactory} instances for {@link NamedNumber} implementations
 */
public final class PacketFactoryRegistry {

  private static final Map<Class<? extends NamedNumber<?>>, PacketFactory<?>> factoriesByNumberClass;

  static {
    // A concurrent map lets lookups from several threads run without locking; the three entries
    // put here are the only ones, since nothing else writes to this private map.
    factoriesByNumberClass = new ConcurrentHashMap<Class<? extends NamedNumber<?>>, PacketFactory<?>>();
    factoriesByNumberClass.put(PrimaryNamedNumber.class, PrimaryPacketFactory.getInstance());
    factoriesByNumberClass.put(SecondaryNamedNumber.class, SecondaryPacketFactory.getInstance());
    factoriesByNumberClass.put(TertiaryNamedNumber.class, TertiaryPacketFactory.getInstance());
  }

  private PacketFactoryRegistry() {
    throw new AssertionError();
  }

  /**
   * Returns the factory for a specified {@code NamedNumber} implementation.
   * @param aNumberClass A class of {@link NamedNumber}
   * @return a Factory, parameterized for {@code aNumberClass}.
   */
  public static PacketFactory<NamedNumber<?>> getFactory(Class<? extends NamedNumber<?>> aNumberClass) {
    if (aNumberClass != null) {
      // Lookup is by exact class, so a subclass of a registered class is not found and is
      // rejected.
      if (factoriesByNumberClass.containsKey(aNumberClass)) {
        return (PacketFactory<NamedNumber<?>>) factoriesByNumberClass.get(aNumberClass);
      } else {
        throw new IllegalArgumentException("Unsupported packet type: " + aNumberClass);
      }
    } else {
      throw new NullPointerException("NamedNumber class: " + aNumberClass);
    }
  }
}
