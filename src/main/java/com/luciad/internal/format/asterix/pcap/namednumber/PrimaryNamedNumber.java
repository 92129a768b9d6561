/*
 * Names the link-layer type of a capture: value 1 maps to the shared Ethernet instance, and every
 * other value becomes an instance named unknown.
 */
package com.luciad.internal.format.asterix.pcap.namednumber;

/**
 * The link-layer type of the packets of a PCAP capture (the network field of its global header).
 * {@link #DATA} is Ethernet, the one link layer whose packets are parsed further.
 */
public final class PrimaryNamedNumber extends NamedNumber<Integer> {

    public static final PrimaryNamedNumber DATA = new PrimaryNamedNumber(1, "Ethernet");

    private PrimaryNamedNumber(final int value, final String name) {
        super(value, name);
    }

    public static PrimaryNamedNumber of(final int value) {
        // Value 1 returns the shared DATA instance; any other value gets a new instance named
        // "unknown". Equality is by value, so equals works for both.
        return DATA.value() == value ? DATA : new PrimaryNamedNumber(value, "unknown");
    }
}
