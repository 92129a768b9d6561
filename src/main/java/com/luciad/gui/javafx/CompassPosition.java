/*
 * Nine anchor slots: eight compass directions plus a center slot.
 */
package com.luciad.gui.javafx;

public enum CompassPosition {
  NORTH,
  NORTH_WEST,
  WEST,
  SOUTH_WEST,
  SOUTH,
  SOUTH_EAST,
  EAST,
  NORTH_EAST,
  CENTER
}
