/*
 * Names the protocol byte of an IPv4 header: 17 maps to the shared UDP instance, and every other
 * value becomes a new instance named unknown.
 */
package com.luciad.internal.format.asterix.pcap.namednumber;

/**
 * The protocol field of an IPv4 header: the protocol of its payload. {@link #DATA} is UDP, the one
 * transport layer whose packets are parsed further.
 */
public final class TertiaryNamedNumber extends NamedNumber<Byte> {

    public static final TertiaryNamedNumber DATA = new TertiaryNamedNumber((byte) 17, "UDP");

    private TertiaryNamedNumber(final byte value, final String name) {
        super(value, name);
    }

    public static TertiaryNamedNumber of(final byte value) {
        // DATA.value() is unboxed here, so the bytes are compared as numbers, not as object
        // references.
        return DATA.value() == value ? DATA : new TertiaryNamedNumber(value, "unknown");
    }
}
