/*
 * Enumerates the four intercardinal directions as two-letter constants, clockwise from north-east.
 */
package com.luciad.internal.view.map.grid;

/**
 * The four intercardinal directions: north-east, south-east, south-west and north-west.
 */
public enum ELinInterCardinalDirection {
  NE,
  SE,
  SW,
  NW
}
