package com.luciad.view.gxy.labeling.algorithm.curvedpath;

/**
 * Marker interface.
 */
interface LocationMarker {
}
