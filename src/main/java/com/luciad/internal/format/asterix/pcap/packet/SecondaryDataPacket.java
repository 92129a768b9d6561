/*
 * Reads an IPv4 datagram directly from a byte array starting at a given offset, without copying
 * it. The inner Header reads each field from the enclosing packet's buffer and offset, and a new
 * Header is built and length-checked on every call that needs one. getPayload uses the header
 * length, fragment flags and protocol number to find the next layer, then hands it to a RawPacket
 * or to the factory registered for TertiaryNamedNumber.
 */
package com.luciad.internal.format.asterix.pcap.packet;

import java.nio.ByteOrder;
import java.util.Arrays;

import com.luciad.internal.format.asterix.pcap.packet.factory.PacketFactoryRegistry;
import com.luciad.internal.format.asterix.pcap.namednumber.IpVersion;
import com.luciad.internal.format.asterix.pcap.namednumber.TertiaryNamedNumber;
import com.luciad.internal.format.asterix.pcap.util.ByteUtil;

/**
 * A secondary data packet is the IPv4 packet.
 */
public class SecondaryDataPacket extends AbstractPacket {


    /**
     * Does no checking itself; the header length check first runs when a Header is built, for
     * example by getLength or getPayload.
     */
    public static final SecondaryDataPacket parse(final byte[] buffer, final int offset) {
        return new SecondaryDataPacket(buffer, offset);
    }

    private SecondaryDataPacket(final byte[] buffer, final int offset) {
        super(buffer, offset);
    }

    @Override
    public int getLength() {
        // The result comes from the 16-bit total length field, which counts header plus data, not
        // from the bytes left in the buffer; a field of 0x0054 gives 84 whatever the buffer holds.
        return getIpv4Header().getTotalLength();
    }

    public Header getIpv4Header() {
        return new Header();
    }

    @Override
    public AsterixPacket getPayload() {
        // Every fragment stays raw: a first fragment has the more-fragments flag set with offset
        // 0, and later ones have a nonzero offset. Only a datagram with neither is decoded
        // further.
        final Header header = getIpv4Header();
        // if the IP Datagram is fragmented, we consider it as a RawPacket
        if (header.isMoreFragments() || header.getFragmentOffset() != 0) {
            // The raw bytes run to the end of the buffer rather than to the total length, so any
            // bytes after the datagram are included.
            return RawPacket.wrap(buffer, offset + header.getLength());
        }
        // The payload starts IHL*4 bytes past offset, 20 bytes for an IHL of 5, and the protocol
        // number picks the packet type from the registry.
        return PacketFactoryRegistry.getFactory(TertiaryNamedNumber.class).create(buffer, offset + header.getLength(), header.getProtocol());
    }

    @Override
    public String describe() {
        return "ip:[ "
               + getIpv4Header().describe()
               + " , "
               + getPayload().describe()
               + " ]";
    }

    @Override
    public Header getHeader() {
        return getIpv4Header();
    }

    /**
     * Non-static, so it shares the enclosing packet's buffer and offset; each field offset below
     * is relative to that offset, and together they give 20 bytes up to the options.
     */
    public final class Header implements PacketHeader {
        private static final int VERSION_IHL_OFFSET = 0;
        private static final int TOS_OFFSET = VERSION_IHL_OFFSET + 1; // Type Of Service - unused
        private static final int VERSION_IHL_SIZE = 1;
        private static final int TOS_SIZE = 1;
        private static final int TOTAL_LENGTH_OFFSET = TOS_OFFSET + 1;
        private static final int TOTAL_LENGTH_SIZE = 2;
        private static final int IDENTIFICATION_OFFSET = TOTAL_LENGTH_OFFSET + TOTAL_LENGTH_SIZE;
        private static final int IDENTIFICATION_SIZE = 2;
        private static final int FLAGS_OFFSET = IDENTIFICATION_OFFSET + IDENTIFICATION_SIZE;
        private static final int FLAGS_SIZE = 2;
        private static final int TTL_OFFSET = FLAGS_OFFSET + FLAGS_SIZE;
        private static final int TTL_SIZE = 1;
        private static final int PROTOCOL_OFFSET = TTL_OFFSET + TTL_SIZE;
        private static final int PROTOCOL_SIZE = 1;
        private static final int CHECKSUM_OFFSET = PROTOCOL_OFFSET + PROTOCOL_SIZE;
        private static final int CHECKSUM_SIZE = 2;
        private static final int SOURCE_ADDRESS_OFFSET = CHECKSUM_OFFSET + CHECKSUM_SIZE;
        private static final int SOURCE_ADDRESS_SIZE = 4;
        private static final int DESTINATION_ADDRESS_OFFSET = SOURCE_ADDRESS_OFFSET + SOURCE_ADDRESS_SIZE;
        private static final int DESTINATION_ADDRESS_SIZE = 4;
        private static final int OPTIONS_OFFSET = DESTINATION_ADDRESS_OFFSET + DESTINATION_ADDRESS_SIZE;
        // actually fixed header length can only be 20 bytes at minimum
        private static final int MIN_HEADER_LENGTH = OPTIONS_OFFSET;

