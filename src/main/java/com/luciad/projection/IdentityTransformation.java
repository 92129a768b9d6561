/*
 * In both directions, copies the first point's 2D coordinates into the second, so transform and
 * inverseTransform return exactly the coordinates they are given.
 */
package com.luciad.projection;

import com.luciad.internal.projection.PointTransformation;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.TLcdOutOfBoundsException;

/**
 * Transformation that returns the original points.
 */
class IdentityTransformation
    implements PointTransformation {

  @Override
  public void transform(ILcdPoint aPointSFCT, ILcd2DEditablePoint aPointGCRS) throws TLcdOutOfBoundsException {
    aPointGCRS.move2D(aPointSFCT);
  }

  @Override
  public void inverseTransform(ILcdPoint aPointGCRS, ILcd2DEditablePoint aPointSFCT) throws TLcdOutOfBoundsException {
    aPointSFCT.move2D(aPointGCRS);
  }
}
