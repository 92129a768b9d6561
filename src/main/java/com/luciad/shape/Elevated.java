package com.luciad.shape;

/**
 * Interface for shapes defined by a ring and a thickness.
 *
 */
public interface Elevated extends ILcdBounded {

  /**
   * Gets the ring of this shape.
   */
  public ILcdPolygon getRing();

  /**
   * Gets the thickness of this shape.
   */
  public double getThickness();
}
