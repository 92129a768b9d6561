package com.luciad.view.label;

/**
 * Package private marker interface for labeling related classes.
 */
interface LabelMarker {
}
