/*
 * Names the four corners that a GridArea can record for a cell.
 */
package com.luciad.internal.view.grid.cache;

public enum CornerPosition {UPPER_LEFT,
    UPPER_RIGHT,
    LOWER_LEFT,
    LOWER_RIGHT}
