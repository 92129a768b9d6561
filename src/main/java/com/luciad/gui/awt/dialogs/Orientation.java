/*
 * Type-safe set of orientation constants. The private constructor makes the static instances the
 * only ones, so callers compare them with ==, and fromName maps a name to its constant.
 */
package com.luciad.gui.awt.dialogs;

/**
 * Constants for the more popular orientations.
 */

class Orientation {

  public static final Orientation NORTH = new Orientation();
  public static final Orientation SOUTH = new Orientation();
  public static final Orientation EAST = new Orientation();
  public static final Orientation WEST = new Orientation();
  public static final Orientation CENTER = new Orientation();

  public static final Orientation TOP = new Orientation();
  public static final Orientation LEFT = new Orientation();
  public static final Orientation RIGHT = new Orientation();
  public static final Orientation BOTTOM = new Orientation();

  public static final Orientation HORIZONTAL = new Orientation();
  public static final Orientation VERTICAL = new Orientation();

  /**
   * Matches only the all-uppercase or all-lowercase spelling, so "left" gives LEFT while "Left" or
   * an unknown name gives null; the argument must be non-null because equals is called on it.
   */
  public static Orientation fromName(String s) {
    Orientation result = null;
    if (s.equals("NORTH") || s.equals("north")) {
      result = NORTH;
    } else if (s.equals("SOUTH") || s.equals("south")) {
      result = SOUTH;
    } else if (s.equals("EAST") || s.equals("east")) {
      result = EAST;
    } else if (s.equals("WEST") || s.equals("west")) {
      result = WEST;
    } else if (s.equals("CENTER") || s.equals("center")) {
      result = CENTER;
    } else if (s.equals("TOP") || s.equals("top")) {
      result = TOP;
    } else if (s.equals("LEFT") || s.equals("left")) {
      result = LEFT;
    } else if (s.equals("RIGHT") || s.equals("right")) {
      result = RIGHT;
    } else if (s.equals("BOTTOM") || s.equals("bottom")) {
      result = BOTTOM;
    } else if (s.equals("VERTICAL") || s.equals("vertical")) {
      result = VERTICAL;
    } else if (s.equals("HORIZONTAL") || s.equals("horizontal")) {
      result = HORIZONTAL;
    }
    return result;
  }

  private Orientation() {
  }
}
