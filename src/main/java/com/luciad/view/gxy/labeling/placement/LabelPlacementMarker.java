package com.luciad.view.gxy.labeling.placement;

/**
 * Empty package-private marker interface.
 */
interface LabelPlacementMarker {
}
