package com.luciad.util.iso19103;

/**
 * <p>A package-private marker interface.</p>
 */
interface Marker {
}
