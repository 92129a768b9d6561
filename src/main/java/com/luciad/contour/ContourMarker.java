package com.luciad.contour;

/**
 * Package marker interface.
 */
interface ContourMarker {
}
