package com.luciad.internal.format.asterix.pcap.packet.factory;

import com.luciad.internal.format.asterix.pcap.namednumber.NamedNumber;
import com.luciad.internal.format.asterix.pcap.packet.AsterixPacket;

/**
 * Creates a {@link AsterixPacket} from a byte buffer for a specified {@link NamedNumber} instance. This can be useful if
 * packets contain a unique identifier (a {@link NamedNumber}) for the data type that is being encoded.
 * @param <T> The exact {@link NamedNumber} implementation this factory supports.
 */
public interface PacketFactory<T extends NamedNumber<?>> {

  /**
   * Creates a {@link AsterixPacket} from the specified {@code buffer}, using the specified {@code id} to identify the
   * exact type of the packet.
   * @param buffer A buffer, must not be {@code null}
   * @param offset The offset after which the {@link AsterixPacket} header must be found
   * @param id A {@link NamedNumber} instance which identifies the analyzed packet data.
   * @return A {@link AsterixPacket}.
   */
  AsterixPacket create(byte[] buffer, int offset, T id);
}
