package com.luciad.projection;

import com.luciad.internal.projection.PointTransformation;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.TLcdOutOfBoundsException;

/**
 * Internal utility class, used to obtain the inverse of a projection (by swapping the inverseTransform and
 * transform methods).
 */
class InverseProjection implements PointTransformation {

  private final PointTransformation delegate;

  /**
   * Exceptions from the delegate pass through unchanged, so wrapping a
   * RationalPolynomialProjection makes transform throw UnsupportedOperationException.
   */
  public InverseProjection(PointTransformation aProjection) {
    delegate = aProjection;
  }

  @Override
  public void transform(ILcdPoint aSourcePoint, ILcd2DEditablePoint aResult) throws TLcdOutOfBoundsException {
    delegate.inverseTransform(aSourcePoint, aResult);
  }

  @Override
  public void inverseTransform(ILcdPoint mapPoint, ILcd2DEditablePoint result) throws TLcdOutOfBoundsException {
    delegate.transform(mapPoint, result);
  }
}
