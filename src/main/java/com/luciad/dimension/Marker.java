package com.luciad.dimension;

/**
 * Package-private marker interface without members.
 */
interface Marker {
}
