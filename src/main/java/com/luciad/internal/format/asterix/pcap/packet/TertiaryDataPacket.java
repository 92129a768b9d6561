/*
 * Reads a UDP datagram directly from a byte array at a given offset. The inner Header reads the
 * fixed 8-byte header from the enclosing packet's buffer and checks that enough bytes remain each
 * time one is built. getPayload uses the header's length field to cut the bytes after it into a
 * RawPacket.
 */
package com.luciad.internal.format.asterix.pcap.packet;

import java.nio.ByteOrder;

import com.luciad.internal.format.asterix.pcap.namednumber.PortNumber;
import com.luciad.internal.format.asterix.pcap.util.ByteUtil;

/**
 * A tertiary data packet is the UDP packet.
 */
public final class TertiaryDataPacket extends AbstractPacket {


    public static TertiaryDataPacket parse(byte[] buffer, int offset) {
        return new TertiaryDataPacket(buffer, offset);
    }

    private TertiaryDataPacket(byte[] buffer, int offset) {
        super(buffer, offset);
    }

    @Override
    public int getLength() {
        // The length field covers header plus data, so a datagram carrying 12 data bytes reports
        // 20.
        return getUdpHeader().getDatagramLength();
    }

    public Header getUdpHeader() {
        return new Header();
    }

    @Override
    public AsterixPacket getPayload() {
        final Header header = getUdpHeader();
        // Data starts right after the 8-byte header and runs for the length field minus 8, so a
        // field of 20 gives 12 bytes at offset+8. RawPacket.create throws IllegalArgumentException
        // if that reaches past the end of the buffer.
        return RawPacket.create(buffer, offset + header.getLength(), header.getDatagramLength() - header.getLength());
    }

    @Override
    public String describe() {
        // Calls getPayload, so it reads the header twice and builds the raw payload only to print
        // it.
        return "udp:[ "
               + getUdpHeader().describe()
               + " , "
               + getPayload().describe()
               + " ]";
    }

    @Override
    public Header getHeader() {
        return getUdpHeader();
    }

    public final class Header implements PacketHeader {

        private static final int SOURCE_PORT_OFFSET = 0;
        private static final int DESTINATION_PORT_OFFSET = 2;
        private static final int SOURCE_PORT_SIZE = 2;
        private static final int DESTINATION_PORT_SIZE = 2;
        private static final int LENGTH_OFFSET = DESTINATION_PORT_OFFSET + DESTINATION_PORT_SIZE;
        private static final int LENGTH_SIZE = 2;
        private static final int CHECKSUM_OFFSET = LENGTH_OFFSET + LENGTH_SIZE;
        private static final int CHECKSUM_SIZE = 2;
        /**
         * The four 2-byte fields give a fixed 8-byte header; UDP has no options.
         */
        private static final int HEADER_LENGTH = CHECKSUM_OFFSET + CHECKSUM_SIZE;

        private Header() {
            // Only the 8 header bytes are required here; the data length is checked later, when
            // getPayload creates the RawPacket.
            if (buffer.length - offset < HEADER_LENGTH) {
                final StringBuilder msg = new StringBuilder(80);
                msg.append("The data is too short to build a UDP header(")
                   .append(HEADER_LENGTH)
                   .append(" bytes). Actual data available: ")
                   .append(buffer.length - offset);
                throw new IllegalStateException(msg.toString());
            }
        }

        @Override
        public int getLength() {
            return HEADER_LENGTH;
        }

        @Override
        public byte[] getBytes() {
            final byte[] bytes = new byte[getLength()];
            System.arraycopy(buffer, offset, bytes, 0, bytes.length);
            return bytes;
        }

        public PortNumber getSourcePort() {
            // Ports are read as big-endian 16-bit values and wrapped in PortNumber, while the
            // checksum is read with readShort and returned as a short.
            return PortNumber.of(ByteUtil.readUint16(buffer, offset + SOURCE_PORT_OFFSET, ByteOrder.BIG_ENDIAN));
        }

        public PortNumber getDestinationPort() {
            return PortNumber.of(ByteUtil.readUint16(buffer, offset + DESTINATION_PORT_OFFSET, ByteOrder.BIG_ENDIAN));
        }

        public int getDatagramLength() {
            return ByteUtil.readUint16(buffer, offset + LENGTH_OFFSET, ByteOrder.BIG_ENDIAN);
        }

        public short getChecksum() {
            return ByteUtil.readShort(buffer, offset + CHECKSUM_OFFSET, ByteOrder.BIG_ENDIAN);
        }

        @Override
        public String describe() {
            return "srcport: "
                   + getSourcePort()
                   + " "
                   + "dstport: "
                   + getDestinationPort();
        }

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder();
            sb.append("UDPHeader{ ")
              .append("buffer: ")
              .append(buffer.length)
              .append(", ")
              .append("offset: ")
              .append(offset)
              .append(", ")
              .append("length: ")
              .append(getLength())
              .append(", ")
              .append("src port: ")
              .append(getSourcePort())
              .append(", ")
              .append("dst port: ")
              .append(getDestinationPort())
              .append(", ")
              .append("datagram length: ")
              .append(getDatagramLength())
              .append(", ")
              .append("checksum: ")
              .append(getChecksum())
              .append(" }");
            return sb.toString();
        }
    }

}
