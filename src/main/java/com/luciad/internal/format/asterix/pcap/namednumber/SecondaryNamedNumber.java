/*
 * Names the EtherType of an Ethernet frame: 0x0800 maps to the shared IPv4 instance, and every
 * other value becomes a new instance named unknown.
 */
package com.luciad.internal.format.asterix.pcap.namednumber;

/**
 * The EtherType of an Ethernet frame: the protocol of its payload. {@link #DATA} is IPv4, the one
 * network layer whose packets are parsed further.
 */
public final class SecondaryNamedNumber extends NamedNumber<Integer> {

    public static final SecondaryNamedNumber DATA = new SecondaryNamedNumber(0x0800, "IPv4");

    private SecondaryNamedNumber(final int value, final String name) {
        super(value, name);
    }

    public static SecondaryNamedNumber of(final int value) {
        // Example: 0x0800 (2048) returns DATA itself, while 0x86DD returns a new "unknown"
        // instance.
        return DATA.value() == value ? DATA : new SecondaryNamedNumber(value, "unknown");
    }
}
