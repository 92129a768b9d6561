package com.luciad.shape;

/**
 * An ILcdCircularArc defined by 2 end points and an angle
 *
 */
public interface ILcdCircularArcByBulge extends ILcdCircularArc {
  /**
   * Fixes the arc's curvature between its two end points.
   */
  double getBulge();
}
