/*
 * Eight neighbour directions of a tile, each with a column step dx and a row step dy in the range
 * -1 to 1, where positive dy points to TOP and positive dx to RIGHT.
 */
package com.luciad.internal.view.lightspeed.painter.raster.oldrasterpainter.raster;

import java.util.EnumMap;

enum TileDirection {
  LEFT(-1, 0),
  BOTTOM(0, -1),
  RIGHT(1, 0),
  TOP(0, 1),

  BOTTOM_LEFT(-1, -1),
  BOTTOM_RIGHT(1, -1),
  TOP_LEFT(-1, 1),
  TOP_RIGHT(1, 1);

  /**
   * Filled once by the static block; each constant maps to the one with both steps negated, for
   * example BOTTOM_LEFT (-1,-1) to TOP_RIGHT (1,1).
   */
  private static final EnumMap<TileDirection, TileDirection> OPPOSITES = new EnumMap<TileDirection, TileDirection>(TileDirection.class);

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

  TileDirection(int aDx, int aDy) {
    dx = aDx;
    dy = aDy;
  }

  public TileDirection getOpposite() {
    return OPPOSITES.get(this);
  }

  int getDx() {
    return dx;
  }

  int getDy() {
    return dy;
  }
}
