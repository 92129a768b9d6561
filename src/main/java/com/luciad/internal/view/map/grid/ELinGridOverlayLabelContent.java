/*
 * Names what a grid overlay label displays and maps each content to the view point it samples.
 * getLabelViewPoint computes that point from the view size with two independent switches, one
 * choosing x and one choosing y.
 */
package com.luciad.internal.view.map.grid;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdXYPoint;

/**
 * What an overlay label of a grid shows: the coordinate at a fixed place of the view (its center,
 * the middle of an edge or a corner), the coordinate at the mouse cursor, or the part of the
 * coordinate that is common to the whole view.
 */
public enum ELinGridOverlayLabelContent {
  COORDINATE_AT_CENTER,
  COORDINATE_AT_NORTH,
  COORDINATE_AT_NORTH_WEST,
  COORDINATE_AT_WEST,
  COORDINATE_AT_SOUTH_WEST,
  COORDINATE_AT_SOUTH,
  COORDINATE_AT_SOUTH_EAST,
  COORDINATE_AT_EAST,
  COORDINATE_AT_NORTH_EAST,
  COORDINATE_AT_MOUSE_CURSOR,
  COMMON_VIEW_COORDINATE;

  /**
   * Returns the view point whose coordinate the label shows, in a view of the given size (y = 0 is
   * the north edge). The mouse cursor and common view contents, which have no fixed place, take
   * the center.
   */
  public ILcdPoint getLabelViewPoint(int aWidth, int aHeight) {
    double x;
    double y;
    // For example, COORDINATE_AT_SOUTH_WEST in an 800 by 600 view gives (0, 600), and
    // COORDINATE_AT_MOUSE_CURSOR gives (400, 300).
    switch (this) {
      case COORDINATE_AT_NORTH_WEST:
      case COORDINATE_AT_WEST:
      case COORDINATE_AT_SOUTH_WEST:
        x = 0;
        break;
      case COORDINATE_AT_NORTH_EAST:
      case COORDINATE_AT_EAST:
      case COORDINATE_AT_SOUTH_EAST:
        x = aWidth;
        break;
      default:
        // Floating division keeps half pixels: width 101 gives x = 50.5, not 50.
        x = aWidth / 2.0;
        break;
    }
    switch (this) {
      case COORDINATE_AT_NORTH:
      case COORDINATE_AT_NORTH_WEST:
      case COORDINATE_AT_NORTH_EAST:
        y = 0;
        break;
      case COORDINATE_AT_SOUTH:
      case COORDINATE_AT_SOUTH_WEST:
      case COORDINATE_AT_SOUTH_EAST:
        // y = aHeight lies on the bottom boundary of the view, one past the last pixel row.
        y = aHeight;
        break;
      default:
        y = aHeight / 2.0;
        break;
    }
    return new TLcdXYPoint(x, y);
  }
}
