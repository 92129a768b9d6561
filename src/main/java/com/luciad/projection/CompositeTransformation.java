package com.luciad.projection;

import com.luciad.internal.projection.PointTransformation;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.TLcdOutOfBoundsException;

/**
 * transform uses only the first transformation and inverseTransform only the second; the two are
 * never chained.
 */
class CompositeTransformation implements PointTransformation {

  private final PointTransformation firstTransform;
  private final PointTransformation secondTransform;

  public CompositeTransformation(PointTransformation aFirstTransform, PointTransformation aSecondTransform) {
    firstTransform = aFirstTransform;
    secondTransform = aSecondTransform;
  }

  @Override
  public void transform(ILcdPoint aPointSFCT, ILcd2DEditablePoint aPointGCRS) throws TLcdOutOfBoundsException {
    firstTransform.transform(aPointSFCT, aPointGCRS);
  }

  @Override
  public void inverseTransform(ILcdPoint aPointGCRS, ILcd2DEditablePoint aPointSFCT) throws TLcdOutOfBoundsException {
    secondTransform.inverseTransform(aPointGCRS, aPointSFCT);
  }

}
