/*
 * A validated UDP port number whose name is always "port" and which prints as its bare number.
 */
package com.luciad.internal.format.asterix.pcap.namednumber;

/**
 * A UDP port number, from 0 to 65535.
 */
public final class PortNumber extends NamedNumber<Integer> {

    private PortNumber(final int value) {
        super(value, "port");
    }

    public static PortNumber of(final int value) {
        // Rejects values outside the 16-bit unsigned range, for example -1 or 65536.
        if (value < 0 || value > 0xFFFF) {
            throw new IllegalArgumentException("Not a port number: " + value);
        }
        return new PortNumber(value);
    }

    @Override
    public String toString() {
        // Prints only the number, such as "53", because the name is the same for every port.
        return String.valueOf(value());
    }
}
