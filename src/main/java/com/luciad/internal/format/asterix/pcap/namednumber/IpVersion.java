/*
 * Wraps the version byte of an IP header, naming 4 and 6 and calling every other value unknown.
 */
package com.luciad.internal.format.asterix.pcap.namednumber;

/**
 * The version field of an IP header.
 */
public final class IpVersion extends NamedNumber<Byte> {

    private IpVersion(final byte value, final String name) {
        super(value, name);
    }

    public static IpVersion of(final byte value) {
        // Each call makes a new instance, so compare versions with equals, which compares values
        // only.
        return new IpVersion(value, value == 4 ? "IPv4" : value == 6 ? "IPv6" : "unknown");
    }
}
