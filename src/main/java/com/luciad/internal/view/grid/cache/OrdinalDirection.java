/*
 * The four intercardinal directions between the compass points.
 */
package com.luciad.internal.view.grid.cache;

public enum OrdinalDirection {
    NE,
    SE,
    SW,
    NW
}
