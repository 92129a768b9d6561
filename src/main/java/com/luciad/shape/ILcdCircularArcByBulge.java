package com.luciad.shape;

/**
 * <p>Defines an interface for a circular arc that is determined by 2 points and a bulge factor.</p>
 */
public interface ILcdCircularArcByBulge extends ILcdCircularArc {

  /**
   * Returns the bulge value.
   * The bulge factor determines the height of the arc relative to the chord formed
   * by the start point and the end point.
   *
   * @return The bulge value.
   */
  public double getBulge();

  /**
   * Returns the interpolation type of this circular arc.
   * @return Interpolation type of this curve
   */
  @Override
  public String getInterpolation();
}
