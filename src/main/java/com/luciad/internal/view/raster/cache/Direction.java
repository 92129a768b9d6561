/*
 * Names the four edge and four corner neighbours of a tile, each with a unit step (dx, dy) where x
 * grows right and y grows toward TOP.
 */
package com.luciad.internal.view.raster.cache;

import java.util.EnumMap;

/**
 * Enumeration of the directions to the neighbouring edges and corners of a tile.
 */
enum Direction {

  LEFT(-1, 0),
  BOTTOM(0, -1),
  RIGHT(1, 0),
  TOP(0, 1),
  BOTTOM_LEFT(-1, -1),
  BOTTOM_RIGHT(1, -1),
  TOP_LEFT(-1, 1),
  TOP_RIGHT(1, 1);

  /**
   * Filled by the static block; each opposite has both steps negated, so TOP_LEFT (-1, 1) maps to
   * BOTTOM_RIGHT (1, -1).
   */
  private static final EnumMap<Direction, Direction> OPPOSITES = new EnumMap<>(Direction.class);

  static {
    OPPOSITES.put(LEFT, RIGHT);
    OPPOSITES.put(BOTTOM, TOP);
    OPPOSITES.put(RIGHT, LEFT);
    OPPOSITES.put(TOP, BOTTOM);
    OPPOSITES.put(BOTTOM_LEFT, TOP_RIGHT);
    OPPOSITES.put(BOTTOM_RIGHT, TOP_LEFT);
    OPPOSITES.put(TOP_LEFT, BOTTOM_RIGHT);
    OPPOSITES.put(TOP_RIGHT, BOTTOM_LEFT);
  }

  private final int dx;
  private final int dy;

  Direction(int dx, int dy) {
    this.dx = dx;
    this.dy = dy;
  }

  int getDx() {
    return dx;
  }

  int getDy() {
    return dy;
  }

  public Direction getOpposite() {
    return OPPOSITES.get(this);
  }
}
