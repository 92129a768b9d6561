package com.luciad.shape;

/**
 * An ILcdCircularArc defined by 2 end points and 1 intermediate point
 *
 */
public interface ILcdCircularArcBy3Points extends ILcdCircularArc {
  /**
   * The point between the two end points that fixes the arc.
   */
  ILcdPoint getIntermediatePoint();
}
