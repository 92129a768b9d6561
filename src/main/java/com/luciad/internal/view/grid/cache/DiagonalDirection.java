/*
 * Four pairings of an east or west direction with a north or south one.
 */
package com.luciad.internal.view.grid.cache;

public enum DiagonalDirection {
    EAST_AND_SOUTH,
    EAST_AND_NORTH,
    WEST_AND_SOUTH,
    WEST_AND_NORTH
}
