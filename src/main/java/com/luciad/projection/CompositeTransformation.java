/*
 * Chains two point transformations into one, routing every point through a temporary 2D point that
 * holds the result of the first step. The composite holds no mutable state of its own; both parts
 * are fixed at construction and are used in opposite orders by the two directions.
 */
package com.luciad.projection;

import com.luciad.internal.projection.PointTransformation;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.util.TLcdOutOfBoundsException;

/**
 * transform applies the first transformation and then the second; inverseTransform applies their
 * inverses in reverse order.
 */
class CompositeTransformation implements PointTransformation {

  /**
   * Runs first when transforming and last when inverting.
   */
  private final PointTransformation firstTransform;
  private final PointTransformation secondTransform;

  public CompositeTransformation(PointTransformation aFirstTransform, PointTransformation aSecondTransform) {
    firstTransform = aFirstTransform;
    secondTransform = aSecondTransform;
  }

  @Override
  public void transform(ILcdPoint aPointSFCT, ILcd2DEditablePoint aPointGCRS) throws TLcdOutOfBoundsException {
    // A fresh local point for each call means no call shares intermediate state with another, and
    // an exception from the first transformation stops the call before the second one runs.
    TLcdXYPoint intermediate = new TLcdXYPoint();
    firstTransform.transform(aPointSFCT, intermediate);
    secondTransform.transform(intermediate, aPointGCRS);
  }

  @Override
  public void inverseTransform(ILcdPoint aPointGCRS, ILcd2DEditablePoint aPointSFCT) throws TLcdOutOfBoundsException {
    TLcdXYPoint intermediate = new TLcdXYPoint();
    // The inverse of the second step runs first, because it was applied last going forward.
    secondTransform.inverseTransform(aPointGCRS, intermediate);
    firstTransform.inverseTransform(intermediate, aPointSFCT);
  }

}
