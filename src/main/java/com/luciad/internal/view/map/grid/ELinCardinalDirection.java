/*
 * Enumerates the four cardinal directions as single-letter constants for grid code.
 */
package com.luciad.internal.view.map.grid;

/**
 * The four cardinal directions: north, east, south and west.
 */
public enum ELinCardinalDirection {
  N,
  E,
  S,
  W
}