        private Header() {
            // IHL counts 32-bit words, so 5 means 20 bytes. Only those bytes past offset are
            // required, not the total length, and an IHL of 0 requires none.
            final int headerLength = getIhl() * 4;
            if (buffer.length - offset < headerLength) {
                final StringBuilder msg = new StringBuilder(110);
                msg.append("The data is too short to build an IPv4 header(")
                   .append(headerLength)
                   .append(" bytes). Actual available size: ")
                   .append(buffer.length - offset);
                throw new IllegalStateException(msg.toString());
            }
        }

        @Override
        public int getLength() {
            return 4 * getIhl();
        }

        @Override
        public byte[] getBytes() {
            final byte[] bytes = new byte[getLength()];
            System.arraycopy(buffer, offset, bytes,
                             0,
                             bytes.length
            );
            return bytes;
        }

        public IpVersion getVersion() {
            // The version is the high nibble of the first byte and getIhl returns the low nibble,
            // so 0x45 gives version 4 and IHL 5.
            return IpVersion.of((byte) ((buffer[offset + VERSION_IHL_OFFSET] & 0xF0) >> 4));
        }

        public byte getIhl() {
            return (byte) (buffer[offset + VERSION_IHL_OFFSET] & 0x0F);
        }

        public int getTotalLength() {
            return ByteUtil.readUint16(buffer, offset + TOTAL_LENGTH_OFFSET, ByteOrder.BIG_ENDIAN);
        }

        public int getIdentification() {
            return ByteUtil.readUint16(buffer, offset + IDENTIFICATION_OFFSET, ByteOrder.BIG_ENDIAN);
        }

        /**
         * The flags are the top three bits of the byte at FLAGS_OFFSET: 0x80 reserved, 0x40 don't
         * fragment, 0x20 more fragments.
         */
        public boolean isReserved() {
            return (buffer[offset + FLAGS_OFFSET] & 0x80) != 0;
        }

        public boolean isDontFragment() {
            return (buffer[offset + FLAGS_OFFSET] & 0x40) != 0;
        }

        public boolean isMoreFragments() {
            return (buffer[offset + FLAGS_OFFSET] & 0x20) != 0;
        }

        public int getFragmentOffset() {
            // The offset is the low five bits of the first flags byte, masked with 0x1F and
            // shifted left by 8, joined with the second byte. Bytes 0x21 0x02 set more-fragments
            // and give (1 << 8) | 2 = 258; the 0xFF mask stops sign extension of the second byte.
            return ((buffer[offset + FLAGS_OFFSET] & ((1 << 5) - 1)) << 8) | (0xFF & (buffer[offset + FLAGS_OFFSET + 1]));
        }

        public TertiaryNamedNumber getProtocol() {
            return TertiaryNamedNumber.of(buffer[offset + PROTOCOL_OFFSET]);
        }

        public Address getSourceAddress() {
            // Each call copies the four address bytes into a new array, so the Address does not
            // share the packet's buffer.
            final byte[] bytes = new byte[SOURCE_ADDRESS_SIZE];
            System.arraycopy(buffer, offset + SOURCE_ADDRESS_OFFSET, bytes, 0, bytes.length);
            return new Address(bytes);
        }

        public Address getDestinationAddress() {
            final byte[] bytes = new byte[DESTINATION_ADDRESS_SIZE];
            System.arraycopy(buffer, offset + DESTINATION_ADDRESS_OFFSET, bytes, 0, bytes.length);
            return new Address(bytes);
        }

        @Override
        public String describe() {
            return "src: "
                   + getSourceAddress()
                   + " "
                   + "dst: "
                   + getDestinationAddress();
        }

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder();
            sb.append("[IPv4 Header {")
              .append("buffer: ")
              .append(buffer.length)
              .append(", ")
              .append("offset: ")
              .append(offset)
              .append(", ")
              .append("length: ")
              .append(getLength())
              .append(", ")
              .append("version: ")
              .append(getVersion())
              .append(", ")
              .append("IP datagram total length:")
              .append(getTotalLength())
              .append(", ")
              .append("identification: ")
              .append(getIdentification())
              .append(", ")
              .append("reserved: ")
              .append(isReserved())
              .append(", ")
              .append("dont fragment: ")
              .append(isDontFragment())
              .append(", ")
              .append("more fragment: ")
              .append(isMoreFragments())
              .append(", ")
              .append("fragment offset: ")
              .append(getFragmentOffset())
              .append(", ")
              .append("protocol: ")
              .append(getProtocol())
              .append(", ")
              .append("src @: ")
              .append(getSourceAddress())
              .append(", ")
              .append("dst @: ")
              .append(getDestinationAddress())
              .append(" }");
            return sb.toString();
        }
    }

    /**
     * Keeps the array it is given without copying it; equals and hashCode compare byte contents,
     * so addresses read from different packets match when their bytes match.
     */
    public static final class Address {

        private final byte[] bytes;

        public Address(final byte[] bytes) {
            this.bytes = bytes;
        }

        @Override
        public boolean equals(final Object obj) {
            if (!(obj instanceof Address)) {
                return false;
            }
            return Arrays.equals(bytes, ((Address) obj).bytes);
        }

        @Override
        public int hashCode() {
            return Arrays.hashCode(bytes);
        }

    }
}
