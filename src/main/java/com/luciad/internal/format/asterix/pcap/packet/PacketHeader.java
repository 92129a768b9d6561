package com.luciad.internal.format.asterix.pcap.packet;

/**
 * The header of one layer of a captured packet.
 */
public interface PacketHeader {

    /**
     * @return the number of bytes of the header
     */
    int getLength();

    /**
     * @return a copy of the bytes of the header
     */
    byte[] getBytes();

    /**
     * @return a short description of the header's addresses or ports
     */
    String describe();
}
