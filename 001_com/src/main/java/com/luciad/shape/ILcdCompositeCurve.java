package com.luciad.shape;

import java.util.List;

/**
 * Represents a curve assembled from other curves.
 * For example, a "circle with diameter" is represented using a composite curve as follows:
 * the first curve is the upper half of the circle, the second curve is the diagonal, and
 * the third curve is the lower half of the circle.
 *
 *
 */
public interface ILcdCompositeCurve extends ILcdCurve {

  /**
   * Redeclared for the composite; presumably the start of the first component curve.
   */
  @Override
  ILcdPoint getStartPoint();

  /**
   * Redeclared for the composite; presumably the end of the last component curve.
   */
  @Override
  ILcdPoint getEndPoint();

  /**
   * Returns a list containing the component curves that make up this composite curve.
   * @return A list containing the component curves
   */
  List<ILcdCurve> getCurves();
}
