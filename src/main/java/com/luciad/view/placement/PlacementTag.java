package com.luciad.view.placement;

/**
 * Package private marker interface for placement-related classes.
 */
interface PlacementTag {
}
