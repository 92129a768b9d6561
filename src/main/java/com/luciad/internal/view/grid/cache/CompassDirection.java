/*
 * The four main compass directions.
 */
package com.luciad.internal.view.grid.cache;

public enum CompassDirection {
    N,
    S,
    E,
    W
}
