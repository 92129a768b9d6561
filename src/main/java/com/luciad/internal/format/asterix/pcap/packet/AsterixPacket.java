package com.luciad.internal.format.asterix.pcap.packet;

/**
 * One layer of a captured packet (an Ethernet frame, an IPv4 datagram, a UDP datagram, or raw
 * bytes), over the bytes of the capture. Its payload is the next layer down; the innermost layer,
 * raw bytes, has none.
 */
public interface AsterixPacket {

    /**
     * @return the number of bytes of this layer, its header included
     */
    int getLength();

    /**
     * @return a copy of the bytes of this layer, its header included
     */
    byte[] getBytes();

    /**
     * @return the header of this layer, or {@code null} for raw bytes
     */
    PacketHeader getHeader();

    /**
     * @return the next layer down, or {@code null} for raw bytes
     */
    AsterixPacket getPayload();

    /**
     * @return a short description of this layer and the layers below it
     */
    String describe();

    /**
     * Returns the first layer of the given class, looking at this layer and then down its payloads.
     *
     * @param packetClass the class of the layer to find
     * @return the layer, or {@code null} if no layer is of that class
     */
    <T extends AsterixPacket> T findPacket(Class<T> packetClass);
}
