package com.luciad.internal.format.asterix.pcap.packet;

import java.util.Arrays;

/**
 * This class represents an Ethernet MAC address.
 * <p>
 * An Ethernet MAC address (Media Access Control address) is a unique, 48-bit identifier for a network interface.
 * </p>
 */
public final class MacAddress {

    public static final int ADDRESS_LENGTH = 6;
    private final byte[] bytes;

    /**
     * @param buffer the input byte array
     * @param offset offset index of the input buffer
     * @throws IllegalArgumentException if fewer than {@value #ADDRESS_LENGTH} bytes are available from the offset.
     */
    public MacAddress(final byte[] buffer, final int offset) {
        if (offset + ADDRESS_LENGTH > buffer.length) {
            final StringBuilder sb = new StringBuilder();
            sb.append("The length in bytes must be ")
              .append(ADDRESS_LENGTH)
              .append(". Got ")
              .append(buffer.length - offset);
            throw new IllegalArgumentException(sb.toString());
        }
        // The six bytes are copied, so later changes to the buffer do not affect this address.
        bytes = new byte[ADDRESS_LENGTH];
        System.arraycopy(buffer, offset, bytes, 0, bytes.length);
    }

    public byte[] getBytes() {
        // A fresh copy is returned each time, so callers cannot modify the stored address.
        final byte[] bytes = new byte[ADDRESS_LENGTH];
        System.arraycopy(this.bytes, 0, bytes, 0, bytes.length);
        return bytes;
    }

    public boolean isUnicast() {
        // Bit 0 of the first octet is the individual/group bit: clear means unicast, set means
        // multicast or broadcast.
        return (bytes[0] & 1) == 0;
    }

    public boolean isUniversal() {
        // Bit 1 of the first octet is the universal/local bit: clear means a globally administered
        // address.
        return (bytes[0] & 2) == 0;
    }

    public int getLength() {
        return ADDRESS_LENGTH;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer();
        for (final byte b : getBytes()) {
            sb.append(String.format("%02x", b)).append(":");
        }
        // This drops the trailing colon, giving for example 00:1a:2b:3c:4d:5e. There are always
        // six bytes, so the buffer is never empty here.
        sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }

    @Override
    public boolean equals(final Object object) {
        if (object == this) {
            return true;
        }
        if (!(object instanceof MacAddress)) {
            return false;
        }
        final MacAddress other = (MacAddress) object;
        return Arrays.equals(other.bytes, bytes);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(bytes);
    }
}
