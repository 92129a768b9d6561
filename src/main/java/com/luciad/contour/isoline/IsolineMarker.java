package com.luciad.contour.isoline;

/**
 * Package marker interface.
 */
interface IsolineMarker {
}
