package com.luciad.util.measure;

/**
 * Marker interface.
 */
interface MeasureSupport {
}
