package com.luciad.shape;

/**
 * Defines an interface for a class that represents a circle.
 */
public interface ILcdCircle extends ILcdShape {

  /**
   * The center point of the circle.
   * @return The center point of the circle.
   */
  public ILcdPoint getCenter();

  /**
   * The radius of the circle.
   * @return The radius of the circle.
   */
  public double getRadius();
}
