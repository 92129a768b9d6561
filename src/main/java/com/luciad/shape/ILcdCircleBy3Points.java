package com.luciad.shape;

/**
 * <p>Defines an interface for a circle that passes through 3 points.</p>
 */
public interface ILcdCircleBy3Points extends ILcdCircle, ILcdRing {

  /**
   * Returns the first point to construct the circle with.
   *
   * @return The first point to construct the circle with.
   */
  public ILcdPoint getFirstIntermediatePoint();

  /**
   * Returns the second point to construct the circle with.
   *
   * @return The second point to construct the circle with.
   */
  public ILcdPoint getSecondIntermediatePoint();

  /**
   * Returns the interpolation type of this circle.
   *
   * @return Interpolation type of this curve
   */
  @Override
  public String getInterpolation();
}
