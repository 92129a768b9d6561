package com.luciad.internal.format.asterix.pcap.packet;

/**
 * Decides which packets a PCAP reader hands on.
 */
public interface PacketFilter {

    /**
     * Accepts every packet.
     */
    PacketFilter ACCEPT_ALL = new PacketFilter() {
        @Override
        public boolean accept(final AsterixPacket packet) {
            return true;
        }

        @Override
        public String toString() {
            return "all";
        }
    };

    /**
     * Accepts the packets that are raw bytes, the layer that holds the data.
     */
    PacketFilter RAW_BYTES = new PacketFilter() {
        @Override
        public boolean accept(final AsterixPacket packet) {
            return packet instanceof RawPacket;
        }

        @Override
        public String toString() {
            return "data";
        }
    };

    boolean accept(AsterixPacket packet);
}
