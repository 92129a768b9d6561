package com.luciad.shape;

import java.util.List;

/**
 * <p>Interface for a curve composed of several curves.</p>
 *
 */
public interface ILcdCompositeCurve extends ILcdCurve {

  /**
   * Returns the first point of the composite curve.
   * @return The first point of the composite curve.
   */
  @Override
  public ILcdPoint getStartPoint();

  /**
   * Returns the last point of the composite curve.
   * @return The last point of the composite curve.
   */
  @Override
  public ILcdPoint getEndPoint();

  /**
   * Returns the list of {@link ILcdCurve curves} that define this composite curve.
   * @return The list of curves.
   */
  public List<ILcdCurve> getCurves();

  /**
   * Returns the interpolation type of this composite curve.
   * @return Interpolation type of this curve
   */
  @Override
  public String getInterpolation();

}
