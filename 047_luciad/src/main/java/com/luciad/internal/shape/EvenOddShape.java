package com.luciad.internal.shape;

import com.luciad.shape.ILcdCurve;
import com.luciad.shape.AreaShape;
import com.luciad.shape.ILcdBounds;

/**
 * An abstract shape using the even-odd rule to determine whether a point lies inside the shape or not.
 */
public abstract class EvenOddShape extends AbstractCompositeCurve implements AreaShape {

  /**
   * When the lower parameter exceeds the higher one, the length wraps past the end: for example
   * 0.8 to 0.2 is measured as 0.8 to 1 plus 0 to 0.2.
   */
  @Override
  public double getLength2D(double aLowerParam, double aHigherParam) {
    if (aLowerParam > aHigherParam) {
      return super.getLength2D(aLowerParam, 1) + super.getLength2D(0, aHigherParam);
    } else {
      return super.getLength2D(aLowerParam, aHigherParam);
    }
  }

  @Override
  public boolean contains2D(double x, double y) {
    ILcdBounds bounds = getBounds();
    // A point outside the bounds, or a shape without bounds, is never inside, so the per-curve
    // crossing count is skipped.
    if (bounds == null || !bounds.contains2D(x, y)) {
      return false;
    }
    int crossings = 0;
    for (ILcdCurve curve : getCurves()) {
      crossings += countCrossings(x, y, curve);
    }
    // Even-odd rule: an odd total of crossings means inside; for example 3 crossings is inside and
    // 2 is outside.
    return (crossings % 2 == 1);
  }

  /**
   * Returns the number of crossings of a ray leaving from the given x and y coordinates and passing through
   * the given annotation shape.
   */
  protected abstract int countCrossings(double x, double y, ILcdCurve annotationShape);
}
