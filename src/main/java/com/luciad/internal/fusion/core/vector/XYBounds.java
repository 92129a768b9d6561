package com.luciad.internal.fusion.core.vector;

/**
 * High precision, mutable bounds.
 */
public interface XYBounds {

  /**
   * Extends the bounds to include the point having the given X, Y coordinates.
   */
  void extendTo(double aX, double aY);

  /**
   * Sets these bounds to the given bounds.
   *
   * @param aBounds the bounds to set to
   */
  void setTo(XYBounds aBounds);

  /**
   * Checks if these bounds contains the point with the given X, Y coordinates.
   *
   * @return if these bounds contains the point with the given X, Y coordinates.
   */
  boolean contains(double aX, double aY);

  /**
   * Checks if these bounds intersects the given bounds.
   *
   * @return if these bounds intersect the given bounds
   */
  boolean intersects(XYBounds aBounds);

  /**
   * Checks if the region defined by the bounds touches the point having the given x, y
   * coordinates.
   *
   * @return if the region defined by the bounds touches the point
   */
  boolean touchesPoint(double aX, double aY);

  /**
   * @return the left position
   */
  double getLeftX();

  /**
   * @return the right position
   */
  double getRightX();

  /**
   * @return the lower position
   */
  double getLowerY();

  /**
   * @return the upper position
   */
  double getUpperY();

  /**
   * @return a clone of this bounds
   */
  XYBounds cloneBounds();
}
