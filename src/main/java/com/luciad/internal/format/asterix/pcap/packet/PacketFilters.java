/*
 * Merges a list of packet filters into one filter in which the filters are tested, in order,
 * against successive layers of one packet.
 */
package com.luciad.internal.format.asterix.pcap.packet;

import java.util.List;

/**
 * Combines packet filters.
 */
public final class PacketFilters {

    /**
     * Builds a filter based on a list of packet filters.
     *
     * @param filters the list of filters to be merged together. They must match all.
     * @return a composed filter
     */
    public static final PacketFilter combine(final List<PacketFilter> filters) {
        // An empty or null list is rejected instead of yielding a filter that accepts everything.
        if (filters == null || filters.isEmpty()) {
            throw new IllegalArgumentException("The list is null or empty");
        }
        // One filter inside AndFilter would test the same packet, so it is returned unwrapped.
        if (filters.size() == 1) {
            return filters.get(0);
        }
        // Lists with two or more filters are wrapped and tested layer by layer.
        return new AndFilter(filters);
    }

    /**
     * The list is kept by reference, so later changes to it affect this filter. combine never
     * passes an empty list, and toString relies on that.
     */
    private static class AndFilter implements PacketFilter {

        private final List<PacketFilter> filters;

        private AndFilter(final List<PacketFilter> filters) {
            this.filters = filters;
        }

        @Override
        public boolean accept(final AsterixPacket packet) {
            AsterixPacket candidate = packet;
            // Filter i is tested against the packet i layers down, so the list order must follow
            // the layer order. A raw packet's payload is null, so a filter that comes after one
            // matching a raw packet receives null.
            for (final PacketFilter filter : filters) {

                // The first rejection stops the walk, so later filters are not run and the deeper
                // payloads are not parsed.
                if (!filter.accept(candidate)) {
                    return false;
                }
                // each following filter is checked against the payload of the current packet
                candidate = candidate.getPayload();
            }
            // Reached only when every filter accepted its layer.
            return true;
        }

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder();
            // Example: filters a and b print as "( a ) and ( b )".
            sb.append("( ")
              .append(filters.get(0));
            for (int i = 1; i < filters.size(); i++) {
                sb.append(" ) and ( ")
                  .append(filters.get(i));
            }
            sb.append(" )");
            return sb.toString();
        }
    }
}
