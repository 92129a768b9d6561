package com.luciad.internal.earth.repository.jdbm;

/**
 * Package-private interface with no members, visible only within this package.
 */
interface Marker {
}
