package com.luciad.view;

/**
 * This class defines possible anchor points for a (continuous) zoom action. For example for an off-center map, one might
 * want the map around the center to grow/shrink as the map model is zoomed. Or one might want the position on the map
 * to remain unchanged.
 */
public enum ZoomAnchor {
  /** Zoom around the projection origin point (location in model space projected to (0,0) in world space). */
  PROJECTION_CENTER,
  /** Zoom around the center of the map, i.e. the model location that corresponds to the (0,0) in view space. */
  MAP_CENTER
}
