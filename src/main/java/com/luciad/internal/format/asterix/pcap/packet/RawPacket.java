package com.luciad.internal.format.asterix.pcap.packet;

import com.luciad.internal.format.asterix.pcap.util.ByteUtil;

/**
 *
 * A RawPacket is a packet constructed on certain parts of the byte array that can not or not yet being processed.
 *
 */
public final class RawPacket extends AbstractPacket {

    private final int length;

    /**
     * Wraps the given array from a given offset, making the new RawPacket's byte array stop at the end of the input array.
     *
     * @param buffer the input byte array
     * @param offset the index of the first byte of interest in the input byte array
     * @return an instance of RawPacket that wraps the input array from a given offset
     */
    public static RawPacket wrap(final byte[] buffer, final int offset) {
        // The length runs to the end of the buffer, so any bytes after the logical packet are
        // included.
        return create(buffer, offset, buffer.length - offset);
    }

    public static RawPacket create(final byte[] buffer, final int offset, final int length) {
        // Requires a non-null buffer, a non-negative offset and an end, offset + length, no
        // greater than the buffer length.
        if (buffer == null || offset < 0 || offset + length > buffer.length) {
            final StringBuilder sb = new StringBuilder();
            sb.append("Trying to allocate RawBytePacket( ")
              .append("offset: ")
              .append(offset)
              .append(", ")
              .append("length: ")
              .append(length)
              .append(") ")
              .append(" on buffer of length ")
              .append(buffer == null ? "null" : String.valueOf(buffer.length));
            throw new IllegalArgumentException(sb.toString());
        }
        return new RawPacket(buffer, offset, length);
    }

    private RawPacket(final byte[] buffer, final int offset, final int length) {
        super(buffer, offset);
        this.length = length;
    }

    @Override
    public int getLength() {
        return length;
    }

    @Override
    public byte[] getBytes() {
        // A copy is returned, so callers cannot alter the shared buffer through it.
        final byte[] copy = new byte[length];
        System.arraycopy(buffer, offset, copy, 0, copy.length);
        return copy;
    }

    @Override
    public PacketHeader getHeader() {
        // Raw bytes have no parsed header, so callers must handle null.
        return null;
    }

    @Override
    public AsterixPacket getPayload() {
        // a raw packet has no payload
        return null;
    }

    @Override
    public String describe() {
        return "data:[ "
               + ByteUtil.toHexString(buffer, offset, 10)
               + " ]";
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("RawBytePacket { ")
          .append("buffer: ")
          .append(buffer.length)
          .append(", ")
          .append("offset: ")
          .append(offset)
          .append(", ")
          .append("length: ")
          .append(length)
          .append(", ")
          .append("data: [ ");
        // Every byte is printed, so the string grows by three characters per byte of length.
        for (int i = offset; i < offset + length; i++) {
            sb.append(String.format("%02x ", buffer[i]));
        }
        sb.append("]");
        return sb.toString();
    }
}
