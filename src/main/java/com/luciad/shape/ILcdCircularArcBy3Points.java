package com.luciad.shape;

/**
 * <p>Defines an interface for a circular arc that passes through 3 points.</p>
 */
public interface ILcdCircularArcBy3Points extends ILcdCircularArc {

  /**
   * Returns the intermediate point of the circular arc.
   * <p/>
   * The arc passes through 3 points: the start point, the intermediate point and the end point.
   * @return The intermediate point of the circular arc.
   */
  public ILcdPoint getIntermediatePoint();

  /**
   * Returns the interpolation type of this circular arc.
   * @return Interpolation type of this curve
   */
  @Override
  public String getInterpolation();
}
