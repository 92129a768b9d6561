package com.luciad.projection;

import com.luciad.internal.projection.PointTransformation;
import com.luciad.shape.Point2;
import com.luciad.shape.shape2D.MutablePoint2D2;
import com.luciad.util.ConversionException;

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
  public void transform(Point2 aPointSFCT, MutablePoint2D2 aPointGCRS) throws ConversionException {
    firstTransform.transform(aPointSFCT, aPointGCRS);
  }

  @Override
  public void inverseTransform(Point2 aPointGCRS, MutablePoint2D2 aPointSFCT) throws ConversionException {
    secondTransform.inverseTransform(aPointGCRS, aPointSFCT);
  }

}
