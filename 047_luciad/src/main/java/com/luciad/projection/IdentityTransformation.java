package com.luciad.projection;

import com.luciad.internal.projection.PointTransformation;
import com.luciad.shape.Point2;
import com.luciad.shape.shape2D.MutablePoint2D2;
import com.luciad.util.ConversionException;

/**
 * Transformation that returns the original points.
 */
class IdentityTransformation
    implements PointTransformation {

  /**
   * In both directions the input coordinates are copied unchanged into the given output point.
   */
  @Override
  public void transform(Point2 aPointSFCT, MutablePoint2D2 aPointGCRS) throws ConversionException {
    aPointGCRS.move2D(aPointSFCT);
  }

  @Override
  public void inverseTransform(Point2 aPointGCRS, MutablePoint2D2 aPointSFCT) throws ConversionException {
    aPointSFCT.move2D(aPointGCRS);
  }
}
