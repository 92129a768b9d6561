/*
 * Views an Ethernet II frame over the shared capture bytes without copying them. The header is
 * checked each time it is asked for: a new Header is built on every call, and its constructor
 * throws when fewer than 14 bytes remain. The payload is found by looking up the factory
 * registered for SecondaryNamedNumber and passing it the buffer, the offset just past the header,
 * and the EtherType read from the header. describe builds the header and the payload on each call
 * and asks the payload to describe itself in turn.
 */
package com.luciad.internal.format.asterix.pcap.packet;

import com.luciad.internal.format.asterix.pcap.namednumber.SecondaryNamedNumber;
import com.luciad.internal.format.asterix.pcap.packet.factory.PacketFactoryRegistry;
import com.luciad.internal.format.asterix.pcap.util.ByteUtil;

import java.nio.ByteOrder;

/**
 * A primary data packet is the Ethernet (II) frame: destination and source MAC address and the
 * EtherType of its payload, 14 bytes, followed by the payload.
 */
public final class PrimaryDataPacket extends AbstractPacket {

    /**
     * Nothing is read or checked here; a too-short frame is only noticed when its header is first
     * built.
     */
    public static PrimaryDataPacket parse(final byte[] buffer, final int offset) {
        return new PrimaryDataPacket(buffer, offset);
    }

    private PrimaryDataPacket(final byte[] buffer, final int offset) {
        super(buffer, offset);
    }

    @Override
    public int getLength() {
        // A frame has no length field: it runs to the end of the captured bytes.
        return buffer.length - offset;
    }

    @Override
    public Header getHeader() {
        // Each call builds and length-checks a new header; header objects are not cached.
        return new Header();
    }

    @Override
    public AsterixPacket getPayload() {
        final Header header = getHeader();
        // The payload starts right after the fixed header, and the factory is handed the EtherType
        // so it can choose the kind of layer to build.
        return PacketFactoryRegistry.getFactory(SecondaryNamedNumber.class).create(buffer, offset + header.getLength(), header.getType());
    }

    @Override
    public String describe() {
        // Builds the header and the payload again, so it throws on a frame shorter than the
        // header.
        return "eth:[ "
               + getHeader().describe()
               + " , "
               + getPayload().describe()
               + " ]";
    }

    public final class Header implements PacketHeader {

        private static final int DESTINATION_ADDRESS_OFFSET = 0;
        /**
         * Layout: destination address at 0, source address right after it, then the 2-byte type;
         * HEADER_LENGTH is twice the address length plus 2.
         */
        private static final int SOURCE_ADDRESS_OFFSET = DESTINATION_ADDRESS_OFFSET + MacAddress.ADDRESS_LENGTH;
        private static final int TYPE_OFFSET = SOURCE_ADDRESS_OFFSET + MacAddress.ADDRESS_LENGTH;
        private static final int HEADER_LENGTH = TYPE_OFFSET + 2;

        private Header() {
            // The whole header must lie inside the captured bytes, or an IllegalStateException is
            // thrown before any field is read.
            if (buffer.length - offset < HEADER_LENGTH) {
                throw new IllegalStateException("The data is too short to build an Ethernet header(" + HEADER_LENGTH
                                                + " bytes). Actual data available: " + (buffer.length - offset));
            }
        }

        @Override
        public int getLength() {
            return HEADER_LENGTH;
        }

        @Override
        public byte[] getBytes() {
            final byte[] bytes = new byte[HEADER_LENGTH];
            // Copies exactly the header bytes; the constructor check ensures they are all there.
            System.arraycopy(buffer, offset, bytes, 0, bytes.length);
            return bytes;
        }

        public MacAddress getDstAddress() {
            return new MacAddress(buffer, offset + DESTINATION_ADDRESS_OFFSET);
        }

        public MacAddress getSrcAddress() {
            return new MacAddress(buffer, offset + SOURCE_ADDRESS_OFFSET);
        }

        public SecondaryNamedNumber getType() {
            // Read as an unsigned big-endian 16-bit value: bytes 0x08 0x00 give 0x0800, which maps
            // to the IPv4 DATA instance.
            return SecondaryNamedNumber.of(ByteUtil.readUint16(buffer, offset + TYPE_OFFSET, ByteOrder.BIG_ENDIAN));
        }

        @Override
        public String describe() {
            // Names only the two addresses; the type is left out of the description.
            return "src: " + getSrcAddress() + " dst: " + getDstAddress();
        }
    }
}
