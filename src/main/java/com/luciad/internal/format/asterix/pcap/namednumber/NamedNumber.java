/*
 * Base of the header numbers in packet parsing: a boxed value with a display name, where equality
 * ignores the name and compares only the class and the value.
 */
package com.luciad.internal.format.asterix.pcap.namednumber;

/**
 * A number read from a packet header that identifies what follows it (a link type, an EtherType,
 * an IP protocol, a port), with a readable name for the numbers this reader knows.
 * Two named numbers are equal when they are of the same class and hold the same value.
 *
 * @param <T> the type of the number
 */
public abstract class NamedNumber<T extends Number> {

    private final T value;
    private final String name;

    protected NamedNumber(final T value, final String name) {
        this.value = value;
        this.name = name;
    }

    public T value() {
        return value;
    }

    public String name() {
        return name;
    }

    @Override
    public boolean equals(final Object obj) {
        // Example: two SecondaryNamedNumbers holding 0x0800 are equal even when their names
        // differ, but a PrimaryNamedNumber and a PortNumber holding the same int are not equal,
        // because their classes differ.
        return obj != null && obj.getClass() == getClass() && value.equals(((NamedNumber<?>) obj).value);
    }

    @Override
    public int hashCode() {
        // Hashes the value alone, which agrees with equals because equal objects always hold equal
        // values.
        return value.hashCode();
    }

    @Override
    public String toString() {
        // Example: IpVersion.of((byte) 4) prints as "4 (IPv4)".
        return value + " (" + name + ")";
    }
}
