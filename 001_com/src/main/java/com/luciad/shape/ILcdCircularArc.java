package com.luciad.shape;

/**
 * Represents a simple curve defined using spatial coordinates and a point interpolation.
 *
 *
 */
public interface ILcdCircularArc extends ILcdCurve {

  /**
   * Return the center of the circular arc.
   * @return the center of the circular arc.
   */
  ILcdPoint getCenter();

  /**
   * Return the radius of the circular arc.
   * @return the radius of the circular arc.
   */
  double getRadius();

  /**
   * Return the start angle of the circular arc.
   * @return the start angle of the circular arc.
   */
  double getStartAngle();

  /**
   * Return the arc angle of the circular arc.
   * @return the arc angle of the circular arc.
   */
  double getArcAngle();

}
