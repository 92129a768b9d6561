package com.luciad.shape;

/**
 * Defines an interface for a class that represents a circular arc.
 */
public interface ILcdCircularArc extends ILcdCurve {

  /**
   * The center point of the circular arc.
   * @return The center point of the circular arc.
   */
  public ILcdPoint getCenter();

  /**
   * The radius of the circular arc.
   * @return The radius of the circular arc.
   */
  public double getRadius();

  /**
   * The start angle of this circular arc.
   * @return the start angle
   */
  public double getStartAngle();

  /**
   * Returns the drawing angle of this circular arc.
   * @return The drawing angle or arcangle of this circular arc.
   */
  public double getArcAngle();

  /**
   * Returns the interpolation type of this circular arc.
   * @return Interpolation type of this curve
   */
  @Override
  public String getInterpolation();
}
