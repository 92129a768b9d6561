package com.luciad.contour.scan;

/**
 * Package marker interface.
 */
interface ScanMarker {
}
