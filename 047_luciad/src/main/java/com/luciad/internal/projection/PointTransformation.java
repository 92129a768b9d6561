package com.luciad.internal.projection;

import com.luciad.shape.Point2;
import com.luciad.shape.shape2D.MutablePoint2D2;
import com.luciad.util.ConversionException;

/**
 * Maps points between a source plane and a transformed plane. An implementation may throw
 * UnsupportedOperationException from inverseTransform, as RationalTransformation does.
 */
public interface PointTransformation {

  /**
   * Get the point location in the transformed plane
   *
   * @param aSrcPoint a point in the source plane
   * @param aDstPoint the destination point
   * @throws ConversionException if the conversion failed
   */
  void transform(Point2 aSrcPoint, MutablePoint2D2 aDstPoint) throws ConversionException;

  /**
   * Get the point location in the source plane
   *
   * @param aSrcPoint a point in the transformed plane
   * @param aDstPoint the destination point
   * @throws ConversionException if the conversion failed
   */
  void inverseTransform(Point2 aSrcPoint, MutablePoint2D2 aDstPoint) throws ConversionException;

}
