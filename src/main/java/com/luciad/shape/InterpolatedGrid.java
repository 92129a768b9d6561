package com.luciad.shape;

/**
 * This class provides interpolated values of a Grid.
 */
public interface InterpolatedGrid extends Grid {
  /**
   * Returns the interpolated value corresponding to coordinates (aX, aY) on the
   * underlying grid.
   */
  public double interpolateValue(double aX, double aY);

  /**
   * Returns the interpolated x coordinate corresponding to coordinates (aX, aY) on the
   * underlying grid.
   */
  public double interpolateX(double aX, double aY);

  /**
   * Returns the interpolated y coordinate corresponding to coordinates (aX, aY) on the
   * underlying grid.
   */
  public double interpolateY(double aX, double aY);

  /** Returns the column index corresponding to coordinate aX on the underlying grid. */
  public int columnIndexOf(double aX);

  /** Returns the row index corresponding to coordinate aY on the underlying grid. */
  public int rowIndexOf(double aY);

  /** Returns the x coordinate corresponding to column aColumn on the underlying grid. */
  public double columnCoordinate(int aColumn);

  /** Returns the y coordinate corresponding to row aRow on the underlying grid. */
  public double rowCoordinate(int aRow);
}
