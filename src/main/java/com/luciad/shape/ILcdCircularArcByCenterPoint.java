package com.luciad.shape;

/**
 * <p>Defines an interface for a circular arc that is determined by a center point, a start angle and an arc angle.</p>
 */
public interface ILcdCircularArcByCenterPoint extends ILcdCircularArc {

  /**
   * Returns the interpolation type of this circular arc.
   * @return Interpolation type of this curve
   */
  @Override
  public String getInterpolation();
}
