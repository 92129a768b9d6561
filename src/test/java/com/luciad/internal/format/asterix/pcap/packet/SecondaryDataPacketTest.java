/*
 * Checks that SecondaryDataPacket.parse, given a datagram that starts at offset 0 and that the
 * test treats as a last fragment, keeps its payload as a RawPacket instead of decoding it.
 */
package com.luciad.internal.format.asterix.pcap.packet;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import org.junit.jupiter.api.Test;

class SecondaryDataPacketTest {

  @Test
  void lastFragmentIsKeptAsRawBytes() {
    byte[] datagram = {
        0x45, 0, 0, 28, 0, 1, 0, (byte) 0xB9, 64, 17, 0, 0,
        10, 0, 0, 1, 10, 0, 0, 2,
        1, 2, 3, 4, 5, 6, 7, 8
    };

    assertInstanceOf(RawPacket.class, SecondaryDataPacket.parse(datagram, 0).getPayload());
  }
}
