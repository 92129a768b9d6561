/*
 * Holds whether a corner edit flipped the bounds horizontally, vertically, or both, as computed by
 * AnchorOwner, plus static helpers that map a corner to its neighbours. The flags are set in the
 * constructor and cannot change afterwards.
 */
package com.luciad.view.lightspeed.edit;

class AnchorState {
  private boolean horizontal;
  private boolean vertical;


  AnchorState(boolean aHorizontal, boolean aVertical) {
    horizontal = aHorizontal;
    vertical = aVertical;
  }

  public boolean isHorizontal() {
    return horizontal;
  }

  public boolean isVertical() {
    return vertical;
  }

  /**
   * Swaps west and east while keeping the north or south side, so SW becomes SE and NE becomes NW.
   * Any non-corner value returns null.
   */
  public static AnchorCorner nextCorner(AnchorCorner aCorner) {
    switch (aCorner) {
      case SOUTH_WEST:
        return AnchorCorner.SOUTH_EAST;
      case NORTH_WEST:
        return AnchorCorner.NORTH_EAST;
      case SOUTH_EAST:
        return AnchorCorner.SOUTH_WEST;
      case NORTH_EAST:
        return AnchorCorner.NORTH_WEST;
    }
    return null;
  }
  /**
   * Swaps north and south while keeping the west or east side; height tags return null.
   */
  public static AnchorCorner previousCorner(AnchorCorner aCorner) {
    switch (aCorner) {
      case SOUTH_WEST:
        return AnchorCorner.NORTH_WEST;
      case NORTH_WEST:
        return AnchorCorner.SOUTH_WEST;
      case SOUTH_EAST:
        return AnchorCorner.NORTH_EAST;
      case NORTH_EAST:
        return AnchorCorner.SOUTH_EAST;
    }
    return null;
  }
}
