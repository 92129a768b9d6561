package com.luciad.view.lightspeed.k.c;

/**
 * The different possible style targets.
 */
public enum StyleTargetType {

  //  Geometry types
  POINT,
  /**
   * Kept apart from AREA_OUTLINE: an area's border is its own target type, not a line.
   */
  LINE,
  AREA_OUTLINE,
  AREA_FILL,

  //  Label
  TEXT

}
