/*
 * A hashable key made of a zone value, a touch flag and an axis, used to memoise shape lookups. A
 * null zone or null axis is allowed, and zones are compared with their own equals and hashCode.
 */
package com.luciad.internal.view.grid.cache;

class CacheKey<U> {

    private final U key;
    private final boolean inclusive;
    private final Axis axis;

    public CacheKey(U aKey, boolean aInclusive, Axis aAxis) {
        key = aKey;
        inclusive = aInclusive;
        axis = aAxis;
    }

    @Override
    public boolean equals(Object aO) {
        if (this == aO) return true;
        if (aO == null || getClass() != aO.getClass()) return false;

        CacheKey<?> cacheKey = (CacheKey<?>) aO;

        if (inclusive != cacheKey.inclusive) return false;
        // Two null keys count as equal. Otherwise the zone's equals decides.
        if (key != null ? !key.equals(cacheKey.key) : cacheKey.key != null) return false;
        return axis == cacheKey.axis;
    }

    @Override
    public int hashCode() {
        int result = key != null ? key.hashCode() : 0;
        result = 31 * result + (inclusive ? 1 : 0);
        result = 31 * result + (axis != null ? axis.hashCode() : 0);
        return result;
    }
}
