package com.luciad.view.lightspeed.georef;

/**
 * Positions in the view at which grid coordinates are reported.
 */
public enum CoordinateAnchor2 {

  /**
   * Reports the coordinate of a point at the center of the viewport.
   */
  COORDINATE_AT_CENTER(com.luciad.internal.view.f.c.m.NaZ),

  /**
   * Reports the coordinate of a point at the top of the viewport.
   */
  COORDINATE_AT_NORTH(com.luciad.internal.view.f.c.m.Nba),

  /**
   * Reports the coordinate of a point at the north-west corner of the viewport.
   */
  COORDINATE_AT_NORTH_WEST(com.luciad.internal.view.f.c.m.Nbb),

  /**
   * Reports the coordinate of a point at the west bound of the viewport.
   */
  COORDINATE_AT_WEST(com.luciad.internal.view.f.c.m.Nbc),

  /**
   * Reports the coordinate of a point at the south-west corner of the viewport.
   */
  COORDINATE_AT_SOUTH_WEST(com.luciad.internal.view.f.c.m.Nbd),

  /**
   * Reports the coordinate of a point at the south bound of the viewport.
   */
  COORDINATE_AT_SOUTH(com.luciad.internal.view.f.c.m.Nbe),

  /**
   * Reports the coordinate of a point at the south-east corner of the viewport.
   */
  COORDINATE_AT_SOUTH_EAST(com.luciad.internal.view.f.c.m.Nbf),

  /**
   * Reports the coordinate of a point at the east bound of the viewport.
   */
  COORDINATE_AT_EAST(com.luciad.internal.view.f.c.m.Nbg),

  /**
   * Reports the coordinate of a point at the north-east corner of the viewport.
   */
  COORDINATE_AT_NORTH_EAST(com.luciad.internal.view.f.c.m.Nbh),

  /**
   * Reports the coordinate of a point at the position of the mouse cursor.
   */
  COORDINATE_AT_MOUSE_CURSOR(com.luciad.internal.view.f.c.m.Nbi),

  /**
   * The only anchor without a description; it maps to Nbj.
   */
  COMMON_VIEW_COORDINATE(com.luciad.internal.view.f.c.m.Nbj);

  private final com.luciad.internal.view.f.c.m coordinate;


  /**
   * Each anchor wraps one internal placement value, which addAnchor passes on to the painter set.
   */
  CoordinateAnchor2(com.luciad.internal.view.f.c.m aCoordinatePosition) {
    coordinate = aCoordinatePosition;
  }

  final com.luciad.internal.view.f.c.m getCoordinate() {
    return coordinate;
  }
}
